package com.dranerel.lib.autoupdate;

import android.content.Context;

import java.io.File;

/**
 * The app's folders for downloads and stored files, made on first use.
 */
public class StorageUtils {

    public static File getDownloadDir(Context context) {
        return dir(context, "download");
    }

    public static File getStorageDir(Context context) {
        return dir(context, "storage");
    }

    private static File dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
