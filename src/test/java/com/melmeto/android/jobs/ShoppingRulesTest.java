/*
 * Robolectric tests of the rules behind single widgets, each fed Gson-parsed response beans
 * without a server. screen() builds a bare ApActivity whose content is a FrameLayout with id main;
 * popups and floor holders attach there. Gson parses leniently, so the fixtures use unquoted keys
 * and single quotes. The spec popup's tags are found by walking its content tree in child order,
 * and assertions rely on that order matching the attribute and value order in the JSON.
 */
package com.melmeto.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.google.gson.Gson;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanCartPage;
import com.melmeto.android.template.bean.BeanHomeSeckillActivity;
import com.melmeto.android.template.bean.BeanMoreStandard;
import com.melmeto.android.template.bean.BeanProductDetail;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;
import com.melmeto.android.template.home.fragment.FakeCartView;
import com.melmeto.android.template.home.view.holder.ViewType11;
import com.melmeto.android.template.home.view.holder.ViewType3;
import com.melmeto.android.template.product.view.ProductAttrPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the product and cart screens rest on: spec combinations, flash-sale countdown phases, cart totals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShoppingRulesTest {
    private static final Gson GSON = new Gson();

    private static ApActivity screen() {
        // setup() runs the activity through create, start and resume, so views added to it can be
        // shown and clicked.
        ApActivity activity = Robolectric.buildActivity(ApActivity.class).setup().get();
        FrameLayout main = new FrameLayout(activity);
        main.setId(R.id.main);
        activity.setContentView(main);
        return activity;
    }

    /**
     * Depth-first in child order, so tags come out in layout order: here red, blue, S, L.
     */
    private static void tags(View view, List<TagView> into) {
        if (view instanceof TagView) {
            into.add((TagView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tags(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Colour red 2 / blue 3, size S 5 / L 7; only red-S (10) and blue-L (21) exist. */
    @Test
    public void specCombinations() {
        // Each value id maps to a prime; an existing spec is listed under the product of its
        // values' primes: red 2 times S 5 is 10, blue 3 times L 7 is 21.
        BeanMoreStandard standard = GSON.fromJson("{code:1000,primeMap:{1:2,2:3,3:5,4:7},data:{catena:["
                + "{proAttr:'颜色',proAttrId:1,arrValueList:[{proAttrValue:'红',proAttrValueId:1,proAttrId:1},{proAttrValue:'蓝',proAttrValueId:2,proAttrId:1}]},"
                + "{proAttr:'尺码',proAttrId:2,arrValueList:[{proAttrValue:'S',proAttrValueId:3,proAttrId:2},{proAttrValue:'L',proAttrValueId:4,proAttrId:2}]}],"
                + "values:[{primeSum:10,itemCode:'RED-S'},{primeSum:21,itemCode:'BLUE-L'}]}}", BeanMoreStandard.class);
        BeanProductDetail detail = GSON.fromJson("{code:1000,data:{itemCode:'RED-S',single:'N',attrList:[],imageList:[],"
                + "salePrice:10,inventory:5,maxBuyCount:5}}", BeanProductDetail.class);
        final List<String> chosen = new ArrayList<>();
        ProductAttrPopup popup = new ProductAttrPopup(new ProductAttrPopup.PopupListener() {
            public void onDismissed() {
            }

            public void onShown() {
            }

            public void onItemCodeSelected(String itemCode) {
                chosen.add(itemCode);
            }

            public void onConfirm(int mode, int quantity) {
            }
        });
        // 7 (L) divides 21, so L must be available; 11 divides neither 10 nor 21, so it is not.
        assertTrue(popup.hasAvailableValue(standard, 7));
        assertFalse(popup.hasAvailableValue(standard, 11));

        popup.show(screen(), ProductAttrPopup.MODE_ADD_TO_CART, detail, standard, false);
        List<TagView> tags = new ArrayList<>();
        tags(popup.popupWindow.getContentView(), tags);
        TagView red = tags.get(0), blue = tags.get(1), small = tags.get(2), large = tags.get(3);
        assertTrue(red.isEnabled() && blue.isEnabled() && small.isEnabled() && large.isEnabled());
        // After choosing S, only red-S exists: blue is disabled, while L stays enabled so the size
        // can still change.
        small.performClick();
        assertTrue(red.isEnabled());
        assertFalse(blue.isEnabled());
        assertTrue(large.isEnabled());
        // No item code is reported until each attribute has a value.
        assertTrue(chosen.isEmpty());
        red.performClick();
        // With red and S chosen, 10 identifies RED-S and the listener receives that code once.
        assertEquals("[RED-S]", chosen.toString());
    }

    /** The countdown text of a flash-sale floor whose sale runs from begin to end. */
    private static TextView flashSale(ApActivity activity, long begin, long end) {
        ViewType11 holder = new ViewType11(activity);
        View view = holder.createView((ViewGroup) activity.findViewById(R.id.main));
        HomeMainBodyBean body = GSON.fromJson("{title:'限时秒杀',list:[{activityId:'A03'}]}", HomeMainBodyBean.class);
        // Times are epoch milliseconds; the text is set when the holder binds.
        body.seckillProduct = GSON.fromJson("{code:1000,data:{actBegintime:" + begin + ",actEndtime:" + end
                + ",list:[{pName:'泡腾片',actPrice:59}]}}", BeanHomeSeckillActivity.class);
        holder.bindView(body);
        return (TextView) view.findViewById(R.id.describeTV);
    }

    /** Before the sale it counts down to the start, then to the end, then says it is over. */
    @Test
    public void flashSaleCountdownPhases() {
        ApActivity activity = screen();
        long now = System.currentTimeMillis();
        assertTrue(flashSale(activity, now + 60_000, now + 120_000).getText().toString().startsWith("距开始"));
        assertTrue(flashSale(activity, now - 60_000, now + 60_000).getText().toString().startsWith("距结束"));
        assertEquals(activity.getString(R.string.main_seckill_has_over), flashSale(activity, now - 120_000, now - 60_000).getText().toString());
        // Starts 2 seconds ahead; idling the main looper 3 seconds lets the countdown pass the
        // start and switch to counting down to the end.
        TextView starting = flashSale(activity, now + 2_000, now + 600_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(starting.getText().toString().startsWith("距结束"));
    }

    /** A two-banner floor given three banners shows the first two. */
    @Test
    public void dualBannerFloorShowsTheFirstTwo() {
        ApActivity activity = screen();
        ViewType3 holder = new ViewType3(activity);
        View view = holder.createView((ViewGroup) activity.findViewById(R.id.main));
        // Three banners are given; the second image being clickable shows the second banner was
        // bound.
        holder.bindView(GSON.fromJson("{list:[{bannerImg:'http://b/1.jpg'},{bannerImg:'http://b/2.jpg'},{bannerImg:'http://b/3.jpg'}]}", HomeMainBodyBean.class));
        assertTrue(view.findViewById(R.id.cateSDV2).hasOnClickListeners());
    }

    /** The total and count take the selected lines that can be bought; a selected sold-out line counts for nothing. */
    @Test
    public void cartSelectionTotals() {
        FakeCartView cart = new FakeCartView(screen());
        cart.onEvent(GSON.fromJson("{code:1000,data:{list:[{name:'国内仓',list:["
                + "{cid:'1',itemCode:'A',salePrice:19.90,num:2,maxBuy:5,inventory:9,selectFlag:'Y',isLike:'N'},"
                + "{cid:'2',itemCode:'B',salePrice:100,num:1,maxBuy:5,inventory:9,selectFlag:'N',isLike:'N'},"
                + "{cid:'3',itemCode:'C',salePrice:50,num:1,maxBuy:5,inventory:0,selectFlag:'Y',isLike:'N'}]},"
                + "{name:'保税仓',list:[{cid:'4',itemCode:'D',salePrice:0.30,num:3,maxBuy:5,inventory:9,selectFlag:'Y',isLike:'N'}]}]}}",
                BeanCartPage.class));
        // A 19.90 times 2 is 39.80, B is unselected, C has no inventory so counts nothing, D 0.30
        // times 3 is 0.90: 40.70 in all.
        assertEquals("￥40.70", ((TextView) cart.findViewById(R.id.tv_all_price)).getText().toString());
        // Pieces counted the same way: 2 of A plus 3 of D.
        assertEquals("5", cart.getTotalNum());
        // With B unselected the select-all box stays unchecked.
        assertFalse(((android.widget.CheckBox) cart.findViewById(R.id.cb_selectAll)).isChecked());
    }
}
