/*
 * Shows a bottom popup where the shopper picks one value per attribute group and a quantity, then
 * adds to cart or buys. show() must run first: it inflates the layout, builds one TagFlowLayout
 * per group in bean.data.catena order, then binds image and price. Each value maps through
 * bean.primeMap to a prime. A combination counts as available when some SKU's primeSum in
 * bean.data.values is a multiple of the product of its primes. A full selection whose product
 * equals a primeSum yields that SKU's itemCode. Results reach the host through PopupListener,
 * including confirm clicks with mode and quantity.
 */
package com.melmeto.android.template.product.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.TimeUtils;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagAdapter;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagFlowLayout;
import com.dranerel.commonbusinesslib.widget.flowlayout.TagView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanMoreStandard;
import com.melmeto.android.template.bean.BeanProductDetail;
import com.melmeto.android.template.bean.inner.ProductDetailAttr;

import java.util.ArrayList;
import java.util.Set;

/**
 * 商品选择规格Popup
 *
 */

public class ProductAttrPopup implements View.OnClickListener {

    /**
     * Modes passed to show(). Outside MODE_SELECT only the confirm button is shown, and its tag
     * carries the mode back to onConfirm.
     */
    public final static int MODE_ADD_TO_CART = 1;    //加入购物车
    public final static int MODE_BUY_NOW = 2;        //立即购买
    public final static int MODE_SELECT = 3;        //选择商品属性
    public PopupWindow popupWindow;
    public View controlView;
    public TextView buyNumText;
    public TextView numText;
    public Button confirmButton;
    public PopupListener listener;
    /**
     * Chosen count, kept between 1 and maxBuyCount by the minus and plus handlers. It is reset to
     * 1 by bindAttributeViews, and also whenever nothing is selected or the product is over.
     */
    public int quantity = 1;
    private View contentView;
    private Context context;
    private LinearLayout attrLayout;
    private SimpleDraweeView imageView;
    private TextView titleText;
    private TextView priceText;
    private View closeButton;
    private View reductionView;
    private View addView;
    private TextView taxText;        // 税金
    private TextView taxHintText;    // 税金提示
    private TextView taxTitleText;    // 关税
    private View addCartButton;        // 加入购物车
    private View buyButton;            // 立即抢购
    private View buyLayout;    // 底部控件的父控件

    /**
     * Every tag view from every group in one flat list, filled as each adapter builds its tags;
     * refreshAttributeStates walks it to enable or disable values.
     */
    private ArrayList<TagView> tagViews = new ArrayList<>();
    /**
     * One layout per attribute group, added in the same order as bean.data.catena, so index i here
     * and catena.get(i) describe the same group; both prime-product helpers depend on that
     * alignment.
     */
    private ArrayList<TagFlowLayout> tagFlowLayouts = new ArrayList<TagFlowLayout>();

    private BeanProductDetail productDetail;
    private View popRoot;


