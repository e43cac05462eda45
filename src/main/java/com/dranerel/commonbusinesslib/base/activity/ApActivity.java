/*
 * Base screen that keeps itself in three context fields and owns a single progress dialog, created
 * on first use and reused by every showLoading and showProgress call. hideLoading and
 * dismissProgress close it, and onDestroy closes it too. It also toggles the window's translucent
 * status flag, hides the soft keyboard, and lets subclasses switch off the options menu through
 * isOptionEnabled.
 */
package com.dranerel.commonbusinesslib.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens: the screen as context and a loading dialog.
 */
public class ApActivity extends AppCompatActivity {
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three fields point at this activity and are set right after super.onCreate, so
        // subclasses can use them once their own onCreate has called super.
        context = this;
        mContext = this;
        mActivity = this;
    }

    public void showLoading() {
        showProgress(null);
    }

    public void showLoading(String message) {
        showProgress(message);
    }

    public void hideLoading() {
        dismissProgress();
    }

    public void showProgress() {
        showProgress(null);
    }

    public void showProgress(String message) {
        // The dialog is built only once. Later calls just swap the message and show it again, and
        // touching outside it does not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // any number of times.
        if (isProgressShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public boolean isTranslucentStatus() {
        // Masks the current window flags, so the result reflects both earlier setTranslucentStatus
        // calls and any flag set by the theme.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public void setTranslucentStatus(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Whether the screen shows an options menu.
     */
    public boolean isOptionEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Short-circuits: when isOptionEnabled returns false, super is never called and returning
        // false shows no menu.
        return isOptionEnabled() && super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Dismisses before super so the dialog does not outlive the window it is attached to.
        dismissProgress();
        super.onDestroy();
    }
}
