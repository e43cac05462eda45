/*
 * Lazily created singleton that sends image uploads through the image service from
 * ApiServiceHolder, enqueueing each call at once with a CommonCallback for BeanImageUpload and
 * returning it.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistImageService;
import com.dranerel.distribution.bean.BeanImageUpload;
import retrofit2.Call;

/**
 * 图片上传网络请求管理类
 */
public final class ImageUploadRequest extends ApiServiceHolder<DistImageService> {
    private static ImageUploadRequest instance;

    /**
     * Synchronized so only one instance is ever created.
     */
    public synchronized static ImageUploadRequest getInstance(){
        if(instance == null){
            instance = new ImageUploadRequest();
        }
        return instance;
    }

    /**
     * 图片上传
     */
    public Call<BeanImageUpload> uploadImage(String imgFile, String imgType) {
        Call<BeanImageUpload> call = getService().imageUpload(imgFile, imgType);
        call.enqueue(new CommonCallback(BeanImageUpload.class, false));
        return call;
    }

    public Call<BeanImageUpload> uploadImageWithExtra(String imgFile, String imgType, Object extra) {
        // Sends the same request as uploadImage; extra goes only to CommonCallback as a third
        // argument and not into the upload.
        Call<BeanImageUpload> call = getService().imageUpload(imgFile, imgType);
        call.enqueue(new CommonCallback(BeanImageUpload.class, false, extra));
        return call;
    }

}
