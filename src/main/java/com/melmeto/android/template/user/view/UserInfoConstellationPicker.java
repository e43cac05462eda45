/*
 * A wheel of constellation names taken from the R.array.constellation string array, set and read
 * by text through TextWheelPicker.
 */
package com.melmeto.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melmeto.android.R;

/**
 * Constellation wheel of the profile screen (R.array.constellation).
 */
public class UserInfoConstellationPicker extends TextWheelPicker {
    public UserInfoConstellationPicker(Context context, AttributeSet attrs) {
        super(context, attrs, context.getResources().getStringArray(R.array.constellation));
    }
}
