package com.welvaren.base.plugin.base.pay.third.core.imagecache;

import android.graphics.Bitmap;

/** A download of LocalImageCache ended; bitmap is null when the file did not decode. */
public interface ImageCallback {
    void onImageLoaded(String url, Bitmap bitmap);
}
