/*
 * Runs the countdown on a verification-code TextView: each tick shows the whole seconds left and
 * keeps the view disabled, and the end restores the obtain text and enables it again. The timer
 * runs only after the caller calls start().
 */
package com.dranerel.commonbusinesslib.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

/**
 * 验证码CountDownTimer
 */
public class CodeTimer extends CountDownTimer {
  private Context context;
  private TextView codeView;

  public CodeTimer(Context context, TextView codeText, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.context = context;
    this.codeView = codeText;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division drops the fraction, so 59,999 ms left shows as 59.
    codeView.setText((millisUntilFinished / 1000) + context.getString(R.string.seconds));
    codeView.setEnabled(false);
  }

  @Override
  public void onFinish() {
    codeView.setText(context.getString(R.string.obtain));
    codeView.setEnabled(true);
  }
}
