/*
 * Static helpers that open screens from anywhere in the app. They cover a login prompt that starts
 * LoginActivity with an ENTER_FLAG extra, a confirm dialog that copies text to the system
 * clipboard, and launchers that open TWebActivity for a home or query activity entry. Each method
 * builds its own dialog or Intent and keeps no state between calls.
 */
package com.melmeto.android.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;

import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.inner.HomeMainBodyInfoBean;
import com.melmeto.android.template.user.activity.LoginActivity;

public class ActionHelper {

    /**
     * Prompts for login without expecting a result, because a negative request code makes
     * startActivityForResult act like startActivity.
     */
    public static void showLoginDialog(final Activity activity) {
        showLoginDialogFrom(activity, "ENTER_FROM_NORMAL", -1);
    }

    /**
     * Same prompt, with the login entry tagged ENTER_FROM_FINISH.
     */
    public static void showLoginDialogFinish(final Activity activity, boolean isFinish) {
        showLoginDialogFrom(activity, "ENTER_FROM_FINISH", -1);
    }

    public static void showLoginDialogFrom(final Activity activity, final String enterFrom, final int requestCode) {
        // The positive button carries the cancel label and the negative button carries the confirm
        // label, so a confirm tap arrives below as BUTTON_NEGATIVE.
        final CommonDialog loginDialog = new CommonDialog.Builder().setContext(activity).setGravity(Gravity.CENTER).setMessage(R.string.login_or_not)
                .setPositiveButton(R.string.text_cancel).setNegativeButton(R.string.text_confirm).build();
        loginDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("ENTER_FLAG", enterFrom);
                    // With the -1 passed by both wrappers above, LoginActivity starts without any
                    // result coming back to activity.
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });
        loginDialog.show();
    }

    public static void showLoginDialogForResult(final Activity activity, boolean isForResult) {
        // When a result is wanted, uses request code 0.
        showLoginDialogWithResult(activity, isForResult, 0);
    }

    /**
     * resultCode is passed to startActivityForResult as the request code, so the caller's
     * onActivityResult sees it as requestCode.
     */
    public static void showLoginDialogWithResult(final Activity activity, final boolean isForResult, final int resultCode) {
        final CommonDialog loginDialog = new CommonDialog.Builder().setContext(activity).setGravity(Gravity.CENTER).setMessage(R.string.login_or_not)
                .setPositiveButton(R.string.text_cancel).setNegativeButton(R.string.text_confirm).build();
        loginDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Intent login = new Intent();
                    // Every login started from this dialog is tagged ENTER_FROM_COUNT, whichever
                    // caller opened it.
                    login.putExtra("ENTER_FLAG", "ENTER_FROM_COUNT");
                    login.setClass(activity, LoginActivity.class);
                    if (isForResult) {
                        activity.startActivityForResult(login, resultCode);
                    } else {
                        activity.startActivity(login);
                    }
                    // This dialog is dismissed explicitly on both the confirm and the cancel
                    // button.
                    loginDialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    loginDialog.dismiss();
                }
            }
        });
        loginDialog.show();
    }

    /**
     * 分享文本到剪切板
     *
     * @param activity
     * @param text
     */
    public static void copyTextToClipboard(final Activity activity, final String text) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.text_notify);
        dialog.setMessage(R.string.is_copy_to_clipboard);
        dialog.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Above API 11 the android.content ClipboardManager is used; API 11 and below take
                // the older android.text class. Either way, setText replaces the clipboard content
                // with text.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(text);
                } else {
                    android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(text);
                }
            }
        });
        dialog.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the entry with sharing and the distribution flag both off.
     */
    public static void handleHomeActivity(Context context, HomeMainBodyInfoBean info,String ptag) {
        handleHomeActivityWithOptions(context, info, false, false,ptag);
    }

    public static void handleHomeActivityWithOptions(Context context, HomeMainBodyInfoBean info, boolean isShowShare, boolean isDist,String ptag) {
        Logger.debug("------>>>>handleActivity:");

        // A null entry is only logged, and nothing opens.
        if (info == null) {
            Logger.debug("------>>>>handleActivity:null");
        } else {
            try {
                Intent intent = new Intent();
                String actlink=info.actLink;
                BarcodeUtils.processLink(actlink);
                Logger.debug("------>>>>actlink:"+actlink);
                // The extras are keyed url, EXTRA_TITLE, EXTRA_ACTION for the share flag,
                // EXTRA_DIST and EXTRA_PTAG; any code that reads them must use the same keys.
                intent.putExtra("url", actlink);
                intent.putExtra("EXTRA_TITLE", info.activityName);
                intent.putExtra("EXTRA_ACTION", isShowShare);
                intent.putExtra("EXTRA_DIST", isDist);
                intent.putExtra("EXTRA_PTAG", ptag);
                intent.setClass(context, TWebActivity.class);
                context.startActivity(intent);
            } catch (Exception e1) {
                //不处理
            }
        }
    }

    /**
     * Same launch for a query-result entry, but without ptag or link processing; failures print a
     * stack trace instead of being dropped silently.
     */
    public static void handleQueryActivity(Context context, DistBeanHomeQueryAct.HomeQueryActInfo info, boolean isShowShare, boolean isDist) {
        Logger.debug("------>>>>handleActivity:");

        if (info == null) {
            Logger.debug("------>>>>handleActivity:null");
        } else {
            try {
                Intent intent = new Intent();
                String actlink=info.actLink;
                intent.putExtra("url", actlink);
                intent.putExtra("EXTRA_TITLE", info.activityName);
                intent.putExtra("EXTRA_ACTION", isShowShare);
                intent.putExtra("EXTRA_DIST", isDist);
                intent.setClass(context, TWebActivity.class);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
