/*
 * Binds each finance MessageInfo to one list row, writing its title, content and notifyTime as
 * plain text.
 */
package com.dranerel.distribution.message.adapter;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.inner.MessageInfo;

public class DistFinanceMessageAdapter extends CommonAdapter<MessageInfo> {
    public Context context;

    public DistFinanceMessageAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(AdapterHelper helper, MessageInfo item) {
        helper.setText(R.id.titleTv, item.title);
        helper.setText(R.id.contentTv, item.content);
        helper.setText(R.id.timeTv, item.notifyTime);
    }
}
