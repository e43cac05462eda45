/*
 * Declares one form-encoded POST that sends the image as the String field imgFile along with
 * imgType, so the image travels as a text value inside the form body.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanImageUpload;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Manager
public interface ImageUploadService {

    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/imgUpload/upload")
    Call<BeanImageUpload> uploadImage(@Field("imgFile") String imgFile, @Field("imgType") String imgType);
}
