package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.utils.Ut;

import java.io.InputStream;
import java.net.URL;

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

    /** A background that shows pressed while pressed and normal otherwise. */
    public static Drawable getSelectorDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    public static Drawable getSelectorDrawable(String normal, String pressed) {
        return getSelectorDrawable(getDrawable(normal), getDrawable(pressed));
    }

    /** An image from a URL (the caller runs it where it may wait on the network); null when it fails. */
    public static Drawable loadDrawable(Context context, String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new BitmapDrawable(context.getResources(), in);
        } catch (Exception e) {
            Ut.logBaseE("ResourceLoader", "no image at " + url);
            return null;
        }
    }
}
