/*
 * Shows the shopping cart for the current store and lets the user select items and go on to order
 * confirmation. Requests go out through ProductCartRequest, and their answers come back as beans
 * on the event bus, which onCreate registers for and onDestroy leaves, so the onEvent methods run
 * only between those two calls. onResume starts a cart fetch when the user is logged in, and each
 * successful select, update, add or delete answer calls loadCart again. The cart answer then
 * redraws the list, the select-all box and the total. cartItems holds the last cart answer that
 * had items, and it is what the pay button and select-all read.
 */
package com.melmeto.android.afudaojia.product.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.distribution.home.widget.HomeHeaderView;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.melmeto.android.afudaojia.bean.AffoBeanCartList;
import com.melmeto.android.afudaojia.bean.AffoBeanDeleteCart;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCart;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.melmeto.android.afudaojia.bean.AffoClassOrderPreCart;
import com.melmeto.android.afudaojia.bean.AffoProductSelectItem;
import com.melmeto.android.afudaojia.home.AffoHomeActivity;
import com.melmeto.android.afudaojia.order.activity.AffoOrderConfirmActivity;
import com.melmeto.android.afudaojia.product.cart.CartDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class AffoCartView extends ApView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView cartListView;
    private CartDetailAdapter adapter;

    private RelativeLayout cartLayout;
    private LinearLayout noDataLayout;

    private TextView noProductText;

    private TextView totalPriceText;
    private Button payButton;
    private RelativeLayout selectAllLayout;
    private CheckBox selectAllCheckBox;

    private TextView storeText;

    private RelativeLayout storeLayout;

    private HomeHeaderView headerView;

    public AffoCartView(Context context) {
        super(context);
        setContentView(R.layout.affo_cart_fragment);
        initViews();
    }

    /**
     * Items from the last successful cart answer that had any, and null until one arrives. The pay
     * button and select-all read this list to decide what to send.
     */
    private List<AffoBeanCartList.AffoBeanCartItem> cartItems;

    private void initViews() {
        adapter = new CartDetailAdapter(mContext);
        cartListView = (ListView) findViewById(R.id.cartLV);
        cartListView.setAdapter(adapter);

        noProductText = (TextView) findViewById(R.id.noProductTV);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLL);
        cartLayout = (RelativeLayout) findViewById(R.id.cartRL);
        totalPriceText = (TextView) findViewById(R.id.tv_all_price);
        payButton = (Button) findViewById(R.id.payBtn);
        selectAllLayout = (RelativeLayout) findViewById(R.id.selectAllRl);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllCB);
        storeLayout = (RelativeLayout) findViewById(R.id.storeRl);
        storeText = (TextView) findViewById(R.id.storeTV);

        payButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        noProductText.setOnClickListener(this);
        // Returning true consumes the long press, so a long press on a row triggers nothing
        // further.
        cartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
    }

    /**
     * Only sends the request; the list reaches the view later through onEvent(AffoBeanCartList),
     * so nothing on screen changes when this returns. The store id is read from AppPrefs at call
     * time.
     */
    public void loadCart() {
        ProductCartRequest.getInstance().getCartList(AffoBeanCartList.buildParam(AppPrefs.getStoreId()));
    }

    /**
     * Sends one entry per cart item, each with the same checkedState, so the server sets every
     * item in one request. With a null or empty list nothing is sent. The box and rows change only
     * after the server answers and the cart is reloaded.
     */
    private void updateCheckState(int checkedState) {
        if (cartItems != null && cartItems.size() != 0) {
            List<AffoProductSelectItem> items = new ArrayList<>();
            for (int i = 0; i < cartItems.size(); i++) {
                AffoProductSelectItem item = new AffoProductSelectItem();
                item.checkedState = checkedState;
                item.itemCode = cartItems.get(i).itemCode;
                items.add(item);
            }
            ProductCartRequest.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(AppPrefs.getStoreId(), items));
        }
    }

    /**
     * 获取购物车列表
     *
     * @param bean
     */
    public void onEvent(AffoBeanCartList bean) {
        if (bean != null) {
            Logger.info("AffoBeanCartList:" + bean);
            if (bean.isSuccessCode()) {
                // A success with null data or an empty item list shows the empty layout instead of
                // the list.
                if (bean.data != null && !bean.data.items.isEmpty()) {
                    cartLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    cartItems = bean.data.items;
                    adapter.setData(cartItems);
                    // The select-all box follows the server's isCheckedAll flag, not the local
                    // click.
                    selectAllCheckBox.setChecked(bean.data.isCheckedAll);
                    // The total is the price-unit string followed directly by the server's total,
                    // with no formatting done here.
                    totalPriceText.setText(mContext.getString(R.string.dist_my_generalize_price_unit) + bean.data.totolPrice);
                    storeText.setText(AppPrefs.getStoreName());
                } else {
                    cartLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.showToast(mContext, mContext.getString(R.string.network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showMessage(mContext, bean.desc);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // With no loaded items the pay button does nothing.
            if (cartItems != null && cartItems.size() != 0) {
                AffoClassOrderPreCart mCartInfo = new AffoClassOrderPreCart();
                StringBuffer itemCodes = new StringBuffer();
                StringBuffer numberes = new StringBuffer();
                // Only items with checkedState 1 go into the order. Codes and counts are appended
                // in the same order, so their positions match. For A (count 2, checked), B
                // (unchecked) and C (count 1, checked) this builds "A,C," and "2,1,".
                for (int i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).checkedState == 1) {
                        itemCodes.append(cartItems.get(i).itemCode);
                        itemCodes.append(",");
                        numberes.append(cartItems.get(i).number);
                        numberes.append(",");
                    }
                }
                if (itemCodes.length() > 0) {
                    // Drops the trailing comma from both strings, giving "A,C" and "2,1" in the
                    // example. This runs only when at least one item was appended, so neither
                    // length goes below zero.
                    itemCodes.setLength(itemCodes.length() - 1);
                    numberes.setLength(numberes.length() - 1);
                    mCartInfo.NumberInfo = numberes.toString();
                    mCartInfo.productCodeInfo = itemCodes.toString();
                    Intent intent = new Intent(mContext, AffoOrderConfirmActivity.class);
                    intent.putExtra("extra_cart_info", mCartInfo);
                    mContext.startActivity(intent);
                } else {
                    ToastHelper.showMessage(mContext, mContext.getString(R.string.affo_cart_no_product));
                }
            }
        }else if (v == selectAllLayout) {
            // The box still shows the state before the click, so a checked box sends 0 to clear
            // every item and an unchecked box sends 1 to select every item.
            if (selectAllCheckBox.isChecked()) {
                updateCheckState(0);
            } else {
                updateCheckState(1);
            }
        }else if (v == noProductText) {
            // Tapping the empty-cart text opens the home screen.
            Intent intent = new Intent(mContext, AffoHomeActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * After a check-state change, reloads the cart so the box, rows and total match the server.
     */
    public void onEvent(AffoBeanUpdateCheckState bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.debug("AffoCartView:" + bean.toString());
                loadCart();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, mContext.getString(R.string.network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showMessage(mContext, bean.desc);
                }
            }
        }
    }

    /**
     * After a quantity update, reloads the cart so the rows and total match the server.
     */
    public void onEvent(AffoBeanUpdateCart bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.debug("AffoBeanProductDetail:" + bean.toString());
                loadCart();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, mContext.getString(R.string.network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showMessage(mContext, bean.desc);
                }
            }
        }
    }
    /**
     * After an add-to-cart that runs without animation, reloads the cart so the new item shows.
     */
    public void onEvent(AffoBeanAddToCartNotAnimation bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.debug("AffoCartView:" + bean.toString());
                loadCart();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, mContext.getString(R.string.network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showMessage(mContext, bean.desc);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes before onResume's first loadCart, so the cart answer has a registered
        // receiver.
        EventBusUtils.register(this);
    }

    /**
     * After a deletion, reloads the cart; if the cart is now empty, the reload switches to the
     * empty layout.
     */
    public void onEvent(AffoBeanDeleteCart bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.debug("AffoCartView:" + bean.toString());
                loadCart();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, mContext.getString(R.string.network_error));
            } else {
                if (!TextUtils.isEmpty(bean.desc)) {
                    ToastHelper.showMessage(mContext, bean.desc);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to this view once it is destroyed.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, no request is made and the empty layout is shown.
        if (AppPrefs.isLogined()) {
            loadCart();
        } else {
            cartLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
