/*
 * Turns a URL's query into a Bundle of strings. A name given twice keeps only its first value, and
 * a URL with no query gives an empty Bundle.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.net.Uri;
import android.os.Bundle;

/** A URL's query parameters as a Bundle. */
public class BundleUtil {

    public static Bundle parseUrl(String url) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        return bundle;
    }
}
