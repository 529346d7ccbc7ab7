package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;

import com.welvaren.base.plugin.base.LanguageUtil;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's texts: each Chinese key translated from the asset welvaren/lang/<language>.json (a
 * JSON object of key to text). A key with no entry is shown as it is.
 */
public class StringResources {

    private static Context sContext;
    private static final Map<String, String> sTexts = new HashMap<>();

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Loads the table of the current language; with none, the keys show as they are. */
    public static void load() {
        sTexts.clear();
        try (InputStream in = sContext.getAssets().open("welvaren/lang/" + LanguageUtil.getCurrentLanguage() + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sTexts.put(key, json.getString(key));
            }
        } catch (Exception e) {
            Ut.logBaseI("StringResources", "no texts for " + LanguageUtil.getCurrentLanguage());
        }
    }

    public static String getString(String key) {
        String text = sTexts.get(key);
        return text == null ? key : text;
    }
}
