/*
 * Supplies a base activity that puts each subclass's content inside a shared frame topped by a
 * bottom cart bar with icon, count badge, total price, notice text and pay button, plus a bottom
 * sheet listing cart items. On every resume it requests the cart list, and when a successful
 * AffoBeanCartList arrives it is stored in mCartList and mCartItems, then used to refresh the bar,
 * the open popup and the sheet. Add, update, check-state and delete responses that succeed trigger
 * a fresh list request; the animated add plays a floating "+1" first and reloads when it ends. The
 * pay button joins the checked items into comma lists and opens order confirmation.
 */
package com.melmeto.android.afudaojia.product.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.ProductCartRequest;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCart;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.melmeto.android.afudaojia.bean.AffoBeanCartList;
import com.melmeto.android.afudaojia.bean.AffoBeanDeleteCart;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCart;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.melmeto.android.afudaojia.bean.AffoClassOrderPreCart;
import com.melmeto.android.afudaojia.bean.AffoProductItem;
import com.melmeto.android.afudaojia.bean.AffoProductSelectItem;
import com.melmeto.android.afudaojia.order.activity.AffoOrderConfirmActivity;
import com.melmeto.android.afudaojia.product.cart.CartDetailAdapter;
import com.melmeto.android.afudaojia.product.widget.CartPopupWindow;

import java.util.ArrayList;
import java.util.List;

// 用于在需要弹出购物车页面的 Activity 里
public class AffoBaseCartActivity extends ApActivity implements View.OnClickListener {
    // 购物车相关
    public ImageView mCartIV;
    public TextView mToPayBtn;
    /**
     * Container for the subclass layout; both setContentView overrides clear it before adding, so
     * a second call swaps the content rather than stacking it.
     */
    public FrameLayout mContentFL;

    public RelativeLayout mBottomItemRL;
    public TextView mMoneyTV;
    public TextView mCartNumTV;
    public TextView mCutTV;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private View mBottomView;
    private TextView mCartAddTV;
    private BottomSheetLayout mBottomSheetLayout;

    private CartPopupWindow mCartPopupWindow;

    /**
     * Last successful cart list response, replaced whole on each one; it stays null until the
     * first successful response, and the sheet, the toggle and the pay colour all read it.
     */
    private AffoBeanCartList mCartList;

    private RelativeLayout mPriceRL;

    /**
     * Items of mCartList, or null when the response had no data; the pay click and the check-state
     * and clear requests walk this list.
     */
    private List<AffoBeanCartList.AffoBeanCartItem> mCartItems;

    /**
     * Only created when a sheet view is built, so refreshCartSheet returns early until the bar has
     * been tapped once.
     */
    private CartDetailAdapter mCartAdapter;

    /**
     * This and mPopCartNumTV point into the most recently inflated sheet view and are reassigned
     * on each createCartSheetView call.
     */
    private CheckBox mSelectAllCB;

