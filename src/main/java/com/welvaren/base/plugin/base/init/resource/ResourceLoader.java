package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvaren.utils.Ut;

import java.io.InputStream;

/** The SDK's images, by file name, from the assets folder welvaren/images/. */
public class ResourceLoader {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** null when the image is missing. */
    public static Drawable getDrawable(String fileName) {
        try (InputStream in = sContext.getAssets().open("welvaren/images/" + fileName)) {
            return new BitmapDrawable(sContext.getResources(), in);
        } catch (Exception e) {
            Ut.logBaseE("ResourceLoader", "no image " + fileName);
            return null;
        }
    }
}
