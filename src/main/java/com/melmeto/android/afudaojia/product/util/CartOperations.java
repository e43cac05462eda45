/*
 * Sends cart check-state updates through ProductCartRequest, using the store id from AppPrefs.
 * init replaces the shared context and selection list, and updateAllCheckState builds its request
 * from that list, so it covers whatever list the most recent init passed in. Every field is
 * static, so each call to init overwrites the previous one. showDeleteDialog asks for confirmation
 * and then sends a delete request for one item code.
 */
package com.melmeto.android.afudaojia.product.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.lib.api.ProductCartRequest;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCart;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.melmeto.android.afudaojia.bean.AffoProductItem;
import com.melmeto.android.afudaojia.bean.AffoProductSelectItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CartOperations {
    /**
     * Held weakly so the helper does not keep the context alive. If it has been cleared, the
     * dialog builder gets null.
     */
    private static WeakReference<Context> context;
    private static CartOperations instance;
    /**
     * Starts empty, so calling updateAllCheckState before init sends a request with no items.
     */
    private static List<AffoProductSelectItem> selectItems = new ArrayList<>();

    public static CartOperations init(Context mContext, List<AffoProductSelectItem> selectItemList) {
        instance = new CartOperations();
        context = new WeakReference<>(mContext);
        selectItems = selectItemList;
        return instance;
    }

    /**
     * On confirm, wraps the single item code in a list, because the delete request takes a list of
     * items.
     */
    private void showDeleteDialog(final String itemCode) {
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context != null ? context.get() : null)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.cart_delete_desc)
                .setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.TRUE)
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCanceledOnTouchOutside(true)
                .build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int dialogTag, int checkedId, Dialog dlg) {
                // Only the positive button acts here; any other button does nothing in this
                // handler.
                if (checkedId == DialogInterface.BUTTON_POSITIVE) {
                    List<AffoProductItem> items = new ArrayList<>();
                    AffoProductItem productItem = new AffoProductItem();
                    productItem.itemCode = itemCode;
                    items.add(productItem);
                    ProductCartRequest.getInstance().deleteFromCart(AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), items));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends one item's new checked state as a one-element list.
     */
    public static void updateCheckState(int checkedState, String itemCode) {
        List<AffoProductSelectItem> items = new ArrayList<>();
        AffoProductSelectItem productItem = new AffoProductSelectItem();
        productItem.checkedState = checkedState;
        productItem.itemCode = itemCode;
        items.add(productItem);
        ProductCartRequest.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(AppPrefs.getStoreId(), items));
    }

    public static void updateAllCheckState(int checkedState) {
        List<AffoProductSelectItem> items = new ArrayList<>();

        // Only the item codes are copied from the shared list, each paired with the new state.
        // Three selected items and state 1 give three entries, each with state 1.
        for (int i = 0; i < selectItems.size(); i++) {
            AffoProductSelectItem productItem = new AffoProductSelectItem();
            productItem.checkedState = checkedState;
            productItem.itemCode = selectItems.get(i).itemCode;
            items.add(productItem);
        }
        ProductCartRequest.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(AppPrefs.getStoreId(), items));
    }
}
