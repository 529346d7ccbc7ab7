/*
 * One shared instance keeps the listener of the latest request in mPickerListener. Each new pick,
 * camera, crop or upload call therefore replaces the previous listener, and only the latest caller
 * hears answer. A local pick is copied into the cache directory, and a camera shot is checked at
 * the path kept in mCameraPath. cropImage runs synchronously on the caller's thread, and
 * uploadHeadImage hands this instance to UploadTask. The package-visible static decode and save
 * helpers read and write images by path.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvelor.fnsdk.core.FNSelMIMEActivity;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks, crops and uploads images: a local pick through FNSelMIMEActivity, the platform's camera,
 * a centred crop done here, and the head-image upload (UploadTask). The listener hears 0 with the
 * hw_param_* result, or 1 with the reason (a cancelled pick included). Picks started on the game's
 * activity come back through its onActivityResult.
 */
public class ImagePicker {

    /**
     * onActivityResult uses these to tell a local pick from a camera shot; any other request code
     * is ignored there.
     */
    public static final int REQUEST_LOCAL = 7301;
    public static final int REQUEST_CAMERA = 7302;

    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * Set by init or pickImageFromLocal, not by pickImageFromCamera; onActivityResult uses it for
     * the cache directory and content resolver, so one of those two must run before a local pick
     * returns.
     */
    Activity mActivity;
    private SsjjHaiWaiListener mPickerListener;
    /**
     * Output path of the latest camera request, checked when REQUEST_CAMERA comes back.
     */
    private String mCameraPath;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public SsjjHaiWaiListener getPickerListener() {
        return mPickerListener;
    }

    public void pickImageFromLocal(Activity activity, SsjjHaiWaiListener listener) {
        mActivity = activity;
        mPickerListener = listener;
        // The result arrives on the given activity, which has to forward it to onActivityResult.
        activity.startActivityForResult(new Intent(activity, FNSelMIMEActivity.class), REQUEST_LOCAL);
    }

    /** The camera writes to hw_param_camera_outputPath, handed to it through the app's file provider. */
    public void pickImageFromCamera(Activity activity, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mPickerListener = listener;
        // A missing param leaves mCameraPath null; new File(null) then throws
        // NullPointerException, which the catch below reports as 1.
        mCameraPath = params.getStringParam("hw_param_camera_outputPath");
        try {
            File file = new File(mCameraPath);
            // Creates the parent folders so that the camera app can write the file.
            file.getParentFile().mkdirs();
            // The authority is the package name plus ".nsdk.fileprovider" and has to match a
            // provider declared in the manifest; a path outside that provider's configured folders
            // throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".nsdk.fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Grants the camera app write access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            answer(1, "camera: " + e.getMessage(), new SsjjHaiWaiParams());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        if (requestCode == REQUEST_LOCAL) {
            // A cancelled result, a missing intent or a missing URI all report 1.
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                answer(1, "no image picked", result);
                return;
            }
            // The picked content is copied to a file of its own, so the later steps read a path.
            File file = new File(mActivity.getCacheDir(), "welvaren_pick_" + System.currentTimeMillis() + ".img");
            // Each pick gets a new cache file named with the current milliseconds; a failed copy
            // reports 1 and can leave a partial file behind.
            try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                answer(1, "pick: " + e.getMessage(), result);
                return;
            }
            result.add("hw_param_local_outputPath", file.getPath());
            answer(0, "pick succ", result);
        } else if (requestCode == REQUEST_CAMERA) {
            // A shot counts only with RESULT_OK and a non-empty file at mCameraPath; a missing
            // file has length 0, so it fails too.
            if (resultCode != Activity.RESULT_OK || !(new File(mCameraPath).length() > 0)) {
                answer(1, "no picture taken", result);
                return;
            }
            result.add("hw_param_camera_outputPath", mCameraPath);
            answer(0, "camera succ", result);
        }
    }

    /**
     * The largest centred part of hw_param_imagePath with the aspect aspectW:aspectH, scaled to
     * outputW x outputH and saved as JPEG at hw_param_crop_outputPath.
     */
    public void cropImage(SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mPickerListener = listener;
        SsjjHaiWaiParams result = new SsjjHaiWaiParams();
        String outputPath = params.getStringParam("hw_param_crop_outputPath");
        try {
            Bitmap source = decode(params.getStringParam("hw_param_imagePath"));
            int aspectW = Integer.parseInt(params.getStringParam("hw_param_crop_aspectW"));
            int aspectH = Integer.parseInt(params.getStringParam("hw_param_crop_aspectH"));
            int width = source.getWidth();
            int height = source.getHeight();
            // Cross-multiplying compares the two aspects without division, e.g. 1000x600 at 1:1
            // gives 1000 > 600, so width becomes 600*1/1 = 600 and the crop is 600x600.
            if (width * aspectH > height * aspectW) {
                width = height * aspectW / aspectH;
            } else {
                height = width * aspectH / aspectW;
            }
            // The offsets centre the part: in that example (1000-600)/2 = 200 from the left and 0
            // from the top.
            Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            // Scaled with filtering to exactly outputW x outputH, so an output aspect that differs
            // from the crop's stretches the image.
            save(Bitmap.createScaledBitmap(part, Integer.parseInt(params.getStringParam("hw_param_crop_outputW")),
                    Integer.parseInt(params.getStringParam("hw_param_crop_outputH")), true), new File(outputPath));
        } catch (Exception e) {
            // Missing or non-numeric params, a zero aspect value, an unreadable image or a failed
            // save all land here and report 1.
            Ut.logBaseE("ImagePicker", "crop failed: " + e);
            answer(1, "crop: " + e.getMessage(), result);
            return;
        }
        result.add("hw_param_crop_outputPath", outputPath);
        answer(0, "crop succ", result);
    }

    /** UploadTaskCallback answers with hw_param_imageId and hw_param_imageUrl. */
    public void uploadHeadImage(SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
        mPickerListener = listener;
        // UploadTask receives this instance, so its answer can reach the listener set on the line
        // above.
        new UploadTask(this, params).execute();
    }

    static Bitmap decode(String path) throws IOException {
        Bitmap bitmap;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            // decodeStream returns null instead of throwing when it cannot decode the data, hence
            // the check below.
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

    static void save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes JPEG at quality 90 whatever the file's extension, so any transparency is
            // lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void answer(int code, String msg, SsjjHaiWaiParams result) {
        // With no listener set, the answer is dropped.
        if (mPickerListener != null) {
            mPickerListener.onCallback(code, msg, result);
        }
    }
}
