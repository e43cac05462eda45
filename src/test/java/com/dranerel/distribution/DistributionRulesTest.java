/*
 * Robolectric tests for the distribution screens. The shown() helper inflates the product info
 * layout, binds a product with the given prices through ProductInfoView, and reads back which
 * price views are visible. A second test opens an essay link through AppJsonRouter and starts the
 * preview activity from the intent the router fired.
 */
package com.dranerel.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.product.detail.ProductInfoView;

import com.melmeto.android.router.AppJsonRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The rules the distribution screens rest on: how the sale price against the market price reads, and that only its
 * owner may edit an essay.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionRulesTest {

    /** The discount and the struck market price a product shows for its two prices. */
    private static String shown(float market, float sale, int maxBuyCount) {
        // The page is bound via onBindView before bindData, so that bindData can find its views.
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dist_product_detail_info, null);
        ProductInfoView info = new ProductInfoView(RuntimeEnvironment.getApplication(), () -> { });
        info.onBindView(0, page, null);
        DistBeanProductDetail bean = new DistBeanProductDetail();
        bean.data = new DistBeanProductDetail.Data();
        bean.data.marketPrice = market;
        bean.data.salePrice = sale;
        bean.data.maxBuyCount = maxBuyCount;
        // Inventory and one image are set so the bean is complete enough to bind.
        bean.data.inventory = 5;
        bean.data.imageList = Collections.singletonList("img/item/1.png");
        info.bindData(bean);
        TextView discount = page.findViewById(R.id.discoutTV);
        TextView marketPrice = page.findViewById(R.id.marketPriceTV);
        // Returns the discount, market price, sale price and an optional 限购, with "-" in place of
        // each hidden view, so one string captures every visibility.
        return (discount.getVisibility() == View.VISIBLE ? discount.getText() : "-") + " "
                + (marketPrice.getVisibility() == View.VISIBLE ? marketPrice.getText() : "-") + " "
                + ((TextView) page.findViewById(R.id.priceTV)).getText()
                + (page.findViewById(R.id.limitTV).getVisibility() == View.VISIBLE ? " 限购" : "");
    }

    @Test
    public void discountShowsOnlyBelowTheMarketPriceAndNeverAsTenOrZero() {
        // 659 / 890 = 0.7404, which shows as 7.4折 with the market price struck beside it.
        assertEquals("7.4折 ￥890.00 ￥659.00", shown(890f, 659f, 3));
        // Equal prices, or a sale price above the market price, hide both the discount and the
        // market price.
        assertEquals("- - ￥100.00", shown(100f, 100f, 3));
        assertEquals("- - ￥120.00", shown(100f, 120f, 3));
        // 99.96 / 100 would read 10.0折, so the discount is hidden. With maxBuyCount 1 the limit
        // tag shows, while the other cases use 3 and don't show it.
        assertEquals("- - ￥99.96 限购", shown(100f, 99.96f, 1));
        // 0.01 / 100 would read 0.0折, so the discount is hidden but the market price stays.
        assertEquals("- ￥100.00 ￥0.01", shown(100f, 0.01f, 3));
    }

    @Test
    public void anEssayLinkOfAnotherUserOpensItsPreviewWithoutEditing() {
        ApActivity activity = Robolectric.setupActivity(ApActivity.class);
        // openUrl returns true for a type 531 link whose isOwner is "0".
        assertTrue(AppJsonRouter.openUrl(activity, "https://m.shop.example/a.html?appJson={\"type\":531,\"eid\":\"E3\",\"isOwner\":\"0\",\"can_quote\":\"1\"}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ENTER_FROM_INCLUDE", intent.getStringExtra("EXTRA_ACTION"));
        // The started intent marks the include entry and carries no owner extra.
        assertFalse(intent.hasExtra("EXTRA_ISOWNER"));
        ActivityController<DistPreviewActivity> preview = Robolectric.buildActivity(DistPreviewActivity.class, intent).setup();
        // Without ownership the edit button is gone, while can_quote "1" keeps the quote button
        // visible.
        assertEquals(View.GONE, preview.get().findViewById(R.id.editBtn).getVisibility());
        assertEquals(View.VISIBLE, preview.get().findViewById(R.id.quoteBtn).getVisibility());
        // Ends the preview's lifecycle so it doesn't outlive the test.
        preview.pause().stop().destroy();
    }
}
