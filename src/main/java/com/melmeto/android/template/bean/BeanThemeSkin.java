/*
 * Theme reply: data has a version number and a content block of colors and icons. Bottom icons
 * come in separate checked and unchecked lists, while top icons sit in one list. Each Icon wraps a
 * single string. Colors are kept as text and must be parsed before they can be applied.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanThemeSkin extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * 0 means no theme.
         */
        public int version;
        public Content content;
    }

    public static class Content {
        /**
         * Colors are hex text without '#'.
         */
        public String selectWordColor;
        public String botBackGround;
        public String topBackGround;
        public BotIcons botIcons;
        public List<Icon> topIcons;
    }

    public static class BotIcons {
        public List<Icon> checked;
        public List<Icon> unchecked;
    }

    public static class Icon {
        public String icon;
    }
}
