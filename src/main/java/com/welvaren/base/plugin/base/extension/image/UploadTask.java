package com.welvaren.base.plugin.base.extension.image;

import com.welvaren.net.SsjjHaiWaiParams;

public class UploadTask {

    private SsjjHaiWaiParams mParams;
    private UploadTaskCallback mCallback;
    ImagePicker mImagePicker;

    public UploadTask(ImagePicker aImagePicker, SsjjHaiWaiParams params) {
        mImagePicker = aImagePicker;
        this.mParams = params;
        // The callback shares these params and reads the picker's listener through this task.
        mCallback = new UploadTaskCallback();
        mCallback.params = mParams;
        mCallback.task = this;
    }

}
