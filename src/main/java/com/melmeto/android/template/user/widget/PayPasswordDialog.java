/*
 * A dialog holding a single numeric password field capped at six characters. A text watcher calls
 * the listener as soon as the length reaches six, so the dialog needs no confirm button. Callers
 * set the listener and show the dialog. After a rejected password they can call clearInput and
 * requestInput to take another attempt.
 */
package com.melmeto.android.template.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;

import com.melmeto.android.R;

/**
 * Asks for the 6-digit pay password and hands it over as soon as the sixth digit is typed.
 */
public class PayPasswordDialog extends Dialog {
    /**
     * Used for both the length filter and the completion check, so the two always agree.
     */
    private static final int PASSWORD_LENGTH = 6;
    private final EditText passwordEdit;
    private OnPasswordInputListener listener;

    public PayPasswordDialog(Activity activity) {
        super(activity);
        setTitle(R.string.pay_password_input_title);
        passwordEdit = new EditText(activity);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter blocks input beyond six characters, so the watcher never sees more than six.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six characters. Deleting the sixth
                // digit and typing it again fires a second time. While no listener is set, a
                // complete entry is ignored.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onPasswordInput(s.toString());
                }
            }
        });
        setContentView(passwordEdit);
        // Requests that the soft keyboard be shown whenever the dialog's window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        // Empty text has length 0, so clearing never calls the listener.
        passwordEdit.setText("");
    }

    public void requestInput() {
        passwordEdit.requestFocus();
    }

    public interface OnPasswordInputListener {
        void onPasswordInput(String password);
    }
}
