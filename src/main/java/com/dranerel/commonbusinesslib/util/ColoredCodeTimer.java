/*
 * Runs the same countdown on a verification-code TextView as the uncoloured timer, and also
 * recolours the view. Each tick shows whole seconds, sets base_color_BC4 and disables the view;
 * the end restores the obtain text, sets common_blue and enables the view again. The caller must
 * call start().
 */
package com.dranerel.commonbusinesslib.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

/**
 * 验证码CountDownTimer(带颜色设置)
 */
public class ColoredCodeTimer extends CountDownTimer {
  private Context context;
  private TextView codeView;

  public ColoredCodeTimer(Context context, TextView codeText, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.context = context;
    this.codeView = codeText;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    codeView.setText((millisUntilFinished / 1000) + context.getString(R.string.seconds));
    codeView.setTextColor(context.getResources().getColor(R.color.base_color_BC4));
    codeView.setEnabled(false);
  }

  @Override
  public void onFinish() {
    codeView.setText(context.getString(R.string.obtain));
    codeView.setTextColor(context.getResources().getColor(R.color.common_blue));
    codeView.setEnabled(true);
  }
}
