/*
 * Offers two ways to reach a verification code from SMS. A ContentObserver on the SMS provider
 * posts an empty message with what 0 to the caller's handler on any change. readLatestCode queries
 * the inbox for the newest message from a fixed sender and extracts a code from its body. The
 * caller must pair registerObserver with unregisterObserver around the observer's use.
 */
package com.melmeto.android.template.sms;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.dranerel.lib.base.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeHelper {
    private Context context;
    private static String SENDER_NUMBER = "10690000000000";
    private static int CODE_LENGTH = 6;
    public ContentObserver smsObserver;

    public SmsCodeHelper(Context context, final Handler handler) {
        this.context = context;

        // Runs on the handler's thread and fires on every SMS provider change, not only on
        // messages from the fixed sender.
        smsObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                Logger.log("SHOPAPP", "onChange");
                handler.sendEmptyMessage(0);
            }
        };
    }

    public void registerObserver() {
        // Passing true also reports changes under descendant paths such as inbox.
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(smsObserver);
    }

    public String readLatestCode(Activity context) {
        String code;
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"address", "person", "body"};
        String selection = " address='" + SENDER_NUMBER + "' ";
        String[] selectionArgs = new String[]{};
        // Newest first, so moveToFirst below lands on the latest message from the sender.
        String sortOrder = "date" + " desc";
        Cursor cur = null;

        // Above API 11, loadInBackground is called directly, so the query runs synchronously on
        // the calling thread; older versions use managedQuery.
        if (Build.VERSION.SDK_INT > 11) {
            CursorLoader cursor = new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
            cur = cursor.loadInBackground();
        } else {
            cur = context.managedQuery(uri, projection, selection, selectionArgs, sortOrder);
        }
        Logger.log("SHOPAPP", "cur = " + cur + " " + (cur != null ? cur.getCount() : 0));
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // Only the first row is read, and the body string is copied out before the cursor is
            // closed.
            String body = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
            // The body carries the verification code, so only its length is logged
            Logger.log("SHOPAPP", "body length = " + body.length());
            cur.close();
            code = extractCode(body, CODE_LENGTH);
        } else {
            if (cur != null) {
                cur.close();
            }
            // A null cursor or zero rows gives null.
            return null;
        }
        return code;
    }

    public String extractCode(String text, int length) {
        // Looks for a run of exactly CODE_LENGTH letters or digits with no alphanumeric on either
        // side: "Your code is A1B2C3." gives A1B2C3, while "code123456" gives nothing because that
        // run is ten characters long.
        Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{" + CODE_LENGTH + "})(?![a-zA-Z0-9])");
        String match = null;
        final Matcher m = p.matcher(text);
        if (m.find()) {
            match = m.group(0);
        }
        return match;
    }
}
