/*
 * Shows an update offer on the shared common_dialog layout. The left, positive button is reused as
 * "ignore" and the right, negative one as "update now". setUpdateInfo fills the title and message
 * and stores the version and url, and it must run before the dialog is shown because onClick reads
 * them. Either button closes the dialog after acting.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranerel.lib.autoupdate.DownloadService;
import com.dranerel.lib.base.util.PrefsStore;
import com.melmeto.android.R;

/**
 * Offers a new app version. Updating downloads it with DownloadService; ignoring remembers the
 * version under "ignore_update_version" so it is not offered again. A forced update cannot be
 * ignored or cancelled.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private String version;
    private String url;

    public AppUpdateDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        this.activity = activity;
        setContentView(R.layout.common_dialog);
        TextView ignoreView = (TextView) findViewById(R.id.commonDialogPositiveTV);
        ignoreView.setText(R.string.app_update_ignore);
        ignoreView.setOnClickListener(this);
        TextView updateView = (TextView) findViewById(R.id.commonDialogNegativeTV);
        updateView.setText(R.string.app_update_now);
        updateView.setOnClickListener(this);
    }

    public void setUpdateInfo(String version, String log, String url, String force) {
        this.version = version;
        this.url = url;
        ((TextView) findViewById(R.id.commonDialogTitleTV)).setText(activity.getString(R.string.app_update_title, version));
        ((TextView) findViewById(R.id.commonDialogMessageTV)).setText(log);
        // Only the exact string "Y" forces the update; null, "N" or "y" leave it optional.
        boolean forced = "Y".equals(force);
        // A forced dialog ignores the back key and hides the ignore button with its divider,
        // leaving update as the only button.
        setCancelable(!forced);
        findViewById(R.id.commonDialogPositiveTV).setVisibility(forced ? View.GONE : View.VISIBLE);
        findViewById(R.id.commonDialogButtonLineV).setVisibility(forced ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commonDialogNegativeTV) {
            Intent intent = new Intent(activity, DownloadService.class);
            intent.putExtra(DownloadService.URL_EXTRA, url);
            // For a version of "2.1" the file is named after the package, as in <package>_2.1.apk.
            intent.putExtra(DownloadService.APK_NAME_EXTRA, activity.getPackageName() + "_" + version + ".apk");
            activity.startService(intent);
        } else {
            // Any click other than update stores this version as the one to skip.
            PrefsStore.getInstance().putString("ignore_update_version", version);
        }
        dismiss();
    }
}
