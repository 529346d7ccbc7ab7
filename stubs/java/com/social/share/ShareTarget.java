/*
 * Stand-in for the apps a game shares to (Facebook, LINE, Kakao, the system share sheet...), each a separate outside
 * SDK: a post screen naming the target and what will be shared, where the player posts or cancels. Content the share
 * type cannot carry (no text for "text", no link for "link", no readable file for "image"/"video") fails at once.
 */
package com.social.share;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;

public final class ShareTarget {
    public static final int SHARED = 1;
    public static final int CANCELLED = 2;
    public static final int FAILED = 3;

    public interface Callback {
        void onResult(int result, String message);
    }

    private ShareTarget() {
    }

    /** type: "text", "link", "image" or "video"; the content that type needs must be there. */
    public static void share(Activity activity, String target, String type, String title, String desc, String link,
                             String imagePath, String videoPath, final Callback callback) {
        String missing = null;
        if (target == null || target.isEmpty()) {
            missing = "no share target";
        } else if ("text".equals(type) && isEmpty(desc) && isEmpty(title)) {
            missing = "no text";
        } else if ("link".equals(type) && isEmpty(link)) {
            missing = "no link";
        } else if ("image".equals(type) && (isEmpty(imagePath) || !new File(imagePath).canRead())) {
            missing = "no image file: " + imagePath;
        } else if ("video".equals(type) && (isEmpty(videoPath) || !new File(videoPath).canRead())) {
            missing = "no video file: " + videoPath;
        } else if (!"text".equals(type) && !"link".equals(type) && !"image".equals(type) && !"video".equals(type)) {
            missing = "unknown share type: " + type;
        }
        if (missing != null) {
            callback.onResult(FAILED, missing);
            return;
        }
        final boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setTitle(target)
                .setMessage(join(title, desc, link, "image".equals(type) ? imagePath : null, "video".equals(type) ? videoPath : null))
                .setPositiveButton("Post", (d, w) -> answer(answered, callback, SHARED, "shared to " + target))
                .setNegativeButton("Cancel", (d, w) -> answer(answered, callback, CANCELLED, "cancelled"))
                .setOnCancelListener(d -> answer(answered, callback, CANCELLED, "cancelled"))
                .show();
    }

    private static void answer(boolean[] answered, Callback callback, int result, String message) {
        if (!answered[0]) {
            answered[0] = true;
            callback.onResult(result, message);
        }
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        return text.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
