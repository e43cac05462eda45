/*
 * Keeps one shared PayConfig whose context is replaced on each getInstance call, plus
 * package-private partner, seller and key strings.
 */
package com.melmeto.android.wxapi.channel;

import android.content.Context;

public class PayConfig {
    private Context context;
    private static PayConfig instance;

    private static final int DEFAULT_TIMEOUT = 5 * 60;

    String partnerId = "YOUR_PARTNER_ID";
    String sellerId = "YOUR_SELLER_ID";
    String signKey = "YOUR_SIGN_KEY";
    String secretKey = "YOUR_SECRET_KEY";

    /**
     * Creates the instance lazily under the class lock and overwrites its context on every call.
     */
    public static synchronized PayConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PayConfig();
        }
        instance.setContext(context);
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void placeOrder(String orderNo, String uin) {
    }
}
