/*
 * Reads the device's Android id from secure settings, giving "" when none is set, and the model
 * name from Build.
 */
package com.dranerel.lib.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device id (Android id) and model.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
