/*
 * Binds a MessageInfo to a message row: title, content with spaces stripped, a formatted
 * timestamp, an image from titleImg, and read or unread colours. Read state comes from comparing
 * the message time with a time stored in AppPrefs, not from a field on the item.
 */
package com.dranerel.distribution.message.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;

public class DistMessageAdapter extends CommonAdapter<MessageInfo> {
    private Context context;

    public DistMessageAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(final AdapterHelper helper, final MessageInfo item) {
        helper.setText(R.id.tv_dist_message_name, item.title);
        // replace removes every ordinary space, not only leading and trailing ones; tabs and
        // newlines stay.
        helper.setText(R.id.tv_dist_message_content, item.content.replace(" ",""));
        String crtTime = item.notifyTime;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The parsed long goes to SimpleDateFormat.format, which treats a Number as milliseconds
        // since the epoch in the device's time zone.
        String crtTimeString = formatter.format(BarcodeUtils.parseLong(crtTime));
        helper.setText(R.id.tv_dist_message_time, crtTimeString);
        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.iv_dist_message_image);
        ImageLoader.showUrl(draweeView, item.titleImg);
        // Messages older than the stored read time count as read
        boolean isRead = BarcodeUtils.parseLong(crtTime) < AppPrefs.getTimeNotify();
        // Example: notifyTime 1000 against a stored 2000 gives the read colours; equal values
        // count as unread because the test is strictly less-than. Both branches set the same four
        // views, so each bind fixes the row's look from this item alone.
        if (isRead) {
            helper.setTextColorRes(R.id.tv_dist_message_name, R.color.dist_message_text_readed);
            helper.setTextColorRes(R.id.tv_dist_message_content, R.color.dist_message_text_readed);
            helper.setBackgroundColorRes(R.id.tv_dist_message_flag_line, R.color.dist_message_readed);
            helper.setTextColorRes(R.id.tv_dist_message_time, R.color.dist_message_text_readed);
        } else {
            helper.setTextColorRes(R.id.tv_dist_message_content, R.color.common_light_gray);
            helper.setTextColorRes(R.id.tv_dist_message_time, R.color.common_light_gray);
            helper.setTextColorRes(R.id.tv_dist_message_name, R.color.black);
            helper.setBackgroundColorRes(R.id.tv_dist_message_flag_line, R.color.dist_message_unread);
        }

    }
}
