/*
 * Keeps one shared handler that passes login, launch-for-result, refresh, close and
 * URL-interception requests to a single registered ActionListener. It also opens an activity link
 * in DistWebActivity and asks before copying text to the clipboard. The forwarding methods do
 * nothing until setListener has been called. Without a listener, interceptUrl returns false.
 */
package com.dranerel.distribution.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.R;
import com.dranerel.distribution.base.activity.DistWebActivity;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.lib.base.util.Logger;

public class ActionHandler {

    /**
     * Created lazily by getInstance. Because the field is public, code that reads it directly may
     * still see null.
     */
    public static ActionHandler instance;
    private ActionListener listener;

    /**
     * Synchronizing on the class means two threads making the first call at once still create only
     * one instance.
     */
    static synchronized public ActionHandler getInstance() {
        if (instance == null) {
            instance = new ActionHandler();
        }
        return instance;
    }

    /**
     * Only one listener is held, so each call replaces the previous one. Passing null turns
     * forwarding off.
     */
    public void setListener(ActionListener actionlistener) {
        listener = actionlistener;
    }

    public void requestLogin() {
        if (listener != null) {
            listener.onLoginNeeded();
        }
    }

    public void launchForResult(ApActivity context, int requestCode) {
        if (listener != null) {
            listener.startForResult(context, requestCode);
        }
    }

    public void refresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void close() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * False means the URL was not handled here, which is also the result when no listener is set.
     */
    public boolean interceptUrl(ApActivity context, String url) {
        if (listener != null) {
            return listener.interceptUrl(context, url);
        } else {
            return false;
        }
    }

    /**
     * 打开活动链接
     *
     * @param bean
     */
    public void openActivityLink(Context context, DistBeanHomeQueryAct.HomeQueryActInfo bean, boolean isShowShare, boolean isDist) {
        Logger.d("------>>>>handleActivity:");
        if (bean == null) {
            Logger.d("------>>>>handleActivity:null");
        } else {
            // Any exception while building or starting the intent is caught and printed, so a bad
            // link does not crash the caller.
            try {
                Intent intent = new Intent();
                String actlink = bean.actLink;
                // The extras are read back by plain string keys, so renaming a key here must be
                // matched where the extras are read.
                intent.putExtra("url", actlink);
                intent.putExtra("EXTRA_TITLE", bean.activityName);
                intent.putExtra("EXTRA_ACTION", isShowShare);
                intent.putExtra("EXTRA_DIST", isDist);
                intent.setClass(context, DistWebActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹框提示是否复制到剪贴板
     *
     * @param activity
     * @param string
     */
    public void copyToClipboard(final Activity activity, final String string) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.dist_tip);
        dialog.setMessage(R.string.is_copy_to_clipboard);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // SDK_INT above 11 uses android.content.ClipboardManager. At 11 or below (for
                // example, 11 itself) the older android.text.ClipboardManager is used. Both come
                // from the same CLIPBOARD_SERVICE.
                if (Build.VERSION.SDK_INT > 11) {
                    android.content.ClipboardManager c = (android.content.ClipboardManager) activity
                            .getSystemService(Activity.CLIPBOARD_SERVICE);
                    c.setText(string);
                } else {
                    android.text.ClipboardManager c = (android.text.ClipboardManager) activity
                            .getSystemService(Activity.CLIPBOARD_SERVICE);
                    c.setText(string);
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog, so nothing is copied.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface ActionListener {
        public void onLoginNeeded();

        public void startForResult(ApActivity context, int requestCode);

        public void onRefresh();

        public void onClose();

        public boolean interceptUrl(ApActivity context, String url);
    }
}
