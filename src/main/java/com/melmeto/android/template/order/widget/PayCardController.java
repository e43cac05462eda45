/*
 * Drives the card-payment part of an order screen for two cards: a prepaid card entered as a money
 * amount, and a VIP card entered in whole units. onEvent reads the pay-type response and, for each
 * card, shows either its balance and input or its bind link, storing the balances, the unit rate
 * and the discount rules. Each edit to either input is clamped to the balance, turned into a
 * payable sum and reported with both cards' current values through PayListener.onAmountChanged.
 * The class also opens the card-management screens and owns the payment-password dialog and its
 * error dialogs, which pass the typed password back to the listener.
 */
package com.melmeto.android.template.order.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanOrderCardPayType;
import com.melmeto.android.template.user.activity.PrepayCardManageActivity;
import com.melmeto.android.template.user.activity.SetPayPwActivity;
import com.melmeto.android.template.user.activity.VIPCardManageActivity;
import com.melmeto.android.template.user.widget.PayPasswordDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * Description：订单支付——预存卡管理
 */
public class PayCardController implements View.OnClickListener {

    private RelativeLayout preCardDetailLayout;
    private TextView preCardActText;
    private TextView bindPreCardText;
    private View preCardDivider;
    private TextView preCardSumBalance;
    private EditText preCardBalanceInput;
    private TextView preCardPayMoney;
    /**
     * Prepay values are in yuan with two decimals. prepayBalance caps the input, prepayPayAmount
     * is the clamped input, and prepayDiscountMoney is that amount after computeDiscount.
     */
    private BigDecimal prepayBalance = BigDecimal.ZERO;
    private BigDecimal prepayPayAmount = BigDecimal.ZERO;
    private BigDecimal prepayDiscountMoney = BigDecimal.ZERO;

    private RelativeLayout vipCardDetailLayout;
    private TextView bindVipCardText;
    private View vipCardDivider;
    private TextView vipCardSumBalance;
    private EditText vipCardBalanceInput;
    private TextView vipCardPayMoney;
    /**
     * The VIP balance and entered amount are whole numbers. vipPayMoney is the money they convert
     * to at vipRate per 100 units.
     */
    private long vipBalance;
    private BigDecimal vipPayMoney = BigDecimal.ZERO;
    private long vipPayAmount;
    private BigDecimal vipRate = BigDecimal.ZERO;

    /**
     * passwordDialog is created lazily and reused. The two CommonDialogs are rebuilt on every show
     * call.
     */
    private PayPasswordDialog passwordDialog;
    private CommonDialog errorDialog;
    private CommonDialog setPayPwDialog;

    /**
     * Holds the prepay card's discount rules, set by onEvent. While it is null, computeDiscount
     * returns the amount unchanged.
     */
    private BeanOrderCardPayType.PayActInfo payActInfo;
    private PayListener payListener;
    private Activity activity;

    /**
     * Views are found in the activity's current content view, so build the controller after
     * setContentView.
     */
    public PayCardController(Activity activity) {
        this.activity = activity;
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        preCardActText = (TextView) activity.findViewById(R.id.preCardActTV);
        bindPreCardText = (TextView) activity.findViewById(R.id.bindPreCardTV);
        preCardDivider = activity.findViewById(R.id.preCardDetailDivideLine);
        preCardDetailLayout = (RelativeLayout) activity.findViewById(R.id.preCardDetailRL);
        preCardSumBalance = (TextView) activity.findViewById(R.id.preCardSumBalanceTV);
        preCardBalanceInput = (EditText) activity.findViewById(R.id.preCardBalanceET);
        preCardPayMoney = (TextView) activity.findViewById(R.id.preCardPayMoneyTV);

        bindVipCardText = (TextView) activity.findViewById(R.id.bindVIPCardTV);
        vipCardDivider = activity.findViewById(R.id.vipCardDetailDivideLine);
        vipCardDetailLayout = (RelativeLayout) activity.findViewById(R.id.vipCardDetailRL);
        vipCardSumBalance = (TextView) activity.findViewById(R.id.vipCardSumBalanceTV);
        vipCardBalanceInput = (EditText) activity.findViewById(R.id.vipCardBalanceET);
        vipCardPayMoney = (TextView) activity.findViewById(R.id.vipCardPayMoneyTV);
    }

