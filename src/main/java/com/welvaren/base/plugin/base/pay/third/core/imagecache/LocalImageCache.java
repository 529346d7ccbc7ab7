/*
 * Downloads an image by URL into a file under the app's files directory and shows it in
 * ImageViews, naming the file with Ut.md5 of the URL so every call for one URL maps to the same
 * path. pendingViews, keyed by URL, collects the views that asked for that URL. The first request
 * for a URL starts a POST download through HttpHelper. Later requests either read the file already
 * on disk or join that URL's list. On success the file is decoded once and posted through UiThread
 * to each queued view whose tag still equals the URL, and then the callback is told; on failure
 * the entry is dropped so the next call downloads again.
 */
package com.welvaren.base.plugin.base.pay.third.core.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.UiThread;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.message.HttpRequest;
import com.welvaren.utils.http.base.message.HttpResponse;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.base.plugin.base.init.resource.ResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class LocalImageCache {

    /**
     * Told of each successful download with the URL and the decoded bitmap, which is null when the
     * file can't be decoded.
     */
    private final ImageCallback callback;
    /**
     * Maps a URL to the views waiting on it. Entries are removed on download failure or when
     * decoding fails. After a successful decode the entry stays, so later calls for that URL take
     * the known-URL branch and read the file from disk.
     */
    private HashMap<String, List<ImageView>> pendingViews = new HashMap<>();

    public LocalImageCache(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Before calling, set the view's tag to url: on success only views whose tag equals the URL
     * are updated. The placeholder is used only when the downloaded file fails to decode.
     */
    public void loadImage(Context context, final ImageView imageView, String url, final Drawable placeholder) {
        String fileDir = context.getFilesDir() + "/welvaren/" + "cache/haiwai/";
        String fileName = Ut.md5(url);
        loadAndShow(context, imageView, url, fileDir, fileName, placeholder);
    }

    /**
     * Uses the same directory and file name as loadImage, so it returns what an earlier download
     * wrote. Returns null when no file exists, and decodes on the calling thread.
     */
    public Bitmap getCachedBitmap(Context context, String url) {
        String fileDir = context.getFilesDir() + "/welvaren/" + "cache/haiwai/";
        String fileName = Ut.md5(url);
        String savePath = fileDir + fileName;
        if (new File(savePath).exists()) {
            return BitmapFactory.decodeFile(savePath);
        }
        return null;
    }

    private void loadAndShow(final Context context, final ImageView imageView, final String url, String fileDir, String fileName, final Drawable placeholder) {
        final String filePath = fileDir + fileName;
        // A present key means a download was already started for this URL: it has either finished
        // with the file on disk, or it is still running.
        if (pendingViews.containsKey(url)) {
            if (Ut.isFileExist(filePath)) {
                // The file is already there, so it is decoded and set at once on the calling
                // thread rather than through UiThread.
                imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
            } else {
                Ut.logBaseI("LocalCacheUtil", "存在重复url，加入列表");
                List<ImageView> list = pendingViews.get(url);
                // The contains check keeps a view that is bound twice from being updated twice.
                if (list != null && !list.contains(imageView)) {
                    list.add(imageView);
                }
            }
        } else {
            // 新url，完整流程
            List<ImageView> list = new ArrayList<>();
            list.add(imageView);
            pendingViews.put(url, list);
            Ut.logBaseI("LocalCacheUtil", "图片保存路径：" + filePath);

            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .method(HttpRequest.HttpMethod.POST)
                    .cache(false)
                    .download(url, fileDir, fileName, new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            Ut.logBaseI("LocalCacheUtil", "图片下载成功：" + filePath);
                            // The list is read at completion time, so views that joined while the
                            // download ran are included.
                            List<ImageView> list = pendingViews.get(url);
                            if (list != null && !list.isEmpty()) {
                                // Decoded once, and the same bitmap is shared by every queued
                                // view.
                                final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                for (final ImageView pending : list) {
                                    // 检查 tag 是否仍对应该 url
                                    String imageUrl = (String) pending.getTag();
                                    if (url.equals(imageUrl) && pending != null) {
                                        UiThread.run(context, new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null bitmap means the file could not be decoded.
                                                // The view gets the placeholder, and the entry is
                                                // removed so a later call starts a fresh download.
                                                if (bitmap != null) {
                                                    pending.setImageBitmap(bitmap);
                                                } else {
                                                    pending.setImageDrawable(placeholder);
                                                    // 清空
                                                    pendingViews.remove(url);
                                                }
                                            }
                                        });
                                    }
                                }
                                // Called directly, not through UiThread, and also when the bitmap
                                // is null.
                                callback.onImageLoaded(url, bitmap);
                            }
                        }

                        @Override
                        public void onFailure(HttpError error) {
                            Ut.logBaseE("LocalCacheUtil", "图片下载失败：" + error.getMessage());
                            if (imageView != null && url.equals(imageView.getTag())) {
                                // Only the first requesting view gets the fallback logo, and only
                                // while it still shows this URL. Views queued later keep whatever
                                // they showed.
                                UiThread.run(context, new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(ResourceLoader.getDrawable(
                                                "pay_logo_default_channel.png"));
                                    }
                                });
                            }
                            // 清空
                            pendingViews.remove(url);
                        }
                    }).build();
            HttpHelper.getInstance().execute(request);
        }
    }
}
