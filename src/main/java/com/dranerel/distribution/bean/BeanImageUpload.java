package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 图片上传, same reply as the shop's upload
 */
public class BeanImageUpload extends BaseResponse {
    public com.melmeto.android.template.bean.BeanImageUpload.Data data;
}