    public ProductAttrPopup(PopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the close button or the popup root dismisses, which reaches the host as
            // onDismissed through the listener set in show().
            case R.id.closeBtn:
            case R.id.popRL:
                popupWindow.dismiss();
                break;
            case R.id.reductionTV:
                // Never goes below 1; the buttons are re-evaluated even when the count did not
                // change.
                if (quantity > 1) {
                    quantity--;
                    numText.setText(quantity + "");
                    buyNumText.setText(context.getString(R.string.product_attr_num, quantity));
                }
                refreshQuantityButtons();
                break;
            case R.id.addTV:
                // The upper bound is the product's maxBuyCount; at the limit a tap leaves quantity
                // unchanged.
                if (quantity < Integer.valueOf(productDetail.data.maxBuyCount)) {
                    quantity++;
                    numText.setText(quantity + "");
                    buyNumText.setText(context.getString(R.string.product_attr_num, quantity));
                }
                refreshQuantityButtons();
                break;
            case R.id.confirmBtn:
                // Confirming while any group has no selection shows a toast and keeps the popup
                // open.
                if (!isAllAttributesSelected()) {
                    ToastHelper.show(context, context.getString(R.string.product_attr_sorry_attr));
                    return;
                }
                popupWindow.dismiss();
                // show() stored the mode on this button, so the listener gets the mode the popup
                // was opened with.
                int mode = (int) v.getTag();
                listener.onConfirm(mode, quantity);
                break;
            case R.id.popAddCartBtn: // 商品详情的添加购物车按钮
                if (!isAllAttributesSelected()) {
                    ToastHelper.show(context, context.getString(R.string.product_attr_sorry_attr));
                    return;
                }
                popupWindow.dismiss();
                listener.onConfirm(MODE_ADD_TO_CART, quantity);
                break;
            case R.id.popBuyBtn: // 商品详情的购买按钮
                if (!isAllAttributesSelected()) {
                    ToastHelper.show(context, context.getString(R.string.product_attr_sorry_attr));
                    return;
                }
                popupWindow.dismiss();
                listener.onConfirm(MODE_BUY_NOW, quantity);
                break;
        }
    }

    /**
     * Rebuilds the whole popup on every call. bindAttributeViews must run before
     * confirmButton.setTag and bindProductDetail, because it looks up the views and resets
     * quantity. The closing refreshAttributeStates(false, ...) sets the initial enablement without
     * reporting an item code. flagProductOver suppresses preselection and disables the buy
     * buttons.
     */
    public void show(ApActivity activity, int mode, BeanProductDetail detail, final BeanMoreStandard bean, final boolean flagProductOver) {
        productDetail = detail;
        context = activity;
        // Without clearing, the lists would still hold views from the previously inflated layout.
        tagViews.clear();
        tagFlowLayouts.clear();

        contentView = View.inflate(context, R.layout.product_attribute_pop, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The focusable window, the outside-touchable flag and the background together let touches
        // outside the sheet dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_have_share_top_pop));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                listener.onDismissed();
            }
        });

        bindAttributeViews(bean, contentView, mode, flagProductOver);

        confirmButton.setTag(mode);

        bindProductDetail(detail, flagProductOver);
        refreshAttributeStates(false, flagProductOver, bean);

        // The popup is anchored to the bottom of the activity's R.id.main view, and onShown is
        // reported only after showAtLocation.
        popupWindow.showAtLocation((View) activity.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        listener.onShown();
    }

    /**
     * 绑定商品属性的View
     *
     * @param bean
     * @param view
     * @param mode
     */
    private void bindAttributeViews(final BeanMoreStandard bean, View view, int mode, final boolean flagProductOver) {
        quantity = 1;

        attrLayout = (LinearLayout) view.findViewById(R.id.attrLL);
        imageView = (SimpleDraweeView) view.findViewById(R.id.imageIV);
        titleText = (TextView) view.findViewById(R.id.titleTV);
        priceText = (TextView) view.findViewById(R.id.priceTV);
        buyNumText = (TextView) view.findViewById(R.id.buyNumTV);
        closeButton = view.findViewById(R.id.closeBtn);
        reductionView = view.findViewById(R.id.reductionTV);
        addView = view.findViewById(R.id.addTV);
        numText = (TextView) view.findViewById(R.id.numTV);
        taxText = (TextView) view.findViewById(R.id.taxTV);
        taxHintText = (TextView) view.findViewById(R.id.taxHintTV);
        taxTitleText = (TextView) view.findViewById(R.id.taxTitleTV);
        confirmButton = (Button) view.findViewById(R.id.confirmBtn);
        controlView = view.findViewById(R.id.controlView);
        popRoot = view.findViewById(R.id.popRL);
        addCartButton = view.findViewById(R.id.popAddCartBtn);
        buyButton = view.findViewById(R.id.popBuyBtn);
        buyLayout = view.findViewById(R.id.buyLL);

        // Single-spec items in select mode get one button labelled buy instead of the
        // add-to-cart/buy pair. Other items in select mode show the pair.
        if (productDetail.data.single.equals("Y") && mode == MODE_SELECT) {
            confirmButton.setText(R.string.product_detail_title_buy);
            buyLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setText(R.string.text_confirm);
            buyLayout.setVisibility(mode == MODE_SELECT ? View.VISIBLE : View.GONE);
            confirmButton.setVisibility(mode == MODE_SELECT ? View.GONE : View.VISIBLE);
        }

        closeButton.setOnClickListener(this);
        reductionView.setOnClickListener(this);
        addView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        popRoot.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        imageView.setAspectRatio(1);

        // One row per attribute group; each of the group's values becomes a tag in that row's
        // TagFlowLayout.
        for (final BeanMoreStandard.Catena catena : bean.data.catena) {
            final View attributeItem = View.inflate(context, R.layout.product_attribute_item, null);
            final TagFlowLayout attrTFL = (TagFlowLayout) attributeItem.findViewById(R.id.attrTFL);
            TextView attrName = (TextView) attributeItem.findViewById(R.id.attrName);
            attrName.setText(catena.proAttr);
            attrName.setTextColor(context.getResources().getColor(R.color.base_color_BC3));
            TagAdapter<BeanMoreStandard.ArrValueList> tagAdapter = new TagAdapter<BeanMoreStandard.ArrValueList>(catena.arrValueList) {

                @Override
                public View getView(TagView tagView, FlowLayout parent, final int position, BeanMoreStandard.ArrValueList attrValue) {
                    TextView attr = (TextView) View.inflate(context, R.layout.product_attribute_tv, null);
                    attr.setText(attrValue.proAttrValue);
                    attr.setTag(attrValue);
                    // A value whose prime divides no SKU's primeSum is disabled from the start.
                    tagView.setEnabled(hasAvailableValue(bean, bean.primeMap.get(attrValue.proAttrValueId)));
                    tagViews.add(tagView);
                    // Values already in the product's attrList are preselected, so the popup opens
                    // on the SKU currently displayed. When the product is over, nothing is
                    // preselected.
                    for (ProductDetailAttr attrV : productDetail.data.attrList) {
                        if (attrValue.proAttrValueId == attrV.proAttrValueId) {
                            if (!flagProductOver) {
                                attrTFL.selectTag(tagView, position);
                            }
                            Logger.log("attrValue.id:" + attrValue.proAttrValueId);
                        }
                    }
                    return attr;
                }
            };
            attrTFL.setAdapter(tagAdapter);

            attrTFL.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Any tap re-evaluates every tag against the new selection. isRefresh true
                    // lets a complete selection report its itemCode. flagProductOver is passed as
                    // false here.
                    refreshAttributeStates(true, false, bean);
                    return true;
                }
            });

            tagFlowLayouts.add(attrTFL);
            attrLayout.addView(attributeItem);
        }
    }

    /**
     * Scans the SKUs until one primeSum is a multiple of prime, and returns false when there are
     * no SKUs. Example: with SKUs whose primeSum is 10 and 21, prime 5 gives true and prime 11
     * gives false.
     */
    public boolean hasAvailableValue(BeanMoreStandard bean, int prime) {
        boolean hasAvailableValue = false;
        for (BeanMoreStandard.Value value : bean.data.values) {
            if (value.primeSum % prime == 0) {
                hasAvailableValue = true;
                break;
            }
        }
        return hasAvailableValue;
    }


    /**
     * Before the first show the views are absent, so only productDetail is stored. activityPrice
     * replaces salePrice only when isAct() holds and the current time plus detail.timeDifference
     * lies between the activity begin and end times. Price and count text appear only when every
     * group has a selection. numText shows 1 here, but quantity itself is not reset by this
     * method.
     */
    public void bindProductDetail(BeanProductDetail detail, boolean flagProductOver) {
        this.productDetail = detail;
        if (contentView != null) {
            controlView.setVisibility(View.GONE);
            numText.setText("1");
            if (!detail.data.imageList.isEmpty()) {
                ImageLoader.showUrl(imageView, detail.data.imageList.get(0));
            }
            float price = detail.data.salePrice;
            if (detail.data.isAct() && TimeUtils.getInstance().isBetween(System.currentTimeMillis() + detail.timeDifference, TimeUtils.getInstance().parseDate(detail.data.activityBeginTime), TimeUtils.getInstance().parseDate(detail.data.activityEndTime))) {
                price = detail.data.activityPrice;
            }
            if (isAllAttributesSelected()) {
                priceText.setText(context.getString(R.string.product_detail_discount, price));
                buyNumText.setText(context.getString(R.string.product_attr_num, 1));
            } else {
                priceText.setText("");
                buyNumText.setText("");
            }
            addCartButton.setEnabled(!flagProductOver);
            buyButton.setEnabled(!flagProductOver);
        }
    }

    /**
     * Minus is enabled above 1 and plus below maxBuyCount. This runs last in
     * refreshAttributeStates, so its plus state replaces the one set by updateSelectionState.
     */
    public void refreshQuantityButtons() {
        reductionView.setEnabled(quantity > 1);
        addView.setEnabled(quantity < productDetail.data.maxBuyCount);

    }

    /**
     * Two checks per tag: first whether any SKU contains the value at all, then whether some SKU
     * contains it together with the current choices in the other groups. Example with red=2,
     * blue=3, S=5, M=7 and SKUs 10 and 21: after picking red, M gives 2*7=14, which divides
     * neither SKU, so M is disabled while S (10) stays enabled.
     */
    private void refreshAttributeStates(boolean isRefresh, boolean flagProductOver, BeanMoreStandard bean) {
        for (TagView view : tagViews) {
            BeanMoreStandard.ArrValueList viewAttr = (BeanMoreStandard.ArrValueList) view.getTag();
            if (!hasAvailableValue(bean, bean.primeMap.get(viewAttr.proAttrValueId))) {
                view.setEnabled(false);
                continue;
            }
            boolean isEnabled = false;
            for (BeanMoreStandard.Value value : bean.data.values) {
                if (value.primeSum % primeProductExcluding(bean, viewAttr) == 0) {
                    view.setEnabled(true);
                    isEnabled = true;
                    break;
                }
            }
            if (!isEnabled) {
                view.setEnabled(false);
            }
        }
        updateSelectionState(isRefresh, flagProductOver, bean);

        refreshQuantityButtons();

    }

    /**
     * Multiplies the primes selected in every group except viewAttr's own (matched by proAttrId),
     * then multiplies by its own prime. Each tag is therefore judged as if it replaced its group's
     * current choice. The result is just its prime when no other group has a selection.
     */
    private int primeProductExcluding(BeanMoreStandard bean, BeanMoreStandard.ArrValueList viewAttr) {
        int sum = 1;
        for (int i = 0; i < tagFlowLayouts.size(); i++) {
            if (viewAttr.proAttrId != bean.data.catena.get(i).proAttrId) {
                Set<Integer> set = tagFlowLayouts.get(i).getSelectedList();
                for (int index : set) {
                    sum *= bean.primeMap.get(bean.data.catena.get(i).arrValueList.get(index).proAttrValueId);
                }
            }

        }
        return sum * bean.primeMap.get(viewAttr.proAttrValueId);
    }

    /**
     * Product of every selected prime across all groups, or 1 when nothing is selected. With one
     * value chosen per group it equals the primeSum of the matching SKU.
     */
    private int selectedPrimeProduct(BeanMoreStandard bean) {
        int sum = 1;
        for (int i = 0; i < tagFlowLayouts.size(); i++) {
            Set<Integer> set = tagFlowLayouts.get(i).getSelectedList();
            for (int index : set) {
                sum *= bean.primeMap.get(bean.data.catena.get(i).arrValueList.get(index).proAttrValueId);
            }
        }
        return sum;
    }

    /**
     * True when each group has at least one selection, and also when there are no groups at all.
     */
    public boolean isAllAttributesSelected() {
        boolean isFinish = true;
        for (int i = 0; i < tagFlowLayouts.size(); i++) {
            Set<Integer> set = tagFlowLayouts.get(i).getSelectedList();
            if (set.size() == 0) {
                isFinish = false;
                break;
            }
        }
        return isFinish;
    }

    /**
     * Builds the title from the selected value names. Resets quantity to 1 when nothing is chosen
     * or the product is over, and clears price and count text while any group is still open. Only
     * a tap-triggered call with every group selected looks for the SKU whose primeSum equals the
     * selected product. If none matches, no callback fires and controlView keeps its visibility.
     */
    private void updateSelectionState(boolean isRefresh, boolean flagProductOver, BeanMoreStandard bean) {
        StringBuilder attrsSB = new StringBuilder();

        boolean isFinish = true;
        for (int i = 0; i < tagFlowLayouts.size(); i++) {
            Set<Integer> set = tagFlowLayouts.get(i).getSelectedList();
            if (set.size() == 0) {
                isFinish = false;
            } else {
                for (int index : set) {
                    attrsSB.append(" " + context.getString(R.string.product_attr_selected_item, bean.data.catena.get(i).arrValueList.get(index).proAttrValue));
                }
            }
        }
        String attrsStr = attrsSB.toString();
        if (TextUtils.isEmpty(attrsStr) || flagProductOver) {
            titleText.setText(R.string.product_attr_selected_hint);
            quantity = 1;
        } else {
            titleText.setText(context.getString(R.string.product_attr_selected, attrsStr));
        }

        numText.setText(quantity + "");
        addView.setEnabled(isFinish);

        if (!isAllAttributesSelected()) {
            priceText.setText("");
            buyNumText.setText("");
        }

        if (isFinish && isRefresh) {
            int sum = selectedPrimeProduct(bean);
            for (BeanMoreStandard.Value value : bean.data.values) {
                if (value.primeSum == sum) {
                    controlView.setVisibility(View.VISIBLE);

                    listener.onItemCodeSelected(value.itemCode);
                    break;
                }
            }
        }
    }


    /**
     * Host callbacks: onShown after display, onDismissed on every dismissal, onItemCodeSelected
     * when a tapped full selection matches a SKU, and onConfirm with mode and quantity.
     */
    public interface PopupListener {
        void onDismissed();

        void onShown();

        void onItemCodeSelected(String itemCode);

        void onConfirm(int mode, int quantity);
    }
}
