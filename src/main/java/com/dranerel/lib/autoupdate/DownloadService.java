/*
 * Downloads an APK from the URL in the intent into the app's download directory and then opens the
 * system installer on it. If a partial file from an earlier attempt exists, it resumes from that
 * file's length with an HTTP Range request. onHandleIntent does the whole job on the IntentService
 * worker thread: it builds the notification, streams the body into a RandomAccessFile, and calls
 * publishProgress whenever the whole-percent value changes. On success it posts UpdateApkFile on
 * the default EventBus; any exception posts an UpdateCont with state -1 instead.
 */
package com.dranerel.lib.autoupdate;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dranerel.lib.autoupdate.bean.UpdateApkFile;
import com.dranerel.lib.autoupdate.bean.UpdateCont;
import com.dranerel.lib.R;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.base.util.PrefsStore;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {
    public static final String URL_EXTRA = "url";
    public static final String APK_NAME_EXTRA = "apkName";
    private static final String TAG = "DownloadService";
    private static final int BUFFER_SIZE = 10 * 1024;
    /**
     * Set from the intent before any progress is published, since publishProgress builds its
     * preferences key from it.
     */
    private String apkName;
    /**
     * Both are created at the start of onHandleIntent and must exist before publishProgress runs,
     * because every update reuses them.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File apkFile = null;
        long bytesum = 0;
        long bytetotal = 0;
        int progress = 0;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        String appName = getString(R.string.app_name);
        int icon = getApplicationInfo().icon; // 获取应用程序的 icon
        notificationBuilder.setContentTitle(appName).setSmallIcon(icon);
        /**
         * This is where our download will take place.
         */
        InputStream in = null;
        RandomAccessFile out = null;
        final String urlStr = intent.getStringExtra(URL_EXTRA);
        this.apkName = intent.getStringExtra(APK_NAME_EXTRA);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlStr)
                    .openConnection();
            File dir = StorageUtils.getDownloadDir(this);// 下载目录

            apkFile = new File(dir, apkName);// 下载后的文件

            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept-Encoding", "identity");
            // A non-empty leftover file asks the server for only the bytes after its current
            // length.
            if (apkFile != null && apkFile.exists() && apkFile.length() > 0) {
                connection.setRequestProperty("Range", "bytes=" + apkFile.length() + "-");
            }
            connection.connect();
            // 获取下载文件的总大小
            bytesum = apkFile.length();
            // Only a 206 reply means the server honoured the range. Any other code resets the
            // offset to 0, so the setLength call below truncates the file and it is rewritten from
            // the start.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                bytesum = 0L;
            }
            long contentLength = connection.getContentLength();
            // The total is the remaining length plus the bytes already on disk. For example, 4000
            // bytes kept and a Content-Length of 6000 give 10000. An unknown length (-1) makes the
            // total 0, so progress stays 0 until the final 100.
            bytetotal = contentLength > 0 ? contentLength + bytesum : 0L;

            try {
                in = connection.getInputStream();// 获取到文件信息
            } catch (Exception e) {
                // When the body cannot be opened, the partial file is removed so the next attempt
                // starts without a Range header. The rethrow lands in the outer catch, which
                // reports the failure.
                if (apkFile != null && apkFile.exists()) {
                    apkFile.delete();
                }
                Logger.d(e.toString());
                throw new Exception("file not found!");
            }
            // 随机访问文件，可以指定断点续传的起始位置
            out = new RandomAccessFile(apkFile, "rw");
            out.setLength(bytesum);
            byte[] buffer = new byte[BUFFER_SIZE];// 缓存
            int byteread = 0;// 读取的字节数

            int oldProgress = 0;

            if (bytesum > 0L) {
                out.seek(bytesum);// 设置起始位置
            }

            while ((byteread = in.read(buffer)) != -1) {
                bytesum += byteread; // 总共读取的字节数
                out.write(buffer, 0, byteread);// 写入到apk文件

                // Continuing the example, after 1000 more bytes bytesum is 5000 and progress is
                // 5000*100/10000 = 50. Multiplying in long before dividing keeps the integer
                // percent from collapsing to 0.
                progress = bytetotal > 0 ? (int) (bytesum * 100L / bytetotal) : 0;
                // 如果进度与上一次通知进度不相等，则通知进度情况
                if (progress != oldProgress) {
                    publishProgress(progress, bytetotal);
                }

                oldProgress = progress;
            }
            publishProgress(100, bytetotal);// 保证在下载100%的情况下一定收到这个进度.
            notificationBuilder.setContentText(getString(R.string.download_success))
                    .setProgress(0, 0, false);

            // 自动安装
            Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
            // Sets the file mode to 644 so that processes other than this app can read it. waitFor
            // blocks until chmod finishes, before the file is handed out.
            String[] commamd = new String[]{
                    "chmod",
                    "644",
                    apkFile.toString()
            };
            ProcessBuilder builder = new ProcessBuilder(commamd);
            Process process = builder.start();
            process.waitFor();
            process.destroy();

            installAPKIntent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, installAPKIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);

            // This uses notification id 0, the same id publishProgress uses, so the completion
            // notice replaces the progress one. Tapping it opens the installer, and auto-cancel
            // removes it after the tap.
            final Notification noti = notificationBuilder.build();
            noti.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(0, noti);

            // The installer is also started right away. FLAG_ACTIVITY_NEW_TASK is needed because a
            // Service context has no task of its own to start an activity in.
            installApk(apkFile);

            EventBus.getDefault().post(new UpdateApkFile(apkFile));
        } catch (Exception e) {
            Log.e(TAG, "download apk file error", e);
            // The failure event carries the last computed percent and total, so listeners can show
            // where the download stopped.
            final UpdateCont up = new UpdateCont();
            up.setGress(progress);
            up.setTotall(bytetotal);
            up.setState(-1);
            EventBus.getDefault().post(up);
            stopSelf();
            return;
        } finally {// 关闭资源
            // The finally block runs on success and also after the return in the catch, so both
            // streams are closed either way.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void publishProgress(int progress, long totall) {

        notificationBuilder.setContentText(getString(R.string.download_progress, progress))
                .setProgress(100, progress, false);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 before the new
        // one, wrapping an empty Intent, is created for this update.
        final PendingIntent pendingintent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingintent);
        notificationManager.notify(0, notificationBuilder.build());
        // State 0 marks an in-progress event, as opposed to the -1 posted on failure.
        UpdateCont up = new UpdateCont();
        up.setGress(progress);
        up.setTotall(totall);
        up.setState(0);
        EventBus.getDefault().post(up);
        // Keyed by file name, so other code can read how far the download of a given apkName got.
        PrefsStore.getInstance().putInt(apkName + "_progress", progress);
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
