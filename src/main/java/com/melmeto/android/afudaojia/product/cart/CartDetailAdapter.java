/*
 * Binds each cart line to a row view and turns taps on that row into cart requests. convert fills
 * in the name, price, image and count, shows or hides controls by stock, and sets the checkbox
 * from the item's checked state. The listeners call private helpers that wrap the item code, plus
 * a count or checked state, in a one-element list. The helpers build a request string with the
 * store id from AppPrefs and send it through the ProductCartRequest singleton. Nothing here reads
 * the replies or edits the bound item, so the row only changes when it is bound again.
 */
package com.melmeto.android.afudaojia.product.cart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCart;
import com.melmeto.android.afudaojia.bean.AffoBeanCartList;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.melmeto.android.afudaojia.bean.AffoProductItem;
import com.melmeto.android.afudaojia.bean.AffoProductSelectItem;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each element is one cart line, drawn with the affo_cart_detail_item layout.
 */
public class CartDetailAdapter extends CommonAdapter<AffoBeanCartList.AffoBeanCartItem> {

    public CartDetailAdapter(Context context) {
        super(context, R.layout.affo_cart_detail_item);
    }

    @Override
    protected void convert(AdapterHelper helper, final AffoBeanCartList.AffoBeanCartItem cartProducts) {
        LinearLayout layout = (LinearLayout) helper.getView(R.id.detailLL);
        SimpleDraweeView mItemProductImageView = (SimpleDraweeView) helper.getView(R.id.iv_car_buy_image);
        final TextView mItemProductName = (TextView) helper.getView(R.id.tv_cart_product_name);
        final TextView mItemProductPrice = (TextView) helper.getView(R.id.car_product_price);

        final RelativeLayout mItemProductSubtract = (RelativeLayout) helper.getView(R.id.rl_subtract);//减
        RelativeLayout mItemProductAdd = (RelativeLayout) helper.getView(R.id.rl_add);//加
        final TextView mItemProductNum = (TextView) helper.getView(R.id.et_cart_product_num);

        RelativeLayout itemRL = (RelativeLayout) helper.getView(R.id.itemRL);
        LinearLayout selectBtn = (LinearLayout) helper.getView(R.id.selectBtn);
        CheckBox selectItemCB = (CheckBox) helper.getView(R.id.selectItemCB);
        LinearLayout circleLL = (LinearLayout) helper.getView(R.id.circleLL);
        LinearLayout regulationLL = (LinearLayout) helper.getView(R.id.regulationLL);

        // The subtract handler reads this text back to decide between deleting and decrementing,
        // so it must match cartProducts.number.
        mItemProductNum.setText(cartProducts.number + "");
        mItemProductName.setText(cartProducts.itemName);
        // The price is joined to the unit string as given, with no number formatting.
        mItemProductPrice.setText(context.getString(R.string.dist_my_generalize_price_unit) + cartProducts.price);
        ImageLoader.showUrl(mItemProductImageView, cartProducts.pictureUrl);

        // Only a stock count of exactly zero counts as out of stock; any other value, negative
        // ones included, takes the else branch. INVISIBLE rather than GONE keeps the row's layout
        // the same in both states.
        if (cartProducts.stockCount == 0) {//没货
            circleLL.setVisibility(View.VISIBLE);
            selectBtn.setVisibility(View.INVISIBLE);
            regulationLL.setVisibility(View.INVISIBLE);
        } else {
            circleLL.setVisibility(View.INVISIBLE);
            selectBtn.setVisibility(View.VISIBLE);
            regulationLL.setVisibility(View.VISIBLE);
        }

        // Only the value 1 shows as checked; 0 and any other value show unchecked.
        if (cartProducts.checkedState == 1) {
            selectItemCB.setChecked(true);
        } else {
            selectItemCB.setChecked(false);
        }
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is worked out from the bound state, not from the CheckBox, so 1 sends
                // 0 and any other value sends 1. The checkbox itself only changes on the next
                // bind.
                int toState = 1;
                if (cartProducts.checkedState == 1) {//如果已经选中，再就变成不选中
                    toState = 0;
                }
                updateCheckState(toState, cartProducts.itemCode);
            }
        });
        itemRL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(cartProducts.itemCode);
                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
                return true;
            }
        });

        itemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AffoProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", cartProducts.itemCode);
                context.startActivity(intent);
            }
        });


        mItemProductSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("add");
                // When the shown count is "1", subtracting would reach zero, so the user is asked
                // to delete instead. For example, a count of 3 sends updateCart with 2.
                if (mItemProductNum.getText().toString().trim().equals("1")) {
                    confirmDelete(cartProducts.itemCode);
                } else {
                    decreaseNumber(cartProducts.itemCode, cartProducts.number - 1);
                }
            }
        });
        mItemProductAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sends the bound count plus one, so a count of 2 sends 3.
                increaseNumber(cartProducts.itemCode, cartProducts.number + 1);
                Logger.debug("sub");
            }
        });
    }

    /**
     * Builds a cancelable dialog that also closes on an outside touch. A delete request goes out
     * only from the confirm button.
     */
    private void confirmDelete(final String itemCode) {
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.cart_delete_desc)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.valueOf(true))
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCanceledOnTouchOutside(true).build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int positionTxt, int which, Dialog dlg) {
                // -1: confirm button
                if (which == -1) {
                    List<AffoProductItem> items = new ArrayList<>();
                    AffoProductItem item = new AffoProductItem();
                    item.itemCode = itemCode;
                    items.add(item);
                    // Deletion reuses the add-to-cart param builder with an item that has only its
                    // itemCode set, so number keeps its default value.
                    String param = AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), items);
                    ProductCartRequest.getInstance().deleteFromCart(param);
                    // The dialog is dismissed only after the request is handed off; other button
                    // values do nothing in this listener.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends a single-item checked-state change for the current store. The caller computes
     * checkedState as the toggled value.
     */
    private void updateCheckState(int checkedState, String itemCode) {
        List<AffoProductSelectItem> items = new ArrayList<>();
        AffoProductSelectItem item = new AffoProductSelectItem();
        item.checkedState = checkedState;
        item.itemCode = itemCode;
        items.add(item);

        String param = AffoBeanUpdateCheckState.buildParam(AppPrefs.getStoreId(), items);
        ProductCartRequest.getInstance().updateCheckState(param);
    }

    /**
     * 添加商品到购物车（点加号）
     */
    public void increaseNumber(String itemCode, int number) {
        List<AffoProductItem> items = buildItemList(itemCode, number);
        String param = AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), items);
        // Increase goes through addToCartNotAnimation and decrease through updateCart, but both
        // receive the same kind of param with the new count.
        ProductCartRequest.getInstance().addToCartNotAnimation(param);
    }

    /**
     * 商品数量减1
     */
    public void decreaseNumber(String itemCode, int number) {
        List<AffoProductItem> items = buildItemList(itemCode, number);
        String param = AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), items);
        ProductCartRequest.getInstance().updateCart(param);
    }

    /**
     * Wraps one item code and count in a new list, the shape the param builders take for a
     * single-item request.
     */
    private List<AffoProductItem> buildItemList(String itemCode, int number){
        List<AffoProductItem> buildList = new ArrayList<>();
        AffoProductItem productItem = new AffoProductItem();
        productItem.itemCode = itemCode;
        productItem.number = number;

        buildList.add(productItem);

        return buildList;
    }

    public void release() {
    }
}
