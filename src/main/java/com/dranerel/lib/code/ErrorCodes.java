package com.dranerel.lib.code;

import com.dranerel.lib.bean.BaseResponse;

/**
 * @说明: 错误码统一接口 返回错误信息请使用此处错误码
 */
public class ErrorCodes {

    private static final String TAG = ErrorCodes.class.getSimpleName();

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILURE = -1;

    public static final int CODE_VERSION_OUTDATED = 21002;
    public static final int CODE_TOKEN_INVALID = 1003;

    // returns the response's description as a string, or null when there is no response.
    public static String getDesc(BaseResponse bean) {
        if (bean == null) return null;
        // A null desc comes back as the text "null". Only a null bean yields null.
        return "" + bean.desc;
    }

}
