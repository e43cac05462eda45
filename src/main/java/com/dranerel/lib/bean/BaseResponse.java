package com.dranerel.lib.bean;

import com.dranerel.lib.code.ErrorCodes;

/**
 * 所有接口返回的基类: code, desc, and the server time and tag that BaseCallback fills in.
 */
public class BaseResponse {
    public int code;
    public String desc;
    public long serverDate;
    public long timeDifference;
    public Object extra;

    public boolean isSuccessCode() {
        return code == ErrorCodes.CODE_SUCCESS;
    }

    /**
     * True when the request itself failed (no answer, or not a 2xx status).
     */
    public boolean isErrorCode() {
        return code == ErrorCodes.CODE_FAILURE;
    }

    public boolean isNotLoginCode() {
        return code == ErrorCodes.CODE_TOKEN_INVALID;
    }

    /**
     * True when the request was sent with this tag as its extra.
     */
    public boolean isEquals(Object tag) {
        return extra != null && extra.equals(tag);
    }
}
