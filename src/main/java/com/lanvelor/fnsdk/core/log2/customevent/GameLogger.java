package com.lanvelor.fnsdk.core.log2.customevent;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import java.util.Arrays;
import java.util.List;

/**
 * The game's logs the FN core takes, each posted through the log2 uploader as its FN_LOG_* event with the params as
 * "key=value" elements. A select-server, enter-game, create-role or login-finish log without the ids it needs posts
 * its _FAIL event instead.
 */
public class GameLogger {

    public static final List<String> APIS = Arrays.asList("logSelectServer", "logEnterGame", "logCreateRole",
            "logRoleLevel", "hw_api_logRoleLoginLog", "logLoginFinish", "func_logPayFinish", "hw_api_logEventLog",
            "logGameEvent");

    public static void log(String api, SsjjFNParams p) {
        if ("logSelectServer".equals(api)) {
            post(p, CustomEventName.FN_LOG_SELECT_SERVER, CustomEventName.FN_LOG_SELECT_SERVER_FAIL, 2,
                    "roleId", "serverId", "userName", "roleLevel");
        } else if ("logEnterGame".equals(api)) {
            post(p, CustomEventName.FN_LOG_ENTER_GAME, CustomEventName.FN_LOG_ENTER_GAME_FAIL, 3,
                    "uid", "roleId", "serverId", "roleName", "roleLevel", "serverName");
        } else if ("logCreateRole".equals(api)) {
            post(p, CustomEventName.FN_LOG_CREATE_ROLE, CustomEventName.FN_LOG_CREATE_ROLE_FAIL, 2,
                    "roleId", "serverId", "roleName", "serverName");
        } else if ("logLoginFinish".equals(api)) {
            post(p, CustomEventName.FN_LOG_LOGIN_FINISH, CustomEventName.FN_LOG_LOGIN_FINISH_FAIL, 1, "uid", "userName");
        } else if ("logRoleLevel".equals(api)) {
            post(p, CustomEventName.FN_LOG_ROLE_LEVEL, null, 0, "roleLevel", "serverId");
        } else if ("hw_api_logRoleLoginLog".equals(api)) {
            post(p, CustomEventName.FN_LOG_ROLE_LOGIN, null, 0, "hw_param_log_roleId", "hw_param_log_roleName");
        } else if ("hw_api_logEventLog".equals(api)) {
            post(p, CustomEventName.FN_LOG_EVENT, null, 0, "hw_param_logEventName");
        } else if ("logGameEvent".equals(api)) {
            post(p, CustomEventName.FN_LOG_GAME_EVENT, null, 0, "event", "event_value");
        } else if ("func_logPayFinish".equals(api)) {
            // the product of the pay it closes (none when no pay was started)
            Object product = p.getObj("param_pay_productinfo");
            if (product instanceof FNParam) {
                p.put("productId", ((FNParam) product).get("productId"));
                p.put("price", ((FNParam) product).get("price"));
            }
            post(p, CustomEventName.FN_LOG_PAY_FINISH, null, 0, "param_pay_orderid", "param_pay_money", "productId", "price");
        }
    }

    /** The first needed keys must have values, else fail is posted (when there is one). */
    private static void post(SsjjFNParams p, CustomEventName ok, CustomEventName fail, int needed, String... keys) {
        CustomEventName event = ok;
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            String value = p.get(keys[i]);
            if (i < needed && TextUtils.isEmpty(value)) {
                event = fail;
            }
            values[i] = CustomEventValueUtils.getElementValue(keys[i], value == null ? "" : value);
        }
        FNCustomEventMgr.getInstance().logEvent(event, values);
    }
}
