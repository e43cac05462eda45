/*
 * Handles app hot patches: it loads installed patches, starts a download service when the server
 * offers a patch whose md5 differs from the last recorded one, and applies a downloaded patch
 * file. A single instance holds the application context, while patchManager is static and is
 * created only in loadPatches. Because of this, loadPatches must run before applyPatch on API
 * levels below 21. On API 21 and above, applyPatch only stores the file path, and the next
 * loadPatches adds that file and deletes it. The patchBean kept by startDownload is what
 * applyPatch records, and needsDownload compares the next offer against that record.
 */
package com.dranerel.commonbusinesslib.hotfix.patch;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.euler.andfix.patch.PatchManager;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.dranerel.commonbusinesslib.hotfix.service.PatchDownloadIntentService;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.PatchBean;

import java.io.File;
import java.io.IOException;

public class HotfixManager {
    private static HotfixManager instance;
    private Context context;
    public static PatchManager patchManager;
    private PatchBean patchBean;

    /**
     * Synchronized lazy creation; each call rebinds the instance to the application context of the
     * given context.
     */
    public static synchronized HotfixManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotfixManager();
        }
        instance.bindContext(context);
        return instance;
    }

    /**
     * Load patches
     * (Android 5.0及以上在这里加入保存的补丁)
     */
    public void loadPatches() {
        patchManager = new PatchManager(context);
        // The patch manager is initialised with the current app version name before loading its
        // stored patches.
        patchManager.init(AppInfo.getVersionName(context));
        patchManager.loadPatch(); // load patch automatically

        // On API 21 and above, a path saved by applyPatch during the last run is added now.
        if (Build.VERSION.SDK_INT >= 21) {
            String patchPath = AppPrefs.getPatchPath();
            if (!TextUtils.isEmpty(patchPath)) {
                try {
                    patchManager.addPatch(patchPath);
                    File file = new File(patchPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The stored path is cleared so the patch is added only once. On IOException
                    // the path stays, and the next load tries again.
                    AppPrefs.setPatchPath(null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindContext(Context context) {
        this.context = context.getApplicationContext(); // make sure we use application context
    }

    public void startDownload(PatchBean patchBean) {
        this.patchBean = patchBean;
        // needsDownload reads patchBean.obj, so obj must be non-null before it is called.
        if (patchBean.obj != null && needsDownload()) {
            Intent downloadService = new Intent(context, PatchDownloadIntentService.class);
            downloadService.putExtra("url", patchBean.obj.linkurl);
            context.startService(downloadService);
            Logger.debug("start download service");
        }
    }

    public void startDownload(BeanAppPatch bean) {
        patchBean = bean.getPatchBean();
        // A null bean from getPatchBean skips the download.
        if(patchBean != null && needsDownload()) {
            Intent intent = new Intent(context, PatchDownloadIntentService.class);
            intent.putExtra("url", patchBean.obj.linkurl);
            context.startService(intent);
            Logger.debug("start download service");
        }
    }

    private boolean needsDownload() {
        // 判断是否需要下载补丁
        String patchInfo = AppPrefs.getPatchInfo();
        // The last recorded patch, saved by applyPatch, is parsed here.
        PatchBean bean = JSON.parseObject(patchInfo, PatchBean.class);

        // A download is needed when the link is non-empty and either nothing is recorded or the
        // md5 differs. For example, a recorded md5 "a" and an offered "b" start a download, while
        // equal md5s skip it.
        return !TextUtils.isEmpty(patchBean.obj.linkurl) && (bean == null || !bean.obj.md5.equals(patchBean.obj.md5));
    }

    /**
     * 加载补丁文件
     */
    public void applyPatch(String path) {
        if (Build.VERSION.SDK_INT >= 21) {  // Android 5.0+: save the path, the patch is added on next load
            AppPrefs.setPatchPath(path);
        } else {
            try {
                // The file is deleted only after it has been added successfully.
                patchManager.addPatch(path);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                Logger.debug("addPatch success");
            } catch (IOException e) {
                e.printStackTrace();
                Logger.debug("addPatch failure");
                // Returning here skips the info record below.
                return;
            }
        }

        // 记录补丁信息
        // Recorded only after the patch is saved or added, so a failed add is downloaded again.
        if (patchBean != null) {
            AppPrefs.setPatchInfo(JSON.toJSONString(patchBean));
        }
    }
}
