package com.melmeto.android.template.user.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melmeto.android.R;

import java.util.Arrays;

/**
 * Sex wheel of the VIP form: male or female only (R.array.sex without "secret").
 */
public class UserVipSexPicker extends TextWheelPicker {
    public UserVipSexPicker(Context context, AttributeSet attrs) {
        super(context, attrs, Arrays.copyOfRange(context.getResources().getStringArray(R.array.sex), 1, 3));
    }
}
