/*
 * Builds a fixed greeting on the shared common_dialog layout with only the right, negative button,
 * labelled from welcome_dialog_start, which dismisses it.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melmeto.android.R;

/**
 * Greets the user after the first login; its one button closes it.
 */
public class WelcomeDialog extends Dialog {

    public WelcomeDialog(Activity activity) {
        super(activity, R.style.CommonDialogStyle);
        // The dialog stays cancelable with the back key, since nothing here changes that setting.
        setContentView(R.layout.common_dialog);
        ((TextView) findViewById(R.id.commonDialogTitleTV)).setText(R.string.welcome_dialog_title);
        ((TextView) findViewById(R.id.commonDialogMessageTV)).setText(R.string.welcome_dialog_message);
        // Hiding the left button and the button divider leaves the start button as the only one.
        findViewById(R.id.commonDialogPositiveTV).setVisibility(View.GONE);
        findViewById(R.id.commonDialogButtonLineV).setVisibility(View.GONE);
        TextView startView = (TextView) findViewById(R.id.commonDialogNegativeTV);
        startView.setText(R.string.welcome_dialog_start);
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