    private TextView mPopCartNumTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame must exist before a subclass calls setContentView after super.onCreate,
        // otherwise mContentFL is still null there.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets the badge and total pick up cart changes made while
        // another screen was in front.
        loadCartList();
    }

    public void loadCartList() {
        // When not logged in no request is sent, and the bar keeps whatever state it last showed.
        if (AppPrefs.isLogined()) {
            ProductCartRequest.getInstance().getCartList(AffoBeanCartList.buildParam(AppPrefs.getStoreId()));
        }
    }

    private void initView() {
        // Calls the superclass directly, because this class's own override would try to inflate
        // into mContentFL, which is not looked up yet.
        super.setContentView(R.layout.affo_product_base_cart_new);
        mCartIV = (ImageView) findViewById(R.id.cartIV);
        mToPayBtn = (TextView) findViewById(R.id.toPayBtn);
        mContentFL = (FrameLayout) findViewById(R.id.contentFL);
        mBottomItemRL = (RelativeLayout) findViewById(R.id.bottomItemRL);
        mBottomView = findViewById(R.id.bottomView);
        mMoneyTV = (TextView) findViewById(R.id.moneyTV);
        mCartNumTV = (TextView) findViewById(R.id.cartNumTV);
        mCutTV = (TextView) findViewById(R.id.cutTV);
        mCartAddTV = (TextView) findViewById(R.id.cartAddTV);
        mPriceRL = (RelativeLayout) findViewById(R.id.priceRL);

        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        mBottomSheetLayout.setPeekOnDismiss(true);

        mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                // Undoes what the PREPARING state did: slides the price block back and shows the
                // icon again; the badge comes back only when the cart has a positive total.
                translateBack(mPriceRL);
                mCartIV.setVisibility(View.VISIBLE);
                if (mCartList.data != null && mCartList.data.totalNumber > 0) {
                    mCartNumTV.setVisibility(View.VISIBLE);
                } else {
                    mCartNumTV.setVisibility(View.GONE);
                }
            }
        });
        mBottomSheetLayout.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                // When the sheet starts opening, the icon and badge are hidden and the price block
                // slides 140 px left to take their place; the dismissed listener reverses all
                // three.
                if (state == BottomSheetLayout.State.PREPARING) {
                    if (state == BottomSheetLayout.State.PREPARING) {
                        mCartIV.setVisibility(View.INVISIBLE);
                        mCartNumTV.setVisibility(View.INVISIBLE);
                        translateLeft(mPriceRL);
                    }
                }
            }
        });

        mToPayBtn.setOnClickListener(this);
        mBottomItemRL.setOnClickListener(this);

        // Popup callbacks mirror the sheet behaviour: showing the popup hides icon and badge,
        // dismissing it shows both again without checking the count.
        mCartPopupWindow = new CartPopupWindow(new CartPopupWindow.CartPopupListener() {
            @Override
            public void onPopupDismiss() {
                mCartIV.setVisibility(View.VISIBLE);
                mCartNumTV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPopupShow() {
                mCartIV.setVisibility(View.GONE);
                mCartNumTV.setVisibility(View.GONE);
            }

            @Override
            public void onItemChanged(String itemCode) {

            }

            @Override
            public void onSelectAllClick(boolean isSelect) {
                if (isSelect) {
                    // A true isSelect sends state 0 and a false one sends state 1, following the
                    // meaning noted on changeCheckState.
                    changeCheckState(0);
                } else {
                    changeCheckState(1);
                }
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        mContentFL.removeAllViews();
        View.inflate(mContext, layoutResID, mContentFL);
        // Called just as Activity's own setContentView would, so subclasses overriding
        // onContentChanged still get the notification.
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mContentFL.removeAllViews();
        mContentFL.addView(view);
        onContentChanged();
    }

    public void hideBottomView() {
        mBottomView.setVisibility(View.GONE);
    }

    public void showBottomView() {
        mBottomView.setVisibility(View.VISIBLE);
    }

    public void addToCart(String itemCode) {
        // Always adds one unit; a successful AffoBeanAddToCart response plays the "+1" animation
        // and only then reloads the list.
        ProductCartRequest.getInstance().addToCartAnimated(AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), buildProductList(itemCode, 1)));
    }

    /**
     * Wraps one item code and quantity into a single-element list, the shape the cart request
     * builders take.
     */
    private List<AffoProductItem> buildProductList(String itemCode, int number) {
        List<AffoProductItem> buildList = new ArrayList<>();
        AffoProductItem productItem = new AffoProductItem();
        productItem.itemCode = itemCode;
        productItem.number = number;
        buildList.add(productItem);
        return buildList;
    }

    private void translateLeft(View view) {
        // Moves the view 140 px to the left of its layout position over 500 ms; translateBack runs
        // the same range the other way.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "translationX", 0f, -140f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(moveIn);
        animSet.setDuration(500);
        animSet.start();
    }

    private void translateBack(View view) {
        // The end value -0f is numerically zero, so the view returns exactly to its layout
        // position.
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "translationX", -140f, -0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(moveIn);
        animSet.setDuration(500);
        animSet.start();
    }

    /**
     * Hides the icon and badge when the animation starts; the end callback restores nothing, so
     * they stay gone until another path shows them.
     */
    private void startBottomAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.affo_cart_bottom);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCartIV.setVisibility(View.GONE);
                mCartNumTV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 加入购物车后的动画，加入购物车后调用
     */
    private void showAddCartAnimation() {
        // The text is always "+1", whatever quantity the request carried.
        mCartAddTV.setVisibility(View.VISIBLE);
        mCartAddTV.setText("+1");
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.affo_cart_anim);
        mCartAddTV.startAnimation(mAnimation);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reloading waits for the animation to end, so the badge count changes after the
                // floating "+1" has finished.
                mCartAddTV.setVisibility(View.GONE);
                loadCartList();
            }
        });
    }

    public void bindCartData(AffoBeanCartList bean) {
        // Pushes the given bean into the popup only; the bar, badge and sheet are left as they
        // are.
        mCartPopupWindow.bindData(bean);
    }

    /**
     * 修改购物车数量
     */
    public void onEvent(AffoBeanUpdateCart bean) {
        // Same three-way handling as the other responses: success reloads the list, an error code
        // shows the generic network message, and any other failure shows the server's desc if it
        // is non-empty, or nothing at all.
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.d("AffoBeanProductDetail:" + bean.toString());

                loadCartList();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(mContext, bean.desc);
            }
        }
    }

    /**
     * 往购物车中添加商品，带动画
     */
    public void onEvent(AffoBeanAddToCart bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.d("AffoBeanProductDetail:" + bean.toString());
                // Unlike the other mutation handlers this does not reload directly;
                // showAddCartAnimation reloads when its animation ends.
                showAddCartAnimation();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(mContext, bean.desc);
            }
        }
    }

    /**
     * 往购物车中添加商品，不带动画
     */
    public void onEvent(AffoBeanAddToCartNotAnimation bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.d("AffoBeanProductDetail:" + bean.toString());

                loadCartList();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(mContext, bean.desc);
            }
        }
    }

    /**
     * 改变购物车商品前面的勾选状态，如：全部,单个
     */
    public void onEvent(AffoBeanUpdateCheckState bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.d("AffoCartView:" + bean.toString());

                loadCartList();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, this.mContext.getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(mContext, bean.desc);
            }
        }
    }

    public void onEvent(AffoBeanDeleteCart bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                Logger.d("AffoBeanProductDetail:" + bean.toString());

                loadCartList();
            } else if (bean.isErrorCode()) {
                ToastHelper.showMessage(mContext, getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(mContext, bean.desc);
            }
        }
    }

    public void onEvent(AffoBeanCartList bean) {
        if (bean != null) {
            Logger.log("AffoBeanCartList:" + bean.toString());
            if (bean.isSuccessCode()) {
                // Only a successful response replaces the stored list, so a failed reload keeps
                // the previous cart on screen.
                mCartList = bean;
                mCartItems = bean.data != null ? bean.data.items : null;
                if (bean.data != null && bean.data.totalNumber > 0) {
                    // The count is shown as plain digits, for example a totalNumber of 3 becomes
                    // "3".
                    mCartNumTV.setText(bean.data.totalNumber + "");
                    // While isSheetShowing() is true the badge is kept GONE; the same check picks the branch in
                    // toggleCartSheet.
                    if (mBottomSheetLayout.isSheetShowing()) {
                        mCartNumTV.setVisibility(View.GONE);
                    } else {
                        mCartNumTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty or data-less cart hides the badge and resets its text to "0", so a
                    // later dismiss of the sheet also keeps it hidden.
                    mCartNumTV.setVisibility(View.GONE);
                    mCartNumTV.setText("0");
                }

                if (bean.data != null && !TextUtils.isEmpty(bean.data.totolPrice)) {
                    // Prefixes the server price string with the unit resource, for example "12.50"
                    // becomes unit plus "12.50"; with no price a fixed placeholder string is shown
                    // instead.
                    mMoneyTV.setText(getString(R.string.dist_my_generalize_price_unit) + bean.data.totolPrice);
                } else {
                    mMoneyTV.setText(getString(R.string.my_generalize_price_unit2));
                }

                mCutTV.setText(bean.data != null ? bean.data.notice : null);

                // Changes only the pay button colour; whether a tap proceeds is decided separately
                // in onClick from mCartItems and their checked states.
                if (mCartList != null && mCartList.data != null && !mCartList.data.items.isEmpty()) {
                    mToPayBtn.setBackgroundColor(getResources().getColor(R.color.base_color_BC1));
                } else {
                    mToPayBtn.setBackgroundColor(getResources().getColor(R.color.base_color_BC2));
                }

                // The popup is rebound only while visible; a hidden popup gets data when it is
                // next shown.
                if (mCartPopupWindow.isShowing()) {
                    mCartPopupWindow.bindData(bean);
                }

                // Keeps an existing sheet in step with the new list and closes it when the list
                // became empty.
                refreshCartSheet();
            } else if (bean.isErrorCode()) {
                ToastHelper.showNotice(mContext, this.mContext.getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.showMessage(mContext, bean.desc);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBottomItemRL) {
            toggleCartSheet();
            // Reports the bar tap together with the user's uin after the sheet has been toggled.
            ReportTracker.getInstance().reportProductEvent("11011.1.2", AppPrefs.getUin());
        } else if (v == mToPayBtn) {
            // With no items the tap does nothing, not even the tracking report below.
            if (mCartItems == null || mCartItems.size() == 0) {
                return;
            }

            ReportTracker.getInstance().reportProductEvent("11011.1.3", AppPrefs.getUin());
            AffoClassOrderPreCart mCartInfo = new AffoClassOrderPreCart();
            StringBuffer itemCodes = new StringBuffer();
            StringBuffer numberes = new StringBuffer();
            for (int i = 0; i < mCartItems.size(); i++) {
                // State 1 counts as checked, the same value changeCheckState sends for select all;
                // with items A (checked, 2), B (unchecked, 1), C (checked, 3) the lists become
                // "A," and "2," then "A,C," and "2,3,".
                if (mCartItems.get(i).checkedState == 1) {
                    itemCodes.append(mCartItems.get(i).itemCode).append(",");
                    numberes.append(mCartItems.get(i).number).append(",");
                }
            }
            // No checked item leaves both buffers empty, so a toast is shown and no order screen
            // opens.
            if (itemCodes.length() > 0) {
                // 去掉末尾的逗号
                itemCodes.setLength(itemCodes.length() - 1);
                // Both buffers gain one entry per checked item, so trimming one character from
                // each gives "A,C" and "2,3" in matching order.
                numberes.setLength(numberes.length() - 1);
                mCartInfo.NumberInfo = numberes.toString();
                mCartInfo.productCodeInfo = itemCodes.toString();
                Intent intent = new Intent(mContext, AffoOrderConfirmActivity.class);
                // The order screen reads the joined codes and quantities under this extra key.
                intent.putExtra("extra_cart_info", mCartInfo);
                startActivity(intent);
            } else {
                ToastHelper.showMessage(mContext, getString(R.string.affo_cart_no_product));
            }
        }
    }

    private void toggleCartSheet() {
        // A new sheet view and adapter are built on every tap, even when the sheet is about to
        // close; refreshCartSheet then fills that fresh view from mCartList.
        View bottomSheet = createCartSheetView();
        refreshCartSheet();
        if (mBottomSheetLayout.isSheetShowing()) {
            mBottomSheetLayout.dismissSheet();
        } else {
            // An empty or missing cart leaves the sheet closed, so tapping the bar has no visible
            // effect.
            if (mCartList != null && mCartList.data != null && !mCartList.data.items.isEmpty()) {
                mBottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    private void showCartPopup() {
        // Casts mContext to ApActivity and anchors the popup to the bottom bar with the last
        // stored list.
        mCartPopupWindow.show((ApActivity) mContext, mBottomItemRL, mCartList);
    }

    private View createCartSheetView() {
        // The decor view is passed only to resolve layout params; false keeps the view unattached
        // until the sheet layout shows it.
        View view = LayoutInflater.from(this).inflate(R.layout.affo_cart_base_pop, (ViewGroup) getWindow().getDecorView(), false);
        FillListView productLV = (FillListView) view.findViewById(R.id.productLV);
        RelativeLayout clearRL = (RelativeLayout) view.findViewById(R.id.clearRL);
        mSelectAllCB = (CheckBox) view.findViewById(R.id.selectAllCB);
        mPopCartNumTV = (TextView) view.findViewById(R.id.cartNumTV);
        RelativeLayout selectAllRl = (RelativeLayout) view.findViewById(R.id.selectAllRl);
        clearRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCartDialog();
            }
        });

        selectAllRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox mirrors the server's isCheckedAll, so tapping while all are checked
                // sends 0 to clear every check, and otherwise sends 1 to check them all.
                if (mSelectAllCB.isChecked()) {
                    changeCheckState(0);
                } else {
                    changeCheckState(1);
                }
            }
        });

        mCartAdapter = new CartDetailAdapter(mContext);
        productLV.setAdapter(mCartAdapter);
        return view;
    }

    private void changeCheckState(int checkedState) {// 0为取消全选，1为全选
        List<AffoProductSelectItem> items = new ArrayList<>();
        // Builds one entry per cart item, all with the same state, so the request sets every item
        // at once rather than only those that differ.
        for (int i = 0; i < mCartItems.size(); i++) {
            AffoProductSelectItem item = new AffoProductSelectItem();
            item.checkedState = checkedState;
            item.itemCode = mCartItems.get(i).itemCode;
            items.add(item);
        }
        ProductCartRequest.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(AppPrefs.getStoreId(), items));
    }

    private void refreshCartSheet() {
        if (mCartList == null || mCartList.data == null || mCartAdapter == null) {
            return;
        }
        // The adapter is cleared before the new list is set, so the sheet never shows old and new
        // items together.
        mCartAdapter.clear();
        mPopCartNumTV.setText(mCartList.data.totalNumber + "");
        // The header checkbox follows the server flag and is not computed from the items' own
        // states.
        mSelectAllCB.setChecked(mCartList.data.isCheckedAll);
        mCartAdapter.setData(mCartList.data.items);
        mCartAdapter.notifyDataSetChanged();

        // With an empty cart dismissSheet() is called here too; toggleCartSheet also never passes a sheet
        // view when the list is empty.
        if (mCartList.data.items.isEmpty()) {
            // dismissSheet is called whenever the list is empty, for instance right after a clear
            // succeeds and the reload returns no items.
            mBottomSheetLayout.dismissSheet();
        }
    }

    private void clearCart() {
        // Each entry carries only the item code and no quantity, and every item currently in
        // mCartItems is included.
        List<AffoProductItem> items = new ArrayList<>();
        for (int i = 0; i < mCartItems.size(); i++) {
            AffoProductItem item = new AffoProductItem();
            item.itemCode = mCartItems.get(i).itemCode;
            items.add(item);
        }
        ProductCartRequest.getInstance().deleteFromCart(AffoBeanAddToCart.buildParam(AppPrefs.getStoreId(), items));
    }

    private void showClearCartDialog() {

        // Confirmation dialog with centred title and message; it can be cancelled with the back
        // key or by touching outside it.
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(mContext)
                .setTitle(R.string.text_notify).setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.cart_clear_desc).setMessageGravity(Gravity.CENTER)
                .setCancelable(Boolean.valueOf(true)).setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                // Only the positive button clears the cart and closes the dialog; any other button
                // value is ignored by this listener.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    clearCart();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
