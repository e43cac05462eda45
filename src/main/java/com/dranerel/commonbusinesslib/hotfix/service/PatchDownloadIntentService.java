/*
 * On the IntentService worker thread, downloads the URL from the "url" extra into the fixed file
 * patch.apatch in the download directory. It then asks HotfixManager to apply that file. Each
 * download overwrites the file left by the previous one. On an I/O failure the error is logged,
 * the partial file is deleted and nothing is applied.
 */
package com.dranerel.commonbusinesslib.hotfix.service;

import android.app.IntentService;
import android.content.Intent;

import com.dranerel.commonbusinesslib.hotfix.patch.HotfixManager;
import com.dranerel.lib.autoupdate.StorageUtils;
import com.dranerel.lib.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the patch at the extra "url" and hands the file to HotfixManager.applyPatch.
 */
public class PatchDownloadIntentService extends IntentService {

    public PatchDownloadIntentService() {
        super("PatchDownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        File file = new File(StorageUtils.getDownloadDir(this), "patch.apatch");
        try {
            InputStream in = new URL(url).openStream();
            try {
                // Nested try/finally blocks close both streams even when the copy throws partway
                // through.
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            // Reached only after the whole body is written and both streams are closed.
            HotfixManager.getInstance(this).applyPatch(file.getAbsolutePath());
        } catch (IOException e) {
            Logger.d("patch download failed: " + e);
            // Removes the partial file so no incomplete patch remains.
            file.delete();
        }
    }
}
