package com.lanvelor.fnsdk.core.log2.customevent;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

/**
 * The login-state listener as the FN core keeps it: logs each login answer's event (1 login, -1 fail, -2 cancel,
 * 3 switch, 5 logout, 6 logout fail), then passes the answer on to the game's listener (may be null).
 */
public class LoginStateLogger implements SsjjFNListener {
    private final SsjjFNListener listener;

    public LoginStateLogger(SsjjFNListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(int code, String msg, SsjjFNParams params) {
        CustomEventName name = code == 1 ? CustomEventName.FN_LOGIN_SUCC : code == -1 ? CustomEventName.FN_LOGIN_FAIL
                : code == -2 ? CustomEventName.FN_LOGIN_CANCEL : code == 3 ? CustomEventName.FN_LOGIN_SWITCH_USER_SUCC
                : code == 5 ? CustomEventName.FN_LOGIN_LOGOUT_SUCC : code == 6 ? CustomEventName.FN_LOGIN_LOGOUT_FAIL : null;
        if (name != null) {
            FNCustomEventMgr.getInstance().logEvent(name);
        }
        if (listener != null) {
            listener.onCallback(code, msg, params);
        }
    }
}
