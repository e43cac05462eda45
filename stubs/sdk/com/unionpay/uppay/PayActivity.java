// Stand-in for the UnionPay plugin's pay screen (no registry serves it): answers that the user cancelled.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Finishes at once with the "pay_result" extra its caller reads. */
public class PayActivity extends Activity {
    /** The pay answer: "cancel"; only a test sets "success" (paid) or "fail". */
    public static String result = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
