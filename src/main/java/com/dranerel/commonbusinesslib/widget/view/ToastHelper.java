/*
 * Shows toasts under many names. Every method except showLong ends in one LENGTH_SHORT
 * Toast.makeText call through show, and the resource-id forms first turn the id into text with the
 * context.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts under the names the screens use for each kind of notice.
 */
public class ToastHelper {

    /**
     * Every alias below funnels into this method, so a change to the duration or style here
     * reaches all of them except showLong.
     */
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves the resource with context.getText, which keeps any styling in the string, then
     * shows it short. An unknown id makes getText throw Resources.NotFoundException.
     */
    public static void show(Context context, int resId) {
        show(context, context.getText(resId));
    }

    /**
     * The only LENGTH_LONG toast; it calls Toast directly rather than show.
     */
    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * From here on each method only forwards to show, so they differ by name alone.
     */
    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showInfo(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTip(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showNotice(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showAlert(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWarning(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSuccessToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showFailure(Context context, CharSequence text) {
        show(context, text);
    }
}
