/*
 * Shows the user's commission and the cash that can be taken, the payout account, any cash-out
 * under way and past cash-outs, and runs two forms confirmed by SMS: one asks for cash, the other
 * binds a payout account. onCreate sends the money, phone and bank-list requests, plus the three
 * account requests in loadAccount. Each reply arrives in its own onEvent method and fills a field
 * or a view. The fields phone, account and banks are set only by those replies and are read by the
 * click handlers, so the forms depend on those replies having arrived. A successful cash-out or
 * binding calls loadAccount again, so the shown account, detail and history catch up.
 */
package com.dranerel.distribution.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanAccountInfo;
import com.dranerel.distribution.bean.DistBeanApplyExtractCash;
import com.dranerel.distribution.bean.DistBeanBankList;
import com.dranerel.distribution.bean.DistBeanBindAccountSms;
import com.dranerel.distribution.bean.DistBeanBindBankAccount;
import com.dranerel.distribution.bean.DistBeanExtractCashDetail;
import com.dranerel.distribution.bean.DistBeanExtractCashSms;
import com.dranerel.distribution.bean.DistBeanGetPhone;
import com.dranerel.distribution.bean.DistBeanUserExtractCashHistory;
import com.dranerel.distribution.bean.DistBeanUserMoney;
import com.dranerel.distribution.bean.inner.RecordInfo;
import com.dranerel.lib.api.UserRequest;
import com.dranerel.lib.bean.BaseResponse;

import de.greenrobot.event.EventBus;

/**
 * 现金分佣: the commission and the cash that can be taken, the account it goes to, the cash-out in
 * progress and the past ones; cashing out and binding a bank card (or, without a bank, an Alipay
 * account), each confirmed by an SMS code sent to the user's phone.
 */
