/*
 * Sends image uploads through the holder's Retrofit service. Each Call is enqueued asynchronously
 * with a CommonCallback for BeanImageUpload and then returned; loadService lazily creates the one
 * shared instance.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.ImageUploadService;
import com.melmeto.android.template.bean.BeanImageUpload;

/**
 * 图片上传接口
 * <p/>
 */
public final class ImageUploadRequest2 extends ApiServiceHolder<ImageUploadService> {
    private static ImageUploadRequest2 instance;

    public static synchronized ImageUploadRequest2 loadService() {
        if (instance == null) {
            instance = new ImageUploadRequest2();
        }
        return instance;
    }

    public retrofit2.Call<BeanImageUpload> uploadImage(String imgFile, String imgType) {
        retrofit2.Call<BeanImageUpload> call = getService().uploadImage(imgFile, imgType);
        call.enqueue(new CommonCallback(BeanImageUpload.class, false));
        return call;
    }

    /**
     * Sends the same service request as uploadImage and differs only by also passing extra to the
     * CommonCallback constructor.
     */
    public retrofit2.Call<BeanImageUpload> uploadImageWithExtra(String imgFile, String imgType, Object extra) {
        retrofit2.Call<BeanImageUpload> call = getService().uploadImage(imgFile, imgType);
        call.enqueue(new CommonCallback(BeanImageUpload.class, false, extra));
        return call;
    }
}
