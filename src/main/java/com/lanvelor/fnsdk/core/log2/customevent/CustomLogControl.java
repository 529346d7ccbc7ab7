package com.lanvelor.fnsdk.core.log2.customevent;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Which custom events are posted, by the log server's config {"open":1,"close_events":["fn_on_show",...]}: none
 * when open is 0, else all but the closed ones. The last good config is kept for the next start; with none, every
 * event is posted. A config that is no JSON object changes nothing.
 */
public class CustomLogControl {
    private static final String FILE = "fn_log_config";

    private final Context context;
    private boolean open = true;
    private final Set<String> closed = new HashSet<>();

    public CustomLogControl(Context context) {
        this.context = context.getApplicationContext();
        parse(SharePrefGet.getStringParam(context, FILE, "config", ""));
    }

    public boolean checkNeedPost(String eventName, String eventValue) {
        return open && !closed.contains(eventName);
    }

    public void parseSerConfig(String data) {
        if (parse(data)) {
            SharePrefSet.setStringParam(context, FILE, "config", data);
        }
    }

    private boolean parse(String data) {
        try {
            JSONObject config = new JSONObject(data);
            JSONArray close = config.optJSONArray("close_events");
            open = config.optInt("open", 1) == 1;
            closed.clear();
            for (int i = 0; close != null && i < close.length(); i++) {
                closed.add(close.optString(i));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
