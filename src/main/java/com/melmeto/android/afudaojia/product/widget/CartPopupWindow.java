/*
 * Shows the cart contents in a popup above an anchor view, with a total count, a select-all toggle
 * and a clear action. show inflates the layout, builds the PopupWindow, forwards dismissal to the
 * listener, binds the data and places the window. onClick handles the two actions: select-all
 * sends a check-state update for every bound item, and clear asks for confirmation and then sends
 * a delete request for every bound item. bindData replaces cartItems each time it gets data, so
 * both actions act on the most recently bound list. The listener is told when the popup is shown
 * and when it is dismissed.
 */
package com.melmeto.android.afudaojia.product.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCart;
import com.melmeto.android.afudaojia.bean.AffoBeanCartList;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.melmeto.android.afudaojia.bean.AffoProductItem;
import com.melmeto.android.afudaojia.bean.AffoProductSelectItem;
import com.melmeto.android.afudaojia.product.cart.CartDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class CartPopupWindow implements View.OnClickListener {
    /**
     * Null until show runs, which is why isShowing checks for null.
     */
    public PopupWindow popupWindow;
    private View contentView;
    private Context context;

    private ListView listView;
    public CartPopupListener listener;
    private CartDetailAdapter adapter;
    private TextView cartNumText;
    private CheckBox selectAllCheckBox;
    private RelativeLayout selectAllLayout;
    private RelativeLayout clearLayout;
    /**
     * Null until bindData receives data; the select-all and clear requests return early while it
     * is null.
     */
    private List<AffoBeanCartList.AffoBeanCartItem> cartItems;


    public CartPopupWindow(CartPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Measures the content without limits and aligns its right edge with the screen's right edge.
     * It places the content below the anchor, or above it if the space below is too small. For
     * example, with a screen 1920 tall and an anchor at y 1700 that is 100 tall, only 120 remains
     * below, so content 500 tall goes to y 1200.
     */
    private static int[] computePosition(View anchor, View content) {
        int[] point = new int[2];
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorHeight = anchor.getHeight();
        int screenHeight = getScreenHeight(anchor.getContext());
        int screenWidth = getScreenWidth(anchor.getContext());
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = content.getMeasuredHeight();
        int contentWidth = content.getMeasuredWidth();
        // show above the anchor when there is not enough room below it
        boolean isNeedShowUp = (screenHeight - location[1] - anchorHeight < contentHeight);
        if (isNeedShowUp) {
            point[0] = screenWidth - contentWidth;
            point[1] = location[1] - contentHeight;
        } else {
            point[0] = screenWidth - contentWidth;
            point[1] = location[1] + anchorHeight;
        }
        return point;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View v) {
        if (v == selectAllLayout) {
            Logger.log("pop selectAll");
            // A checked box sends 0 (uncheck all), otherwise 1. The checkbox itself is not changed
            // here; only bindData sets it.
            if (selectAllCheckBox.isChecked()) {
                setAllCheckedState(0);
            } else {
                setAllCheckedState(1);
            }
        } else if (v == clearLayout) {
            showClearDialog();
        }
    }

    private void setAllCheckedState(int i) {
        List<AffoProductSelectItem> items = new ArrayList<>();

        if (cartItems == null) {
            return;
        }
        for (int j = 0; j < cartItems.size(); j++) {
            AffoProductSelectItem productItem = new AffoProductSelectItem();
            productItem.checkedState = i;
            productItem.itemCode = cartItems.get(j).itemCode;
            items.add(productItem);
        }
        ProductCartRequest.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(AppPrefs.getStoreId(), items));
    }

    /**
     * Sends deleteFromCart with every bound item code. The clear dialog's confirm button calls it.
     */
    private void addAllToCart() {
        List<AffoProductItem> items = new ArrayList<>();

        if (cartItems == null) {
            return;
        }
        for (int j = 0; j < cartItems.size(); j++) {
            AffoProductItem productItem = new AffoProductItem();
            productItem.itemCode = cartItems.get(j).itemCode;
            items.add(productItem);
        }
        // Builds the delete parameters with AffoBeanAddToCart.buildParam, the same builder
        // CartOperations uses for single-item deletes.
        ProductCartRequest.getInstance().deleteFromCart(AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), items));
    }

    private void showClearDialog() {
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.cart_clear_desc)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.TRUE)
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCanceledOnTouchOutside(true)
                .build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int dialogTag, int checkedId, Dialog dlg) {
                if (checkedId == DialogInterface.BUTTON_POSITIVE) {
                    addAllToCart();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * context must be set before inflating and before any dialog is built. initViews must run
     * before bindData, because bindData writes into those views. onPopupShow is called every time
     * the popup is shown.
     */
    public void show(ApActivity activity, View anchor, AffoBeanCartList data) {
        // Stored for reuse, because showClearDialog later builds its dialog from this context.
        context = activity;
        contentView = View.inflate(context, R.layout.affo_cart_base_pop, null);
        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.UNSPECIFIED);
        // Full width, a fixed height from the 250dp dimension, and focusable, so the popup takes
        // input while it is open.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.height_250dp), true);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The same dimension as the window height, used below to lift the popup so its bottom edge
        // meets the anchor's top.
        int popupHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_250dp);
        contentView.getMeasuredWidth();

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AffoAnimBottom);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_have_share_top_pop));
        // Each dismissal is forwarded to the listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onPopupDismiss();
            }
        });

        // The listener hears about the show before the views are bound or the window appears.
        listener.onPopupShow();

        initViews(contentView);

        bindData(data);

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int[] point = computePosition(anchor, contentView);
        int xOffset = 0;
        point[0] = point[0] - xOffset;
        // Places the window's top-left corner at the anchor's window x and at the anchor's y minus
        // the popup height. An anchor at y 1600 with a 500-pixel popup puts the top at 1100.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1] - popupHeight);
    }

    public void bindData(AffoBeanCartList data) {
        // Null data changes nothing. The adapter is cleared and refilled whenever data is
        // non-null, so an empty item list empties it.
        if (data != null && data.data != null) {
            // The checkbox mirrors the server's isCheckedAll flag, and the item list and total
            // count come from the same reply.
            selectAllCheckBox.setChecked(data.data.isCheckedAll);
            cartItems = data.data.items;
            cartNumText.setText(data.data.totalNumber+"");
        }
        if (data == null || data.data == null) {

        } else {
            adapter.clear();
            adapter.addAll(data.data.items);
        }
    }

    public boolean isShowing() {
        // Returns false before the first show.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * Runs on every show and creates a fresh adapter, so nothing carries over from a previous
     * popup.
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.productLV);
        cartNumText = (TextView) view.findViewById(R.id.cartNumTV);
        adapter = new CartDetailAdapter(context);
        listView.setAdapter(adapter);
        selectAllLayout = (RelativeLayout) view.findViewById(R.id.selectAllRl);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.selectAllCB);
        clearLayout = (RelativeLayout) view.findViewById(R.id.clearRL);
        clearLayout.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    /**
     * This class itself calls only onPopupShow and onPopupDismiss; the other two callbacks are
     * left to other code that holds the listener.
     */
    public interface CartPopupListener {
        void onSelectAllClick(boolean selectAll);

        void onItemChanged(String itemCode);

        void onPopupShow();

        void onPopupDismiss();
    }
}
