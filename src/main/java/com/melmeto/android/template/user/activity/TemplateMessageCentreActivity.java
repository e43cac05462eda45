/*
 * Shows summaries of the newest logistics and property messages. Tapping either row lists the
 * messages of that kind in one shared list below. onCreate requests getMessageCentre, and the row
 * taps request the logistics or property list with argument 0. Replies arrive on the default
 * EventBus: the summary reply fills the two text rows, and both list replies go through
 * showMessages, which replaces the shared adapter's rows and toggles the empty-state text. Each
 * request shows the loading indicator and each reply hides it.
 */
package com.melmeto.android.template.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanLogisAssistantList;
import com.melmeto.android.template.bean.BeanMessageCentre;
import com.melmeto.android.template.bean.BeanPropertyMessageList;
import com.melmeto.android.template.bean.inner.MessageItem;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 消息中心: the latest logistics and property (assets) messages; tapping a kind lists its messages.
 */
public class TemplateMessageCentreActivity extends ApActivity implements View.OnClickListener {
    private TextView logisticsText;
    private TextView assetsText;
    /**
     * Only a successful list reply changes this view; the summary reply leaves it alone.
     */
    private TextView noDataText;
    /**
     * Holds whichever kind of message replied last; a later reply of the other kind replaces its
     * rows.
     */
    private MessageAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message_centre_activity);
        logisticsText = (TextView) findViewById(R.id.logisticsTV);
        assetsText = (TextView) findViewById(R.id.assetsTV);
        noDataText = (TextView) findViewById(R.id.noDataTV);
        messageAdapter = new MessageAdapter(this);
        ((ListView) findViewById(R.id.messageLV)).setAdapter(messageAdapter);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.logisticsRL).setOnClickListener(this);
        findViewById(R.id.assetsRL).setOnClickListener(this);
        // Registered before the first request so that the summary reply is delivered.
        EventBus.getDefault().register(this);
        showLoading();
        UserApiClient.loadService().getMessageCentre();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.logisticsRL:
                showLoading();
                // Only 0 is ever sent as the argument from this screen; it is passed to the API
                // unchanged.
                UserApiClient.loadService().getLogisAssistantList(0);
                break;
            case R.id.assetsRL:
                showLoading();
                UserApiClient.loadService().getPropertyMessageList(0);
                break;
        }
    }

    public void onEvent(BeanMessageCentre bean) {
        hideLoading();
        // Both the success code and non-null data are required; otherwise the summary rows keep
        // their previous text and an error is shown.
        if (bean.isSuccessCode() && bean.data != null) {
            logisticsText.setText(bean.data.logisticsContent);
            assetsText.setText(bean.data.assetsContent);
        } else {
            showError(bean);
        }
    }

    public void onEvent(BeanLogisAssistantList bean) {
        // A reply without data passes null as the list straight to showMessages.
        showMessages(bean, bean.data == null ? null : bean.data.list);
    }

    public void onEvent(BeanPropertyMessageList bean) {
        showMessages(bean, bean.data == null ? null : bean.data.list);
    }

    /**
     * Shared by both list replies. On success it replaces the rows and shows noDataText when the
     * adapter is empty: 0 rows gives VISIBLE, 3 rows gives GONE. On failure the rows already shown
     * stay in place.
     */
    private void showMessages(BaseResponse bean, List<MessageItem> messages) {
        hideLoading();
        if (bean.isSuccessCode()) {
            messageAdapter.setData(messages);
            noDataText.setVisibility(messageAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            showError(bean);
        }
    }

    /**
     * Shows the generic network text for an error code or an empty desc, and the server's desc
     * otherwise.
     */
    private void showError(BaseResponse bean) {
        ToastHelper.showError(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
    }

    /**
     * Static because it needs nothing from the activity except the context passed in.
     */
    static class MessageAdapter extends CommonAdapter<MessageItem> {
        MessageAdapter(Context context) {
            super(context, R.layout.user_message_item);
        }

        @Override
        protected void convert(AdapterHelper helper, MessageItem item) {
            helper.setText(R.id.titleTV, item.title);
            helper.setText(R.id.contentTV, item.content);
            // createTime is shown as received, with no formatting.
            helper.setText(R.id.timeTV, item.createTime);
        }
    }
}
