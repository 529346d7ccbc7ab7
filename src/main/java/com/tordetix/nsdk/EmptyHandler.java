/*
 * A Handler whose handleMessage ignores every message.
 */
package com.tordetix.nsdk;

import android.os.Handler;
import android.os.Message;

class EmptyHandler extends Handler {
    EmptyHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
