/*
 * Builds a configurable dialog on the shared common_dialog layout. Builder collects text, gravity,
 * button and cancel settings, and build passes it to the private constructor, which fills the
 * views once and hides any text view whose text is empty. Button taps go to an optional
 * OnDialogClickListener and then dismiss the dialog, and show and dismiss are reported to an
 * optional OnDialogStateListener. Both listeners are read when the event fires, so they may be set
 * at any time after build. The tag passed to listeners is always 0.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeto.android.R;

/**
 * A dialog with a title, a message or a content layout, and up to two buttons. A tap on a button
 * is reported as DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and closes the dialog.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private OnDialogClickListener clickListener;
    private OnDialogStateListener stateListener;

    private CommonDialog(Builder builder) {
        // The Builder's context must be set by now, since the dialog is created with it.
        super(builder.context, R.style.CommonDialogStyle);
        setContentView(R.layout.common_dialog);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        bindText(R.id.commonDialogTitleTV, builder.title, builder.titleGravity);
        TextView messageView = bindText(R.id.commonDialogMessageTV, builder.message, builder.messageGravity);
        // A limit of 0 or less means no limit; otherwise the message scrolls inside the given
        // number of lines.
        if (builder.maxLines > 0) {
            messageView.setMaxLines(builder.maxLines);
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // The content layout is inflated into commonDialogContentFL and attached, so its views
        // belong to this dialog.
        if (builder.contentLayout != 0) {
            getLayoutInflater().inflate(builder.contentLayout, (ViewGroup) findViewById(R.id.commonDialogContentFL), true);
        }
        // Passing null when the cancel button is off makes bindText hide it, whatever positive
        // text was set.
        TextView positiveView = bindText(R.id.commonDialogPositiveTV,
                builder.showCancelButton ? builder.positiveText : null, Gravity.CENTER);
        TextView negativeView = bindText(R.id.commonDialogNegativeTV, builder.negativeText, Gravity.CENTER);
        // positiveColor holds a color resource id, and 0 keeps the color from the layout.
        if (builder.positiveColor != 0) {
            positiveView.setTextColor(getContext().getResources().getColor(builder.positiveColor));
        }
        // The divider between the buttons shows only when both are visible, as left after bindText
        // hid any empty one.
        boolean bothButtons = positiveView.getVisibility() == View.VISIBLE && negativeView.getVisibility() == View.VISIBLE;
        findViewById(R.id.commonDialogButtonLineV).setVisibility(bothButtons ? View.VISIBLE : View.GONE);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (stateListener != null) {
                    stateListener.onDialogShow(0, CommonDialog.this);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (stateListener != null) {
                    stateListener.onDialogDismiss(0, CommonDialog.this);
                }
            }
        });
    }

    /**
     * Sets the text and gravity and hides the view with GONE when the text is null or empty, so
     * unset fields take no space.
     */
    private TextView bindText(int viewId, CharSequence text, int gravity) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        view.setGravity(gravity);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDialogStateListener(OnDialogStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons get this listener, so any id other than the positive one means the
        // negative button.
        int which = v.getId() == R.id.commonDialogPositiveTV ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        if (clickListener != null) {
            clickListener.onDialogClick(0, which, this);
        }
        // The click listener runs before dismiss, so it still sees the dialog open; dismiss then
        // fires onDialogDismiss.
        dismiss();
    }

    public interface OnDialogClickListener {
        void onDialogClick(int tag, int which, Dialog dialog);
    }

    public interface OnDialogStateListener {
        void onDialogShow(int tag, Dialog dialog);

        void onDialogDismiss(int tag, Dialog dialog);
    }

    /**
     * Fields start at the defaults: centered title and message, no line limit, no content layout
     * and the cancel button shown. The dialog is cancelable both by the back key and by a touch
     * outside.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int titleGravity = Gravity.CENTER;
        private int messageGravity = Gravity.CENTER;
        private int maxLines;
        private int contentLayout;
        private int positiveColor;
        private boolean showCancelButton = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        /**
         * Call this first: the resource-id overloads read text through the context, and build
         * needs it to create the dialog.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        /** Sets the gravity of both the title and the message. */
        public Builder setGravity(int gravity) {
            // The later setting wins, so setGravity(LEFT) followed by setTitleGravity(CENTER)
            // leaves the title centered and the message on the left.
            this.titleGravity = gravity;
            this.messageGravity = gravity;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /** Limits the message to this many lines, scrolling within them. */
        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        /** Shows this layout below the message; its views are found with the dialog's findViewById. */
        public Builder setContentLayout(int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public Builder setPositiveButton(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            return setPositiveButton(context.getText(resId));
        }

        public Builder setPositiveButtonColor(int colorRes) {
            this.positiveColor = colorRes;
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(context.getText(resId));
        }

        /** The left (positive) button is the cancel one; false hides it. */
        public Builder setShowCancelButton(boolean show) {
            this.showCancelButton = show;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one Builder can produce
         * several.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
