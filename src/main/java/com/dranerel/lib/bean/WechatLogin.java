package com.dranerel.lib.bean;

/**
 * EventBus event of a WeChat sign-in: the auth code, or "ERR_USER_CANCEL" when it failed.
 */
public class WechatLogin {
    public String code;
}
