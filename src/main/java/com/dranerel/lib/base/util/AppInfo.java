/*
 * Reads facts about the installed app and the device from PackageManager, resources and
 * DeviceInfo, and hashes text with MD5. Both version getters go through getPackageInfo, which
 * turns a missing package into null, so they fall back to "" and 0. getChannel also gives "" when
 * the CHANNEL meta-data is absent. encode gives exactly what digest gives.
 */
package com.dranerel.lib.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Version, channel, device and screen facts of the installed app.
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The channel the build was published to: the manifest's meta-data CHANNEL.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf lets a CHANNEL written as a number in the manifest, which the
                // meta-data Bundle holds as a number, still come back as text.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String digest(String text) {
        try {
            // String.valueOf turns a null text into "null", so null is hashed instead of throwing.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff maps each byte to 0..255, so -1 prints as "ff", and %02x pads
                // 10 to "0a", keeping 32 digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Only the checked exceptions of getInstance and getBytes end up here, rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return digest(text);
    }
}
