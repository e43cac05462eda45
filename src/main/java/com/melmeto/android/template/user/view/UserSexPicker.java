package com.melmeto.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melmeto.android.R;

/**
 * Sex wheel of the profile screen: secret, male, female (R.array.sex).
 */
public class UserSexPicker extends TextWheelPicker {
    public UserSexPicker(Context context, AttributeSet attrs) {
        super(context, attrs, context.getResources().getStringArray(R.array.sex));
    }
}
