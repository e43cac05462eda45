/*
 * Handles an incoming SMS broadcast by rebuilding each message from the intent's PDU array. For
 * each message it logs the body length and the sender. When a sender address is present, it
 * searches the body for a six-digit code with extractCode and logs whether one was found.
 */
package com.melmeto.android.template.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.dranerel.lib.base.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {
    /**
     * Matches exactly six digits with no digit on either side: in "code 482913 valid" it finds
     * 482913, but "1234567" yields nothing because every six-digit run there borders another
     * digit.
     */
    private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        SmsMessage sms = null;
        String format = intent.getStringExtra("format");
        for (Object pdu : pdus) {
            // Above API 22 the format extra goes to the two-argument createFromPdu added in API
            // 23; older versions use the single-argument form.
            if (android.os.Build.VERSION.SDK_INT > 22) {
                sms = SmsMessage.createFromPdu((byte[]) pdu, format);
            } else {
                sms = SmsMessage.createFromPdu((byte[]) pdu);
            }
            String message = sms.getMessageBody(); // 短信内容
            // The body carries the verification code, so only its length is logged
            Logger.log("短信内容", "message length：" + (message == null ? 0 : message.length()));
            String from = sms.getOriginatingAddress();// 短信来源
            Logger.log("短信来源", "from ：" + from);
            if (!TextUtils.isEmpty(from)) {
                String code = extractCode(message);
                if (!TextUtils.isEmpty(code)) {
                    Logger.log("SHOPAPP", "code found");
                }
            }
        }
    }

    /**
     * 根据正则表达式匹配验证码
     */
    private String extractCode(String patternContent) {
        // A null or empty body returns null before any pattern is compiled.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        Pattern p = Pattern.compile(codePattern);
        Matcher m = p.matcher(patternContent);
        // Only the first match is returned; any later codes in the body are ignored.
        if (m.find()) {
            return m.group();
        }
        return null;
    }
}
