/*
 * Downloads an ad image over Retrofit, decodes it and writes it as a JPEG to one fixed file name
 * in a given directory, then passes the saved path and the stored ad parameters to a registered
 * listener. One lazily created shared instance holds the parameters and the listener, so callers
 * set them on that instance. The request runs asynchronously, and adParams and the listener are
 * read only when the response arrives. HTTP, decode and file errors end without calling the
 * listener.
 */
package com.melmeto.android.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dranerel.lib.net.RetrofitManager;
import com.melmeto.android.template.api.UrlService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdImageCache {

    public static String cacheDir;
    public static String imageFileName;
    private static AdImageCache instance;
    public String adParams;
    public OnImageSavedListener listener;

    static {
        // The directory is fixed once when the class loads, under the external storage root, and
        // the file name never changes, so each download to the same directory overwrites the
        // previous image.
        AdImageCache.cacheDir = Environment.getExternalStorageDirectory() + "/download_img/com.melmeto.android/cache";
        AdImageCache.imageFileName = "advertising_page";
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static AdImageCache getInstance() {
        if (AdImageCache.instance == null) {
            synchronized (AdImageCache.class) {
                if (AdImageCache.instance == null) {
                    AdImageCache.instance = new AdImageCache();
                }
            }
        }
        return AdImageCache.instance;
    }

    public void setListener(OnImageSavedListener l) {
        this.listener = l;
    }

    public void setAdParams(String params) {
        this.adParams = params;
    }

    public String getAdParams() {
        return this.adParams;
    }

    public boolean isReady() {
        return false;
    }

    public boolean fileExists(File storageHome) {
        return storageHome.exists();
    }

    /**
     * Returns right away because enqueue runs the call in the background; path is the target
     * directory, and the file inside it is always named imageFileName.
     */
    public void downloadAd(String url, final String path) {

        Call<ResponseBody> isCall = RetrofitManager.getInstance().getRetrofit().create(UrlService.class).fetchUrl(url);
        isCall.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                // A non-success status or an empty body ends the callback without writing a file
                // or notifying anyone.
                if (!response.isSuccessful() || body == null) {
                    return;
                }
                try {
                    // 把下载的图片以 JPEG 格式保存到缓存目录
                    InputStream is = body.byteStream();
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // With inJustDecodeBounds false, decodeStream returns the full bitmap rather
                    // than only its size; a null result means the bytes could not be decoded as an
                    // image.
                    ops.inJustDecodeBounds = false;
                    Bitmap mBitmap = BitmapFactory.decodeStream(is, null, ops);
                    if (mBitmap == null) {
                        return;
                    }
                    File dir = new File(path);
                    if (!dir.exists()) {
                        // mkdirs also creates any missing parent directories on the way to path.
                        dir.mkdirs();
                    }
                    File file = new File(path, imageFileName);
                    file.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        // Re-encodes the image as JPEG at quality 100 whatever its source format;
                        // the saved file name has no extension.
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    } finally {
                        // The finally block closes the stream even when compress or flush throws.
                        outputStream.close();
                    }
                    // The path is built as directory + "/" + name, matching how
                    // TemplateActivity.initAd rebuilds it; params is whatever adParams holds when
                    // the response arrives.
                    listener.onImageSaved(path + "/" + imageFileName, adParams);
                } catch (IOException e) {
                    // Errors while creating or writing the file are only printed, and the listener
                    // is not called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> bb, Throwable t) {
            }
        });
    }

    public interface OnImageSavedListener {
        public void onImageSaved(String path, String params);
    }
}
