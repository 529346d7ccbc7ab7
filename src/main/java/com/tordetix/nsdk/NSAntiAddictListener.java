/*
 * Callbacks for anti-addiction checks: success or failure messages, and login or play-time limit
 * notices carrying NSAntiAddictRet.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAntiAddictRet;

public interface NSAntiAddictListener {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onLoginLimitNotify(NSAntiAddictRet ret);

    void onTimeLimitNotify(NSAntiAddictRet ret);
}
