/*
 * Stand-in for the ad plugin behind the FN layer's fnadv_* APIs (an outside video-ad network; ads are not rebuilt).
 * The real one fetches rewarded videos from its network and plays them. This one answers as the FN ad layer does,
 * with code 0 for success: init, then load marks one video ready; showing it opens a plain full-screen dialog that
 * the player closes, which answers 0 (watched) and uses the video up. Without init or a loaded video it answers -1.
 * Actions passed on (fnadv_logAction) are printed and kept in actions.
 */
package com.fnadv;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FnAdv {
    /** The APIs the plugin answers. */
    public static final List<String> APIS = Arrays.asList(
            "fnadv_initAD", "fnadv_loadVideoAD", "fnadv_hasLoadedVideo", "fnadv_showVideoAD", "fnadv_logAction");

    /** Every action passed on so far, oldest first. */
    public static final List<String> actions = Collections.synchronizedList(new ArrayList<String>());

    public interface Callback {
        void onResult(int code, String msg);
    }

    private static boolean inited;
    private static boolean loaded;

    private FnAdv() {
    }

    public static void invoke(final Activity activity, String api, Map<String, Object> params, final Callback callback) {
        if ("fnadv_logAction".equals(api)) {
            System.out.println("FnAdv action: " + params.get("ActionType"));
            actions.add(String.valueOf(params.get("ActionType")));
            callback.onResult(0, "action logged");
        } else if ("fnadv_initAD".equals(api)) {
            inited = true;
            callback.onResult(0, "ad inited");
        } else if (!inited) {
            callback.onResult(-1, "ad not inited");
        } else if ("fnadv_loadVideoAD".equals(api)) {
            loaded = true;
            callback.onResult(0, "video loaded");
        } else if (!loaded) {
            callback.onResult(-1, "no video loaded");
        } else if ("fnadv_hasLoadedVideo".equals(api)) {
            callback.onResult(0, "video loaded");
        } else {
            loaded = false;
            activity.runOnUiThread(() -> show(activity, callback));
        }
    }

    private static void show(Activity activity, final Callback callback) {
        final Dialog video = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("Video ad");
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> video.dismiss());
        layout.addView(text);
        layout.addView(close);
        video.setContentView(layout);
        video.setCancelable(false);
        video.setOnDismissListener(d -> callback.onResult(0, "video watched"));
        video.show();
    }
}
