package com.welvaren.base.plugin.base.pay.third.core.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows channel icons by URL: from memory, else through the disk cache (LocalImageCache). The view's
 * tag is set to the URL so that a recycled row shows only its own icon.
 */
public class ImageLoader implements ImageCallback {

    private final Map<String, Bitmap> memory = new HashMap<>();
    private final LocalImageCache diskCache = new LocalImageCache(this);

    public void loadImage(Context context, ImageView imageView, String url, Drawable placeholder) {
        imageView.setTag(url);
        Bitmap bitmap = memory.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            diskCache.loadImage(context, imageView, url, placeholder);
        }
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        if (bitmap != null) {
            memory.put(url, bitmap);
        }
    }
}
