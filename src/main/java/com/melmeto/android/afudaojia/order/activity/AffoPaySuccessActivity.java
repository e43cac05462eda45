/*
 * Shows the payment-success screen with two exits: one to the home screen and one to the order
 * list on its waiting-for-delivery tab. The top back button just closes the screen.
 */
package com.melmeto.android.afudaojia.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.home.AffoHomeActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;

public class AffoPaySuccessActivity extends ApActivity implements View.OnClickListener{

    private TextView orderText;
    private TextView mainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_pay_success_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mainText = (TextView) findViewById(R.id.mainTV);
        orderText = (TextView) findViewById(R.id.orderTV);

        mainText.setOnClickListener(this);
        orderText.setOnClickListener(this);
    }

    /**
     * Handles the two text links. Any click that reaches this method finishes the screen, so the
     * one chosen replaces it rather than stacking on top.
     */
    @Override
    public void onClick(View v) {
        if (v == mainText) {
            Intent intent = new Intent(context, AffoHomeActivity.class);
            startActivity(intent);
        } else if (v == orderText) {
            Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
            intent.putExtra("EXTRA_FROM", "WAITDELIVER");
            intent.putExtra("EXTRA_TAB", 1);
            startActivity(intent);
        }
        // Runs for every click, including one from a view other than the two links, which would
        // close the screen without opening anything.
        finish();
    }
}
