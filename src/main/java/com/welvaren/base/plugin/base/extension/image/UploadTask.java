/*
 * Builds a form from the common parameters plus the current user's uid and token, adds a Base64
 * copy of an image file, and posts it to the head-image URL. The image is sent as it is on disk,
 * or rescaled and re-encoded as JPEG first. The constructor links an UploadTaskCallback to this
 * task and to the same params object, so the callback can reach the picker's listener and add
 * result fields. A read or parse error is reported through that callback at once, and no request
 * is sent.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.graphics.Bitmap;
import android.util.Base64;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ServerUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.data.entity.EmailUserInfo;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.base.error.HttpError;
import com.welvaren.utils.http.base.message.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class UploadTask {

    private SsjjHaiWaiParams mParams;
    private UploadTaskCallback mCallback;
    ImagePicker mImagePicker;

    public UploadTask(ImagePicker aImagePicker, SsjjHaiWaiParams params) {
        mImagePicker = aImagePicker;
        this.mParams = params;
        // The callback keeps this task and mParams, so results that arrive later are written into
        // the params object the caller passed in.
        mCallback = new UploadTaskCallback();
        mCallback.params = mParams;
        mCallback.task = this;
    }

    /**
     * Posts the image at hw_param_imagePath (as JPEG scaled to hw_param_imageCustomSize "w*h" when
     * hw_param_imageIsCompress is "true", else as it is) with its hw_param_imageType to the head-image
     * server as the logged-in user; the callback answers. An image that cannot be read fails at once.
     */
    public void execute() {
        Map<String, String> form = AppInfo.getInstance().getCommonParams("");
        EmailUserInfo user = BaseLoginAdapterImpl.getInstance().getUserInfo();
        // With no logged-in user, uid and token are sent as empty strings instead of being left
        // out.
        form.put("uid", user == null ? "" : user.uid);
        form.put("token", user == null ? "" : user.token);
        try {
            byte[] image;
            String path = mParams.getStringParam("hw_param_imagePath");
            if ("true".equalsIgnoreCase(mParams.getStringParam("hw_param_imageIsCompress"))) {
                // The "w*h" value is split on a literal asterisk, so "200*300" scales the image to
                // 200 by 300 pixels. A value with no asterisk leaves one element, so size[1]
                // throws and the catch below reports the failure.
                String[] size = mParams.getStringParam("hw_param_imageCustomSize").split("\\*");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Bitmap.createScaledBitmap(ImagePicker.decode(path), Integer.parseInt(size[0].trim()),
                        Integer.parseInt(size[1].trim()), true).compress(Bitmap.CompressFormat.JPEG, 90, out);
                image = out.toByteArray();
            } else {
                image = Files.readAllBytes(Paths.get(path));
            }
            form.put("type", String.valueOf(mParams.getStringParam("hw_param_imageType")));
            // NO_WRAP keeps the Base64 text on one line, so it travels as a single form value.
            form.put("image", Base64.encodeToString(image, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure while reading, decoding, scaling or encoding reaches the callback as an
            // HttpError with code -1.
            mCallback.onFailure(new HttpError(-1, "image: " + e.getMessage()));
            return;
        }
        HttpHelper.getInstance().request(new HttpRequest.HttpRequestBuilder().url(ServerUrls.sHeadImageUploadUrl)
                .method(HttpRequest.HttpMethod.POST).params(form).build(), mCallback);
    }

}
