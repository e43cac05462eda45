package com.dranerel.commonbusinesslib;

import com.melmeto.android.R;

/**
 * The app resources that this library's classes use, under the names they use.
 */
public final class AppResources {

    public static final class drawable {
        public static final int logo_watermark = R.drawable.logo_watermark;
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
