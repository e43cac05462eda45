// Stand-in for the UnionPay plugin SDK (no registry serves it): starts the pay screen for a result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {
    /** The request code the pay screen answers under, as the plugin's. */
    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode),
                REQUEST_CODE);
    }
}
