/*
 * The same product grid, fixed to the EXEMPTION channel and titled from the EXTRA_TITLE extra
 * instead of the channel name extra.
 */
package com.melmeto.android.template.home.activity;

/**
 * 关税豁免频道的商品列表
 */
public class ExemptionActivity extends CategoryActivity {
    private static final String CHANNEL_CODE = "EXEMPTION";

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("EXTRA_TITLE");
    }

    @Override
    protected String getChannelCode() {
        return CHANNEL_CODE;
    }
}