public class DistCashCommissionActivity extends ApActivity implements View.OnClickListener {
    /**
     * Binding type sent with the bind request and saved after it: BANK when a bank was picked,
     * ALIPAY when the bank line is empty.
     */
    private static final String TYPE_BANK = "BANK";
    private static final String TYPE_ALIPAY = "ALIPAY";
    /**
     * Set from the phone reply and null until that reply comes; it is sent as it is with both SMS
     * requests and with the cash request.
     */
    private String phone;
    /**
     * Payout account from the account-info reply; the cash form refuses to send while it is empty.
     */
    private String account;
    /**
     * Bank names for the picker; null until the bank list arrives, so the bank line does nothing
     * before then.
     */
    private String[] banks;
    private EditText amountEdit;
    private EditText codeEdit;
    private EditText bindAccountEdit;
    private EditText bindNameEdit;
    private EditText bindCodeEdit;
    private TextView bankText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_cash_commission_activity);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.dist_cash_title);
        amountEdit = (EditText) findViewById(R.id.amountET);
        codeEdit = (EditText) findViewById(R.id.codeET);
        bindAccountEdit = (EditText) findViewById(R.id.bindAccountET);
        bindNameEdit = (EditText) findViewById(R.id.bindNameET);
        bindCodeEdit = (EditText) findViewById(R.id.bindCodeET);
        bankText = (TextView) findViewById(R.id.bankTV);
        int[] buttons = {R.id.backBtn, R.id.smsBtn, R.id.cashBtn, R.id.bankTV, R.id.bindSmsBtn, R.id.bindBtn};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Only the money reply hides this, so the loading view lasts until that one answer,
        // whatever order the other replies come in.
        showLoading();
        UserRequest.loadService().getMoney2(null);
        UserRequest.loadService().getUsersPhone2();
        UserRequest.loadService().getBankList2();
        loadAccount();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the three account views; it runs at start and after a successful cash-out or
     * binding.
     */
    private void loadAccount() {
        UserRequest.loadService().getExtractAccountInfo2();
        UserRequest.loadService().getExtractDetail2();
        UserRequest.loadService().getExtractCashHistory();
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks below.
     */
    private String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.smsBtn) {
            UserRequest.loadService().sendExtractCashSms2(phone);
        } else if (id == R.id.cashBtn) {
            // All three are required: the account comes from the server, the amount and the SMS
            // code from the user; if any one is missing, the fill-in toast shows and nothing is
            // sent.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(text(amountEdit)) || TextUtils.isEmpty(text(codeEdit))) {
                ToastHelper.show(context, getString(R.string.dist_cash_fill));
                return;
            }
            showLoading();
            // The amount goes as the trimmed text; it is not parsed or range-checked here.
            UserRequest.loadService().applyExtractCash2(account, phone, text(codeEdit), text(amountEdit));
        } else if (id == R.id.bankTV) {
            if (banks != null) {
                new AlertDialog.Builder(this).setItems(banks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen name goes into the bank line, which later decides both the
                        // bank name sent and the BANK or ALIPAY type.
                        bankText.setText(banks[which]);
                    }
                }).show();
            }
        } else if (id == R.id.bindSmsBtn) {
            UserRequest.loadService().sendBindSms(phone);
        } else if (id == R.id.bindBtn) {
            if (TextUtils.isEmpty(text(bindAccountEdit)) || TextUtils.isEmpty(text(bindNameEdit)) || TextUtils.isEmpty(text(bindCodeEdit))) {
                ToastHelper.show(context, getString(R.string.dist_cash_fill));
                return;
            }
            String bankName = bankText.getText().toString();
            showLoading();
            // Example: with no bank picked, the bank line is empty, so bankName is "" and the type
            // is ALIPAY; after a bank is picked, the same fields go with that bank's name and the
            // type BANK.
            UserRequest.loadService().bindBankAccount2(text(bindAccountEdit), text(bindNameEdit), bankName, phone, text(bindCodeEdit),
                    TextUtils.isEmpty(bankName) ? TYPE_ALIPAY : TYPE_BANK);
        }
    }

    /**
     * Shared ending of the SMS, cash and bind replies: it clears loading, then shows the given
     * success text, or the server's desc on failure.
     */
    private void toastResult(BaseResponse bean, int successRes) {
        hideLoading();
        ToastHelper.show(context, bean.isSuccessCode() ? getString(successRes) : bean.desc);
    }

    public void onEvent(DistBeanUserMoney bean) {
        hideLoading();
        // Both amounts go through formatYuan into one line, commission first and then money.
        if (bean.isSuccessCode() && bean.data != null) {
            ((TextView) findViewById(R.id.moneyTV)).setText(getString(R.string.dist_cash_money,
                    PriceFormatter.formatYuan(bean.data.commission), PriceFormatter.formatYuan(bean.data.money)));
        } else {
            ToastHelper.show(context, getString(R.string.text_network_error));
        }
    }

    public void onEvent(DistBeanGetPhone bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            phone = bean.data.phone;
        }
    }

    public void onEvent(DistBeanBankList bean) {
        if (bean.isSuccessCode() && bean.data != null && bean.data.list != null) {
            banks = bean.data.list.toArray(new String[0]);
            // The bank-list reply also prefills the holder name in the bind form.
            bindNameEdit.setText(bean.data.userName);
        }
    }

    public void onEvent(DistBeanAccountInfo bean) {
        // An empty account counts as none bound: account stays null and the cash form stays
        // blocked.
        if (bean.isSuccessCode() && bean.data != null && !TextUtils.isEmpty(bean.data.account)) {
            account = bean.data.account;
            ((TextView) findViewById(R.id.accountTV)).setText(getString(R.string.dist_cash_account,
                    TextUtils.isEmpty(bean.data.bankName) ? "" : bean.data.bankName, account, bean.data.userName));
        }
    }

    public void onEvent(DistBeanExtractCashDetail bean) {
        TextView detailText = (TextView) findViewById(R.id.detailTV);
        // The detail line shows only when a money value came back; otherwise, including on
        // failure, it is hidden.
        if (bean.isSuccessCode() && bean.data != null && bean.data.money != null) {
            detailText.setText(getString(R.string.dist_cash_detail, PriceFormatter.formatYuan(bean.data.money), bean.data.account));
            detailText.setVisibility(View.VISIBLE);
        } else {
            detailText.setVisibility(View.GONE);
        }
    }

    public void onEvent(DistBeanUserExtractCashHistory bean) {
        if (bean.isSuccessCode() && bean.data != null) {
            StringBuilder lines = new StringBuilder();
            for (RecordInfo record : bean.data) {
                // One line per record, holding title, formatted amount and time two spaces apart;
                // the last newline is trimmed, and an empty list gives empty text.
                lines.append(record.title).append("  ").append(PriceFormatter.formatYuan(record.amount)).append("  ").append(record.createTime).append('\n');
            }
            ((TextView) findViewById(R.id.historyTV)).setText(lines.toString().trim());
        }
    }

    public void onEvent(DistBeanExtractCashSms bean) {
        toastResult(bean, R.string.dist_cash_sms_sent);
    }

    public void onEvent(DistBeanBindAccountSms bean) {
        toastResult(bean, R.string.dist_cash_sms_sent);
    }

    public void onEvent(DistBeanApplyExtractCash bean) {
        toastResult(bean, R.string.dist_cash_applied);
        // The toast shows either way, but only a success refreshes the money line and the account
        // views.
        if (bean.isSuccessCode()) {
            UserRequest.loadService().getMoney2(null);
            loadAccount();
        }
    }

    public void onEvent(DistBeanBindBankAccount bean) {
        toastResult(bean, R.string.dist_cash_bound);
        if (bean.isSuccessCode()) {
            // The type is worked out from the bank line again, by the same rule as in the request,
            // and stored together with the bound account text.
            AppPrefs.setCashType(TextUtils.isEmpty(bankText.getText()) ? TYPE_ALIPAY : TYPE_BANK);
            AppPrefs.setBindInfo(text(bindAccountEdit));
            loadAccount();
        }
    }
}
