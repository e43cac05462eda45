package com.melmeto.android.Jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melmeto.android.Jpush.bean.JPushBean;
import com.melmeto.android.template.TemplateActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push the user opened, whose extras are JSON under JPushInterface.EXTRA_EXTRA, and
 * hands them to TemplateActivity as a JPushBean under the same key.
 */
public class FakeApPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        Intent main = new Intent(context, TemplateActivity.class);
        main.putExtra(JPushInterface.EXTRA_EXTRA, JSON.parseObject(extras, JPushBean.class));
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(main);
    }
}
