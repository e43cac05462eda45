/*
 * Binds order-notice MessageInfo rows: title, order id, commission, source and formatted time,
 * plus colours by read state and a source link. Tapping the link opens a screen chosen by
 * orderSourceType and passes orderSourceContent as the extra that screen takes. The Context given
 * to the constructor is kept because the link handler starts activities from it.
 */
package com.dranerel.distribution.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.home.activity.TemplateMallCardActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.base.util.Logger;

import java.text.SimpleDateFormat;

public class DistOrderMessageAdapter extends CommonAdapter<MessageInfo> {
    private Context context;

    public DistOrderMessageAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(AdapterHelper helper, final MessageInfo item) {
        helper.setText(R.id.tv_dist_message_order_name, item.title);
        helper.setText(R.id.tv_dist_message_order_id, item.orderId);
        // The commission is always displayed through PriceFormatter.formatYuan, never as the raw
        // field.
        helper.setText(R.id.tv_dist_message_order_commission, PriceFormatter.formatYuan(item.commission));
        helper.setText(R.id.tv_dist_message_order_source, item.orderSource);
        String crtTime = item.notifyTime;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same formatting as the general message adapter: notifyTime is parsed to a long and
        // formatted as epoch milliseconds in the device time zone.
        helper.setText(R.id.tv_dist_message_order_time, formatter.format(BarcodeUtils.parseLong(crtTime)));

        // Source "3" hides the link view. Every other value, including null, shows it, and both
        // branches set visibility so each bind decides it afresh.
        if ("3".equals(item.orderSource)) {
            helper.getView(R.id.tv_dist_message_order_source_url).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_dist_message_order_source_url).setVisibility(View.VISIBLE);
        }


        // isRead is compared as a string: only exactly "1" gives the read palette, while "0", null
        // or any other value gets the unread colours. Both branches colour the same ten views,
        // values and their labels alike.
        if ("1".equals(item.isRead)) {
            helper.setTextColorRes(R.id.tv_dist_message_order_name, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_time, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_id, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_commission, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_amount, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_source, R.color.dist_message_text_readed);

            helper.setTextColorRes(R.id.tv_dist_message_order_id_name, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_commission_name, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_amount_name, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_order_source_name, R.color.dist_message_text_readed);
        } else {
            helper.setTextColorRes(R.id.tv_dist_message_order_name, R.color.dranerel_c4);
            helper.setTextColorRes(R.id.tv_dist_message_order_time, R.color.common_light_gray);
            helper.setTextColorRes(R.id.tv_dist_message_order_id, R.color.dranerel_c4);
            helper.setTextColorRes(R.id.tv_dist_message_order_commission, R.color.dist_message_order_commision);
            helper.setTextColorRes(R.id.tv_dist_message_order_amount, R.color.dist_message_order_commision);
            helper.setTextColorRes(R.id.tv_dist_message_order_source, R.color.dranerel_c4);

            helper.setTextColorRes(R.id.tv_dist_message_order_id_name, R.color.dranerel_c4);
            helper.setTextColorRes(R.id.tv_dist_message_order_commission_name, R.color.dranerel_c4);
            helper.setTextColorRes(R.id.tv_dist_message_order_amount_name, R.color.dranerel_c4);
            helper.setTextColorRes(R.id.tv_dist_message_order_source_name, R.color.dranerel_c4);
        }

        // The listener is set on every bind, even while the link view is hidden; the final item
        // lets it read this row's message when tapped.
        helper.setOnClickListener(R.id.tv_dist_message_order_source_url, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Logger.log("orderSource:" + item.orderSource);

                // Types are matched ignoring case, so "product" also opens the product page; a
                // type matching none of the four branches does nothing on tap.
                if ("PRODUCT".equalsIgnoreCase(item.orderSourceType)) {
                    intent.setClass(context, DistProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.orderSourceContent);
                    context.startActivity(intent);
                } else if ("ESSAY".equalsIgnoreCase(item.orderSourceType)) {
                    // Essays get orderSourceContent as the EID together with the ENTER_FROM_REEDIT
                    // action, while products get the same field as the item code.
                    intent.setClass(context, DistPreviewActivity.class);
                    intent.putExtra("EXTRA_EID", item.orderSourceContent);
                    intent.putExtra("EXTRA_ACTION", "ENTER_FROM_REEDIT");
                    context.startActivity(intent);
                } else if ("SHOPCARD".equalsIgnoreCase(item.orderSourceType)) {
                    // The card screen is opened with no extras, so no message data reaches it.
                    intent.setClass(context, TemplateMallCardActivity.class);
                    context.startActivity(intent);
                } else if ("HOMEPAGE".equalsIgnoreCase(item.orderSourceType)) {
                    intent.setClass(context, DistPersonalHomePageActivity.class);
                    // The home page opens with the user's own uin stored in prefs, not with any
                    // value from the message.
                    intent.putExtra("EXTRA_G_CHAN", AppPrefs.getUin());
                    context.startActivity(intent);
                }
            }
        });

    }
}
