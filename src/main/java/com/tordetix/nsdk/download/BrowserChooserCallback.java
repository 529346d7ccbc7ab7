/*
 * Kills the current process when run; openInBrowser posts it one second after showing the browser
 * chooser.
 */
package com.tordetix.nsdk.download;

import android.os.Process;

/**
 * 强制更新转到浏览器下载后，结束游戏进程（与其他ExitOn*监听一致）
 */
class BrowserChooserCallback implements Runnable {
    BrowserChooserCallback() {
    }

    @Override
    public void run() {
        Process.killProcess(Process.myPid());
    }
}