    private void bindListeners() {
        bindPreCardText.setOnClickListener(this);
        bindVipCardText.setOnClickListener(this);

        preCardBalanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims the input to two decimals and cuts leading zeros before afterTextChanged
                // parses it. Any setText done there re-enters this watcher.
                limitDecimalInput(s, preCardBalanceInput);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String temp = s.toString().trim();
                    // Stops on a lone dot, which new BigDecimal would reject, and on text with
                    // more than two decimals. The method returns before the label and report
                    // steps, so the earlier amount stays in effect.
                    if (temp.substring(0).equals(".")
                            || (temp.contains(".") && (temp.length() - 1 - temp.indexOf(".") > 2)))
                        return;

                    BigDecimal inputValue = new BigDecimal(temp);
                    // An entry above the balance is replaced by the balance. With 50.00 available,
                    // typing 80 sets both the amount and the field to 50.00. The setText call
                    // re-enters this watcher with a value equal to the balance, which then takes
                    // the else branch.
                    if (prepayBalance.compareTo(inputValue) == -1) {
                        prepayPayAmount = prepayBalance;
                        preCardBalanceInput.setText("" + prepayPayAmount);
                        preCardBalanceInput.setSelection(preCardBalanceInput
                                .getText().toString().length());
                    } else {
                        prepayPayAmount = inputValue;
                    }

                    Logger.debug("preCardPayBalance--->" + prepayPayAmount);
                    prepayDiscountMoney = computeDiscount(prepayPayAmount);
                } else {
                    // Clearing the field resets both the amount and its discounted value to zero
                    // before the label and report are updated.
                    prepayPayAmount = BigDecimal.ZERO;
                    prepayDiscountMoney = BigDecimal.ZERO;
                }

                // The label shows the amount after computeDiscount, not the raw amount typed.
                preCardPayMoney.setText(activity.getString(R.string.order_pay_prepay_minus)
                        + PriceFormatter.formatYuan(prepayDiscountMoney));

