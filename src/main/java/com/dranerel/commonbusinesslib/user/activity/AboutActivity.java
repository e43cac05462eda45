/*
 * Shows the about screen, where the back button finishes the activity and the version label is
 * filled once in onCreate with the app's version name.
 */
package com.dranerel.commonbusinesslib.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.util.AppInfo;

public class AboutActivity extends ApActivity {
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionText = (TextView) findViewById(R.id.versionTV);
        // The version name is passed as the single format argument of about_cur_version.
        versionText.setText(getString(R.string.about_cur_version, AppInfo.getVersionName(this)));
    }

}
