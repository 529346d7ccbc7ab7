/*
 * Stand-in for ByteDance's TikTok callback entry base (com.bytedance.ttgame.module.share.TTBdBaseEntryActivity, part
 * of ByteDance's game SDK, not on Maven Central). The real one hands the TikTok app's answer in the intent to the
 * SDK; this plain activity keeps the intent it got.
 */
package com.bytedance.ttgame.module.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TTBdBaseEntryActivity extends Activity {
    /** The last intent this entry got, at its start or as a new intent. */
    public Intent received;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        received = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        received = intent;
    }
}
