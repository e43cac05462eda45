package com.dranerel.commonbusinesslib;

import com.melmeto.android.R;

/**
 * The app resources that this library's classes use, under the names they use.
 */
public final class AppResources {

    public static final class layout {
        public static final int about_activity = R.layout.about_activity;
        public static final int base_web_activity = R.layout.base_web_activity;
        public static final int share_activity = R.layout.share_activity;
        public static final int share_item = R.layout.share_item;
        public static final int user_contact_activity_new = R.layout.user_contact_activity_new;
    }

    public static final class id {
        public static final int backBtn = R.id.backBtn;
        public static final int contactUsContent3TV = R.id.contactUsContent3TV;
        public static final int contactUsQQView = R.id.contactUsQQView;
        public static final int contactUsWxRL = R.id.contactUsWxRL;
        public static final int contactUsWxTV = R.id.contactUsWxTV;
        public static final int contactUsWxView = R.id.contactUsWxView;
        public static final int contactUscallView = R.id.contactUscallView;
        public static final int contactUsqqView = R.id.contactUsqqView;
        public static final int emailLL = R.id.emailLL;
        public static final int shareBtn = R.id.shareBtn;
        public static final int shareCancelTV = R.id.shareCancelTV;
        public static final int shareItemIV1 = R.id.shareItemIV1;
        public static final int shareItemIV2 = R.id.shareItemIV2;
        public static final int shareItemIV3 = R.id.shareItemIV3;
        public static final int shareItemIV4 = R.id.shareItemIV4;
        public static final int shareItemLL1 = R.id.shareItemLL1;
        public static final int shareItemLL2 = R.id.shareItemLL2;
        public static final int shareItemLL3 = R.id.shareItemLL3;
        public static final int shareItemLL4 = R.id.shareItemLL4;
        public static final int shareItemTV1 = R.id.shareItemTV1;
        public static final int shareItemTV2 = R.id.shareItemTV2;
        public static final int shareItemTV3 = R.id.shareItemTV3;
        public static final int shareItemTV4 = R.id.shareItemTV4;
        public static final int shareItemWarnIV = R.id.shareItemWarnIV;
        public static final int sharePreviewContentTV = R.id.sharePreviewContentTV;
        public static final int sharePreviewIV = R.id.sharePreviewIV;
        public static final int sharePreviewLL = R.id.sharePreviewLL;
        public static final int sharePreviewTitleTV = R.id.sharePreviewTitleTV;
        public static final int shareRootLL = R.id.shareRootLL;
        public static final int shareVP = R.id.shareVP;
        public static final int suggestLL = R.id.suggestLL;
        public static final int titleTV = R.id.titleTV;
        public static final int versionTV = R.id.versionTV;
        public static final int webView = R.id.webView;
    }

    public static final class string {
        public static final int about_cur_version = R.string.about_cur_version;
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
        public static final int image_select_album = R.string.image_select_album;
        public static final int image_select_camera = R.string.image_select_camera;
        public static final int share_app_missing = R.string.share_app_missing;
        public static final int share_channel_link = R.string.share_channel_link;
        public static final int share_channel_moments = R.string.share_channel_moments;
        public static final int share_channel_qq = R.string.share_channel_qq;
        public static final int share_channel_qzone = R.string.share_channel_qzone;
        public static final int share_channel_wechat = R.string.share_channel_wechat;
        public static final int share_channel_weibo = R.string.share_channel_weibo;
        public static final int share_link_copied = R.string.share_link_copied;
        public static final int text_cancel = R.string.text_cancel;
        public static final int user_contact_us_call = R.string.user_contact_us_call;
        public static final int user_contact_us_email = R.string.user_contact_us_email;
        public static final int user_contact_us_null_phonenum = R.string.user_contact_us_null_phonenum;
        public static final int user_contact_us_qq_go = R.string.user_contact_us_qq_go;
        public static final int user_contact_us_qq_no_install = R.string.user_contact_us_qq_no_install;
        public static final int user_contact_us_qq_tip = R.string.user_contact_us_qq_tip;
        public static final int user_contact_us_qq_title = R.string.user_contact_us_qq_title;
        public static final int user_contact_us_suggest = R.string.user_contact_us_suggest;
        public static final int user_contact_us_wx_go = R.string.user_contact_us_wx_go;
        public static final int user_contact_us_wx_no_install = R.string.user_contact_us_wx_no_install;
        public static final int user_contact_us_wx_title = R.string.user_contact_us_wx_title;
    }

    public static final class mipmap {
        public static final int bg_share_product_qrcode = R.mipmap.bg_share_product_qrcode;
    }

    public static final class color {
        public static final int dranerel_c4 = R.color.dranerel_c4;
    }

    public static final class drawable {
        public static final int logo_watermark = R.drawable.logo_watermark;
        public static final int share_channel_link = R.drawable.share_channel_link;
        public static final int share_channel_moments = R.drawable.share_channel_moments;
        public static final int share_channel_qq = R.drawable.share_channel_qq;
        public static final int share_channel_qzone = R.drawable.share_channel_qzone;
        public static final int share_channel_wechat = R.drawable.share_channel_wechat;
        public static final int share_channel_weibo = R.drawable.share_channel_weibo;
    }

    public static final class array {
        public static final int replace_color = R.array.replace_color;
    }

    public static final class StringRes {
        public static final int seconds = R.string.seconds;
        public static final int obtain = R.string.obtain;
    }

    public static final class ColorRes {
        public static final int base_color_BC4 = R.color.base_color_BC4;
        public static final int common_blue = R.color.common_blue;
    }
}
