package com.welvaren.utils.common.url;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaren.utils.Ut;

/** Web pages' intent:// links. */
public class UrlEncoder {

    /** Starts the app the intent:// URL names; without one, its browser_fallback_url in the browser. */
    public static void openIntentUrl(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else if (intent.getStringExtra("browser_fallback_url") != null) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("browser_fallback_url")))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            // A malformed URL or a failed start is only logged, and nothing opens.
            Ut.logBaseException(e);
        }
    }
}