                if (payListener != null) {
                    // Both watchers send all three current values, so the listener always sees
                    // both cards together.
                    payListener.onAmountChanged(prepayPayAmount, vipPayAmount, vipPayMoney);
                }
            }
        });

        vipCardBalanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The text is parsed as an int, so it must be digits within int range; any
                    // other text throws NumberFormatException.
                    long inputValue = Integer.parseInt(s.toString());
                    // This is the same clamp as the prepay input. With a balance of 300, typing
                    // 500 rewrites the field to 300.
                    if (vipBalance < inputValue) {
                        vipPayAmount = vipBalance;
                        vipCardBalanceInput.setText("" + vipPayAmount);
                        vipCardBalanceInput.setSelection(vipCardBalanceInput
                                .getText().toString().length());
                    } else {
                        vipPayAmount = inputValue;
                    }

                    // Dividing by 100 always terminates, so divide needs no scale here, and the
                    // product is rounded half-down to cents. Rate 1.5 with 250 units gives 2.5 ×
                    // 1.5 = 3.75. Rate 0.35 with 3 units gives 0.0105, which rounds to 0.01.
                    vipPayMoney = vipRate.multiply(new BigDecimal(vipPayAmount)
                            .divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                } else {
                    vipPayAmount = 0;
                    vipPayMoney = BigDecimal.ZERO;
                }

                vipCardPayMoney.setText(activity.getString(R.string.order_pay_prepay_minus)
                        + PriceFormatter.formatYuan(vipPayMoney));

                if (payListener != null) {
                    payListener.onAmountChanged(prepayPayAmount, vipPayAmount, vipPayMoney);
                }
            }
        });
    }

    /**
     * Applies the stored prepay activity to an amount and returns what remains after the discount.
     * An unknown activity type, or no activity, returns the input as is.
     */
    private BigDecimal computeDiscount(BigDecimal bigDecimal) {
        // 按预存卡活动计算扣除优惠后的金额
        if (payActInfo != null) {
            if ("stair".equals(payActInfo.activityType)) {
                // 阶梯
                long num = bigDecimal
                        .divide(payActInfo.thresholdAmount, 0, BigDecimal.ROUND_DOWN).intValue();
                if (num != 0) {
                    BigDecimal money = payActInfo.discountAmount
                            .multiply(new BigDecimal(num));
                    bigDecimal = bigDecimal.subtract(money);
                }
            } else if ("common".equals(payActInfo.activityType)) {
                // 普通的
                List<BeanOrderCardPayType.DiscountListItem> list = payActInfo.discountList;
                if (list != null && list.size() > 0) {
                    // In the common rule, the largest threshold the amount reaches wins, and only
                    // its discount is subtracted. With tiers 100→5 and 200→15, 250 gives 235 and
                    // 150 gives 145, while 50 matches no tier and stays 50. Because the comparison
                    // is strict against a start of zero, a tier with threshold 0 is never chosen.
                    // Among equal thresholds, the first one wins.
                    BigDecimal tempThresholdAmount = BigDecimal.ZERO;
                    BigDecimal tempDiscountAmount = BigDecimal.ZERO;
                    for (int i = 0; i < list.size(); i++) {
                        if (bigDecimal.compareTo(list.get(i).thresholdAmount) >= 0
                                && tempThresholdAmount
                                .compareTo(list.get(i).thresholdAmount) == -1) {
                            tempThresholdAmount = list.get(i).thresholdAmount;
                            tempDiscountAmount = list.get(i).discountAmount;
                        }
                    }
                    Logger.debug("tempThresholdAmount--->"
                            + tempThresholdAmount);
                    Logger.debug("tempDiscountAmount--->"
                            + tempDiscountAmount);
                    bigDecimal = bigDecimal
                            .subtract(tempDiscountAmount);
                }
            }
        }

        return bigDecimal;
    }

    @Override
    public void onClick(View v) {
        // Both card-management screens are started with request code 3000, and their results come
        // back to the host activity's onActivityResult.
        switch (v.getId()) {
            case R.id.bindPreCardTV: {
                Intent intent = new Intent(activity, PrepayCardManageActivity.class);
                activity.startActivityForResult(intent, 3000);
            }
            break;

            case R.id.bindVIPCardTV: {
                Intent intent = new Intent(activity, VIPCardManageActivity.class);
                activity.startActivityForResult(intent, 3000);
            }
            break;
        }
    }

    public void onEvent(BeanOrderCardPayType bean) {
        // An unsuccessful response changes nothing. On success, bean.data must be non-null. Each
        // item updates one card's section, so a later item for the same card overrides an earlier
        // one.
        if (bean.isSuccessCode()) {
            List<BeanOrderCardPayType.PayTypeItem> list = bean.data;
            for (int i = 0; i < list.size(); i++) {
                BeanOrderCardPayType.PayTypeItem item = list.get(i);
                // Items matching this payType drive the prepay views and always replace
                // payActInfo, even with null. The isBind check then chooses between the bound
                // details and the bind link.
                if ("".equals(item.payType)) {
                    payActInfo = item.act;
                    if ("".equals(item.isBind)) {
                        preCardDetailLayout.setVisibility(View.VISIBLE);
                        preCardDivider.setVisibility(View.VISIBLE);
                        preCardActText.setVisibility(View.VISIBLE);
                        bindPreCardText.setVisibility(View.GONE);

                        // The balance is rounded half-up to two decimals, so the cap, the shown
                        // balance and the hint agree; 12.345 becomes 12.35.
                        prepayBalance = item.balance.setScale(2, BigDecimal.ROUND_HALF_UP);
                        preCardSumBalance.setText(PriceFormatter.formatYuan(prepayBalance));
                        preCardBalanceInput.setHint(activity.getString(R.string.order_pay_prepay_max_tip)
                                + PriceFormatter.formatAmountFromString(prepayBalance.toString()));

                        // 阶梯的信息
                        if (payActInfo != null) {
                            // The stair rule shows one threshold/discount pair. The common rule
                            // joins one entry per tier, separated by semicolons.
                            if ("stair".equals(payActInfo.activityType)) {
                                // 阶梯
                                preCardActText.setText(activity.getString(R.string.order_pay_prepay_act_title,
                                        payActInfo.thresholdAmount, payActInfo.discountAmount));
                            } else if ("common".equals(payActInfo.activityType)) {
                                // 普通的
                                List<BeanOrderCardPayType.DiscountListItem> list1 = payActInfo.discountList;
                                if (list1 != null && list1.size() > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (int j = 0; j < list1.size(); j++) {
                                        if (builder.length() != 0) {
                                            builder.append(";");
                                        }

                                        builder.append(activity.getString(R.string.order_pay_prepay_act_title,
                                                list1.get(j).thresholdAmount, list1.get(j).discountAmount));
                                    }

                                    preCardActText.setText(builder.toString());
                                }
                            }
                        }
                    } else {
                        preCardDetailLayout.setVisibility(View.GONE);
                        preCardDivider.setVisibility(View.GONE);
                        // INVISIBLE keeps the activity text's space in the layout, while the bind
                        // link takes over.
                        preCardActText.setVisibility(View.INVISIBLE);
                        bindPreCardText.setVisibility(View.VISIBLE);
                    }
                } else if ("vipCard".equals(list.get(i).payType)) {
                    if ("".equals(item.isBind)) {
                        vipCardDetailLayout.setVisibility(View.VISIBLE);
                        vipCardDivider.setVisibility(View.VISIBLE);
                        bindVipCardText.setVisibility(View.GONE);

                        // longValue drops any fraction of the VIP balance. The rate is kept as
                        // received for the conversion in the VIP watcher.
                        vipBalance = item.balance.longValue();
                        vipRate = item.rate;
                        vipCardSumBalance.setText("" + vipBalance);
                        vipCardBalanceInput.setHint(activity.getString(R.string.order_pay_prepay_max_tip)
                                + vipBalance);
                    } else {
                        vipCardDetailLayout.setVisibility(View.GONE);
                        vipCardDivider.setVisibility(View.GONE);
                        bindVipCardText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void showPasswordDialog() {
        // The dialog and its input callback are created once and reused on later calls.
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(activity);
            passwordDialog.setOnPasswordInputListener(new PayPasswordDialog.OnPasswordInputListener() {
                @Override
                public void onPasswordInput(String password) {
                    if (payListener != null) {
                        payListener.onPasswordEntered(password);
                    }
                }
            });
        }

        passwordDialog.show();
    }

    public void dismissPasswordDialog() {
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
    }

    /**
     * Shows count in the message. passwordDialog must already exist, so call showPasswordDialog
     * first, because both buttons use it. The positive button clears the password input and asks
     * for it again. The negative button opens SetPayPwActivity with request code 2000 and closes
     * the password dialog.
     */
    public void showPaySafeErrorDialog(int count) {
        setPayPwDialog = new CommonDialog.Builder()
                .setContext(activity).setTitle(activity.getString(R.string.pay_safe_error_dialog_title))
                .setGravity(Gravity.CENTER).setMessage(activity.getString(R.string.pay_safe_error_dialog_message, "" + count))
                .setPositiveButton(activity.getString(R.string.pay_safe_error_dialog_title_post)).setNegativeButton(activity.getString(R.string.user_forget_pwd))
                .setCancelable(false).build();

        setPayPwDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 重新输入
                    setPayPwDialog.dismiss();
                    passwordDialog.clearInput();
                    passwordDialog.requestInput();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // 忘记密码
                    setPayPwDialog.dismiss();
                    Intent intent = new Intent(activity, SetPayPwActivity.class);
                    activity.startActivityForResult(intent, 2000);
                    passwordDialog.clearInput();
                    passwordDialog.dismiss();
                }
            }
        });

        setPayPwDialog.show();
    }

    /**
     * Uses the same forget-password path as above. Here the positive button closes both dialogs
     * instead of retrying, and it also needs passwordDialog to exist.
     */
    public void showPasswordErrorDialog(String message) {
        errorDialog = new CommonDialog.Builder().setContext(activity).setTitle(activity.getString(R.string.pay_safe_error_dialog_title)).setGravity(Gravity.CENTER).setMessage(message)
                .setPositiveButton(activity.getString(R.string.text_cancel)).setNegativeButton(activity.getString(R.string.user_forget_pwd)).setCancelable(false).build();

        errorDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 取消
                    errorDialog.dismiss();
                    passwordDialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // 忘记密码
                    errorDialog.dismiss();
                    Intent intent = new Intent(activity, SetPayPwActivity.class);
                    activity.startActivityForResult(intent, 2000);
                    passwordDialog.clearInput();
                    passwordDialog.dismiss();
                }
            }
        });

        errorDialog.show();
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    /**
     * Rewrites the field in place rather than rejecting keys, and every setText call triggers the
     * attached watchers again. More than two decimals are cut, so "12.345" becomes "12.34". A
     * leading zero followed by a digit is cut to "0", so "05" becomes "0", while "0.5" is kept.
     */
    public static void limitDecimalInput(CharSequence s, EditText editText) {
        String temp = s.toString();
        if ((temp.contains("."))
                && (temp.length() - 1 - temp.indexOf(".")) > 2) {
            temp = temp.substring(0, temp.indexOf(".") + 3);
            editText.setText(temp);
            editText.setSelection(temp.length());
        }
        if (temp.trim().substring(0).equals(".")) {
            temp = "" + temp;
            editText.setText(temp);
            editText.setSelection(temp.length());
        }
        if (temp.startsWith("0") && temp.trim().length() > 1
                && !temp.substring(1, 2).equals(".")) {
            editText.setText(temp.substring(0, 1));
            editText.setSelection(1);
        }
    }

    /**
     * Receives the typed payment password. After every edit to either card input, it also receives
     * the prepay amount, the VIP units and the VIP money value.
     */
    public interface PayListener {
        void onPasswordEntered(String password);

        void onAmountChanged(BigDecimal prepayAmount, long vipAmount, BigDecimal vipMoney);
    }
}
