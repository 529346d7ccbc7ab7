package com.prirotor.util;

import android.content.Intent;
import android.util.Log;

/**
 * The Unity side's tools. The host activity shows it every activity result before the SDK; none of
 * the tools waits for one yet, so it only logs the result.
 */
public final class ToolKit {
    private ToolKit() {
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ToolKit", "OnActivityResult request:" + requestCode + " result:" + resultCode);
    }
}
