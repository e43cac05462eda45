/*
 * Declares a Retrofit form-encoded POST that uploads an image, sent as the string field imgFile
 * along with its imgType, and returns a BeanImageUpload.
 */
package com.dranerel.distribution.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanImageUpload;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Manager
public interface DistImageService {
    /**
     * 图片上传
     * @param imgFile
     * @param imgType
     * @return
     */
    @POST("melmeto-user/api/imgUpload/upload")
    @Extra()
    @FormUrlEncoded
    Call<BeanImageUpload> imageUpload(@Field("imgFile") String imgFile, @Field("imgType") String imgType);
}
