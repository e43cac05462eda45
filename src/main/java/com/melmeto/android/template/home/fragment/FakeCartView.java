/*
 * Shows a shopping cart as an expandable list of product groups, and, when the cart is empty, a
 * banner plus a paged grid of recommended products. Server results arrive as EventBus onEvent
 * callbacks, which are registered only between onResume and onPause. The BeanCartPage and
 * BeanCartNum handlers rebuild the shared groupTitles, groupChildren, groupItems, groupCheckStates
 * and selectedItems, and the total price, piece count and pay button state are computed from
 * these. Checkbox, quantity and delete taps send CartRequest calls rather than editing the item
 * lists. Paying opens the order confirmation screen with one group's payable items, and asks the
 * user to choose when two groups qualify.
 */
package com.melmeto.android.template.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeader;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderFactory;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.code.ErrorCodes;
import com.dranerel.lib.api.CartRequest;
import com.dranerel.lib.api.HomeRequest;
import com.dranerel.lib.api.ProductApi;
import com.dranerel.lib.api.UserApiClient;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.bean.BeanActivityCartList;
import com.melmeto.android.template.bean.BeanCartNum;
import com.melmeto.android.template.bean.BeanCartPage;
import com.melmeto.android.template.bean.BeanCollectProduct;
import com.melmeto.android.template.bean.BeanProductCartList;
import com.melmeto.android.template.bean.BeanRemoveCollectProduct;
import com.melmeto.android.template.bean.inner.CartCategory;
import com.melmeto.android.template.bean.inner.CartProduct;
import com.melmeto.android.template.bean.inner.ProductItem;
import com.melmeto.android.template.order.activity.OrderConfirmActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.product.activity.ProductSelectActivityNew;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FakeCartView extends ApView implements View.OnClickListener {

    /**
     * Passed to ProductGridAdapter as its comeFrom value. convert compares against this constant
     * to give grid cells a white background and hide the discount label.
     */
    private static final String FROM_CART_VIEW_FLAG = "FROM_CART_VIEW";

    public CartListAdapter cartAdapter;
    private ProductGridAdapter productAdapter;

    public RelativeLayout cartListLayout;
    public RelativeLayout emptyLayout;
    public ExpandableListView cartListView;
    public Button payButton;
    /**
     * Maps a group name to "Y" or "N" for that group's checkbox. The cart handlers and checkbox
     * clicks only put entries, so names from earlier responses stay in the map. getGroupView
     * treats a missing entry as unchecked.
     */
    public HashMap groupCheckStates;
    /**
     * Maps a group name to the ArrayList<CartSelection> of that group's selected, in-stock,
     * purchasable items, and is rebuilt by the cart handlers. The pay button, buildGroupJson and
     * the split-payment dialog all read it by name, so the key must match the entry in groupTitles
     * exactly.
     */
    public HashMap groupItems;

    public TextView totalPriceView;
    public CheckBox selectAllBox;
    /**
     * Holds every group's groupItems list, joined in group order after each cart response.
     * getTotalPrice, getTotalNum and getFeeInfo sum over it, and getChildView checks a row's box
     * when its itemCode appears here.
     */
    public ArrayList<CartSelection> selectedItems;
    public BigDecimal totalAmount;
    private SimpleDraweeView bannerView;
    private TextView selectProductView;
    private ImageView backTopView;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter productGridView;

    /**
     * groupTitles and groupChildren are parallel lists: index i in both describes the same visible
     * group. Only categories with at least one product are added, so the adapter's group positions
     * index both lists.
     */
    private List<String> groupTitles;
    private List<List<CartProduct>> groupChildren;

    public final String allSelectedKey = "all_selected";
    /**
     * Holds the group picked in the split-payment dialog. showPayDivideDialog sets it to the first
     * group when the dialog is shown and back to null after either button.
     */
    public String selectedGroupName = null;

    public Toolbar toolbar;
    public static final String OVERSEA_TYPE = "oversea";
    public static final String MAINLAND_TYPE = "mainland";

    /**
     * Paging state of the recommendation grid. activityId comes from the activity-list response.
     * startNum is 0 for the first page, is replaced by the startNum each product response returns,
     * and is reset to 0 by pull-to-refresh.
     */
    private String activityId;
    private int pageSize = 10;
    private int startNum = 0;

    /**
     * setContentView must come first because initView looks up views by id. initData runs before
     * initView, so when the pay button is set up the selection is empty, getTotalNum returns "0"
     * and the button starts disabled.
     */
    public FakeCartView(Context context) {
        super(context);
        setContentView(R.layout.star_cart_view);

        initData();
        initView();
    }

    @Override
    public void onResume() {
        // A logged-out user sees the empty layout immediately, and only the activity list is
        // requested for the banner and grid. A logged-in user gets the loading overlay while the
        // cart page is requested; every BeanCartPage branch hides it again.
        super.onResume();

        if (!AppPrefs.isLogined()) {
            hideLoading();
            cartListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            loadCartData();
        } else {
            showLoading();
            ProductApi.loadService().getCartPage();
        }

        // EventBus rejects registering the same subscriber twice, so this check keeps a second
        // onResume without an onPause in between from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Because the view unregisters here, responses that arrive while it is paused are not
        // delivered to these handlers.
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fetches the activity list, not the cart items. Its BeanActivityCartList handler sets the
     * banner and requests the first recommendation page. It is called when logged out, on
     * pull-to-refresh, and whenever a cart response has no non-empty group.
     */
    private void loadCartData() {
        CartRequest.getInstance().getActivityCartList();
    }

    private void initData() {
        groupTitles = new ArrayList<>();
        groupChildren = new ArrayList<>();
        groupItems = new HashMap<>();
        groupCheckStates = new HashMap<>();
        selectedItems = new ArrayList<>();
    }

    /**
     * Finds every view and wires the listeners. The toolbar title is blanked before the toolbar
     * becomes the activity's action bar.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        getActivity().setSupportActionBar(toolbar);
        cartListLayout = (RelativeLayout) findViewById(R.id.cart_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.cart_empty);

        payButton = (Button) findViewById(R.id.btn_pay);
        // The label and enabled state set here are recomputed after every cart response. A total
        // count of "0" keeps the button disabled.
        payButton.setText(getNum());
        if ("0".equals(getTotalNum())) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReportTracker.getInstance().reportProductEvent("11018.1.1", AppPrefs.getUin());
                if (groupTitles == null) {
                    return;
                }
                Logger.d("MELMETO", "###groupArray size=" + groupTitles.size());

                // Routing depends on how many visible groups exist. With none, only a toast is
                // shown and no screen opens.
                if (groupTitles.size() == 0) {
                    ToastHelper.show(context, "您还没有添加商品");
                } else if (groupTitles.size() == 1) {
                    ArrayList<CartSelection> listOriginal = (ArrayList<CartSelection>) groupItems
                            .get(groupTitles.get(0));

                    ArrayList<CartSelection> list = new ArrayList<>();
                    for (int i = 0; i < listOriginal.size(); i++) {
                        if (listOriginal.get(i).maxBuy != 0 && listOriginal.get(i).inventory != 0) {
                            list.add(listOriginal.get(i));
                        }
                    }
                    if (list == null || list.size() == 0) {
                        ToastHelper.show(context, "您还没有添加商品");
                    } else {
                        Intent intent = new Intent();
                        // cart_extra carries the JSON array from buildGroupJson, which is the only
                        // cart data handed to OrderConfirmActivity.
                        intent.putExtra("cart_extra", buildGroupJson(groupTitles.get(0)));
                        intent.setClass(getActivity(), OrderConfirmActivity.class);
                        context.startActivity(intent);
                    }
                } else if (groupTitles.size() > 1) {
                    // With two or more groups, only the first two titles are read; any further
                    // groups are not considered for checkout.
                    ArrayList<CartSelection> listFirstOriginal = (ArrayList<CartSelection>) groupItems
                            .get(groupTitles.get(0));
                    ArrayList<CartSelection> listSecondOriginal = (ArrayList<CartSelection>) groupItems
                            .get(groupTitles.get(1));
                    ArrayList<CartSelection> listFirst = new ArrayList<>();
                    ArrayList<CartSelection> listSecond = new ArrayList<>();

                    for (int i = 0; i < listFirstOriginal.size(); i++) {
                        if (listFirstOriginal.get(i).maxBuy != 0 && listFirstOriginal.get(i).inventory != 0) {
                            listFirst.add(listFirstOriginal.get(i));
                        }
                    }

                    for (int i = 0; i < listSecondOriginal.size(); i++) {
                        if (listSecondOriginal.get(i).maxBuy != 0 && listSecondOriginal.get(i).inventory != 0) {
                            listSecond.add(listSecondOriginal.get(i));
                        }
                    }

                    // Two groups with payable items have to be paid one at a time
                    if (listFirst.size() >= 1 && listSecond.size() >= 1) {
                        // Example: the first group holds two payable items and the second holds
                        // one. Both lists are non-empty, so the user must choose a group in the
                        // dialog.
                        showPayDivideDialog();
                    } else if (listFirst.size() < 1 && listSecond.size() < 1) {
                        // Neither group has a payable item, so only a toast is shown.
                        Logger.d("MELMETO", "listFirst = " + groupTitles.get(0));
                        Logger.d("MELMETO", "listFirst1 = " + groupTitles.get(1));
                        ToastHelper.show(context, "您还没有添加商品");
                    } else if (listFirst.size() < 1) {
                        // Only the second group has payable items, so checkout opens for it
                        // directly. The else branch below does the same for the first group.
                        Intent intent = new Intent();
                        intent.putExtra("cart_extra", buildGroupJson(groupTitles.get(1)));
                        intent.setClass(getActivity(), OrderConfirmActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("cart_extra", buildGroupJson(groupTitles.get(0)));
                        intent.setClass(getActivity(), OrderConfirmActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        totalPriceView = (TextView) findViewById(R.id.tv_all_price);
        selectAllBox = (CheckBox) findViewById(R.id.cb_selectAll);
        // Builds one SelectState for every product in every group, sold-out ones included, each
        // carrying the box's new checked value, and sends them all in a single getCartNum request.
        // Example: groups of 3 and 2 products give a five-entry JSON array. The group flags are
        // also set locally so redrawn group rows match the new value.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean value = ((CheckBox) v).isChecked();
                ArrayList<SelectState> list = new ArrayList<>();
                for (int i = 0; i < groupTitles.size(); i++) {
                    ArrayList<CartProduct> items = (ArrayList<CartProduct>) groupChildren.get(i);
                    for (int j = 0; j < items.size(); j++) {
                        list.add(new SelectState(items.get(j).cid, value));
                    }
                    if (value) {
                        groupCheckStates.put(groupTitles.get(i), "Y");
                    } else {
                        groupCheckStates.put(groupTitles.get(i), "N");
                    }
                }

                String selectJson = buildSelectJson(list);
                CartRequest.getInstance().getCartNum(selectJson);
            }
        });

        cartAdapter = new CartListAdapter(getActivity());
        cartListView = (ExpandableListView) findViewById(R.id.cart_lv);
        cartListView.setAdapter(cartAdapter);

        // Returning true consumes the tap, so a group header never collapses. The cart handlers
        // expand every group after each rebuild.
        cartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Opens the product detail screen for the tapped row. This listener fires only because
        // isChildSelectable returns true.
        cartListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                CartProduct item = (CartProduct) cartAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent();
                intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                intent.setClass(context, ProductDetailActivity.class);
                context.startActivity(intent);
                return false;
            }
        });

        // A zero divider height and, below, a null group indicator remove the list's separators
        // and expand arrows.
        cartListView.setDividerHeight(0);
        cartListView.setVisibility(View.VISIBLE);
        cartListView.setGroupIndicator(null);

        initProductGrid();
        initRefresh();
    }

    /**
     * Pull-to-refresh wraps the recommendation grid. A refresh empties the grid, resets startNum
     * so the next product page replaces rather than appends, and reloads the activity list. The
     * BeanActivityCartList handler calls refreshComplete to end the refresh.
     */
    private void initRefresh() {

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        final PtrHeader header = PtrHeaderFactory.create(context, ptrFrame);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (productAdapter != null) {
                    productAdapter.clear();
                    productAdapter.notifyDataSetChanged();
                    startNum = 0;
                }
                loadCartData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only while productGridView cannot scroll further up,
                // that is, while it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productGridView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header.getView());
        ptrFrame.addPtrUIHandler(header.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts when the finger is released. The header
        // stays visible until refreshComplete is called.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Builds the recommendation grid shown below an empty cart. It consists of a header with the
     * banner and the select-product link, a load-more footer, and an item click that opens product
     * detail.
     */
    private void initProductGrid() {
        productGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
        productAdapter = new ProductGridAdapter(context, FROM_CART_VIEW_FLAG);

        View headerView = LayoutInflater.from(context).inflate(R.layout.cart_null_header_view, null);
        bannerView = (SimpleDraweeView) headerView.findViewById(R.id.bannerSV);
        selectProductView = (TextView) headerView.findViewById(R.id.tv_select_product);
        selectProductView.setOnClickListener(this);
        productGridView.addHeaderView(headerView);

        backTopView = (ImageView) findViewById(R.id.backTopBtn);
        backTopView.setOnClickListener(this);

        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        // The first page is requested by the activity-list handler, so the container shows no
        // loading footer for it. onLoadMore below fetches each following page.
        loadMoreContainer.setShowLoadingForFirstPage(false);

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Requests the next page from the current startNum, using the activityId from the
                // last activity response. Both fields are updated by the event handlers, not here.
                HomeRequest.loadService().getProductCartList(activityId, startNum, pageSize);
            }
        });

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button appears once the first visible position is 2 or more, and
                // hides again near the top.
                if (firstVisibleItem >= 2) {
                    backTopView.setVisibility(View.VISIBLE);
                } else {
                    backTopView.setVisibility(View.GONE);
                }
            }
        });
        productGridView.setAdapter(productAdapter);

        productGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter's item count are ignored. Any exception from
                // looking up the item is printed rather than thrown.
                if (context == null || productAdapter == null) {
                    return;
                }
                if (position < productAdapter.getCount()) {
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_ITEM_CODE",
                                productAdapter.getItem(position).itemCode);
                        intent.setClass(context, ProductDetailActivity.class);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Only items that are in stock and still purchasable count towards the total
    public String getTotalPrice() {
        BigDecimal price;
        // Sums num × price with BigDecimal, so no rounding happens here. Example: 2 × 39.80 plus 1
        // × 10 gives "89.60", and an empty selection gives "0". Callers then format the string
        // with formatPrice or PriceFormatter.
        BigDecimal total = BigDecimal.ZERO;

        if (selectedItems != null && selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).inventory != 0 && selectedItems.get(i).maxBuy != 0) {
                    BigDecimal num = selectedItems.get(i).num;
                    price = selectedItems.get(i).price;
                    total = total.add(num.multiply(price));
                }
            }
        }

        return total.toString();
    }

    /**
     * Empty input gives "￥0.00", but unparseable input gives "￥0" with no decimals. The value
     * passes through a double and is then formatted to two places, so "39.8" becomes "￥39.80".
     */
    public String formatPrice(String src_price) {
        if (TextUtils.isEmpty(src_price)) {
            return "￥0.00";
        } else {
            double f;
            try {
                f = Double.parseDouble(src_price);
            } catch (NumberFormatException e) {
                return "￥0";
            }
            // DecimalFormat rounds half-even, so 0.125 becomes "￥0.12".
            DecimalFormat df = new DecimalFormat("0.00");
            return "￥" + df.format(f);
        }
    }

    /**
     * Adds up the quantities of the selected available items. Example: quantities 2 and 3 give
     * "5". An empty selection gives "0", the value callers compare against to disable the pay
     * button.
     */
    public String getTotalNum() {
        BigDecimal num = BigDecimal.ZERO;

        if (selectedItems != null && selectedItems.size() > 0) {
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.get(i).inventory != 0 && selectedItems.get(i).maxBuy != 0) {

                    Logger.d("MELMETO", "buynum = " + selectedItems.get(i).num);
                    num = num.add(selectedItems.get(i).num);
                    Logger.d("MELMETO", "num = " + num);
                }
            }
        }
        return num.toString();
    }

    /**
     * Picks the pay button label: settlement_price_change when the count is "0", otherwise
     * cart_settlement_price with the count filled in. getTotalNum is computed twice here.
     */
    public String getNum() {
        String string;
        if (getTotalNum().equals("0")) {
            string = context.getString(R.string.settlement_price_change);
        } else {
            string = context.getString(R.string.cart_settlement_price, getTotalNum());
        }
        return string;
    }

    /**
     * Serializes one group's payable selections for the order screen, in list order. Each becomes
     * an object with itemCode and buyNum, plus pprd only when it is non-empty. Example: selections
     * A×2 and B×1, where only B has a pprd, give two objects, and only the second has a pprd key.
     * The group name must be a key in groupItems.
     */
    public String buildGroupJson(String group) {
        JSONArray jsonArray = new JSONArray();
        String feeInfo;
        int i;
        ArrayList<CartSelection> mSelectedItems = (ArrayList<CartSelection>) groupItems.get(group);

        for (i = 0; i < mSelectedItems.size(); i++) {
            if (mSelectedItems.get(i).maxBuy != 0 && mSelectedItems.get(i).inventory != 0) {
                Logger.d("MELMETO", "itemCode =" + mSelectedItems.get(i).itemCode);
                Logger.d("MELMETO", "buyNum =" + mSelectedItems.get(i).num);
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("itemCode", mSelectedItems.get(i).itemCode);
                tmpObj.put("buyNum", mSelectedItems.get(i).num);
                if (!TextUtils.isEmpty(mSelectedItems.get(i).pprd)) {
                    tmpObj.put("pprd", mSelectedItems.get(i).pprd);
                }
                jsonArray.add(tmpObj);
            }
        }

        feeInfo = jsonArray.toString();
        return feeInfo;
    }

    /**
     * Turns a list of SelectState into a JSON array with one object per entry, holding cid and a
     * selectFlag of "Y" or "N". Example: a checked entry and an unchecked one give two objects
     * flagged "Y" and "N". An empty list gives "[]".
     */
    public String buildSelectJson(ArrayList<SelectState> list) {
        JSONArray jsonArray = new JSONArray();
        String mSelectInfo;
        int i;

        for (i = 0; i < list.size(); i++) {
            Logger.d("MELMETO", "cid =" + list.get(i).cartId);
            Logger.d("MELMETO", "selectFlag =" + list.get(i).selected);
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("cid", list.get(i).cartId);
            tmpObj.put("selectFlag", list.get(i).selected ? "Y" : "N");
            jsonArray.add(tmpObj);
        }

        mSelectInfo = jsonArray.toString();
        return mSelectInfo;
    }

    /**
     * Works like buildGroupJson, but covers selectedItems across every group, with no availability
     * test and no pprd.
     */
    public String getFeeInfo() {
        JSONArray jsonArray = new JSONArray();
        String feeInfo;
        int i;

        for (i = 0; i < selectedItems.size(); i++) {
            Logger.d("MELMETO", "itemCode =" + selectedItems.get(i).itemCode);
            Logger.d("MELMETO", "buyNum =" + selectedItems.get(i).num);
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("itemCode", selectedItems.get(i).itemCode);
            tmpObj.put("buyNum", selectedItems.get(i).num);
            jsonArray.add(tmpObj);
        }

        feeInfo = jsonArray.toString();
        return feeInfo;
    }

    /**
     * Holds one selected product's fields, taken from a CartProduct when a cart response is
     * processed. price holds salePrice, so totals use the sale price times num.
     */
    public class CartSelection {
        public BigDecimal num;
        public String itemCode;
        public BigDecimal price;
        public int inventory;
        public int maxBuy;
        public String pprd;

        public CartSelection(String code, BigDecimal num, BigDecimal price, int inventory, int maxBuy, String pprd) {
            this.num = num;
            this.itemCode = code;
            this.price = price;
            this.inventory = inventory;
            this.maxBuy = maxBuy;
            this.pprd = pprd;
        }
    }

    /**
     * One select or deselect request for a cart row, keyed by its cid. buildSelectJson writes
     * selected as "Y" or "N".
     */
    public class SelectState {
        public String cartId;
        public boolean selected;

        public SelectState(String cId, boolean isChecked) {
            this.cartId = cId;
            this.selected = isChecked;
        }
    }

    /**
     * Adapter over the outer groupTitles and groupChildren lists. It keeps no data of its own, so
     * those lists must be rebuilt before notifyDataSetChanged is called.
     */
    class CartListAdapter extends BaseExpandableListAdapter {

        Activity activity;

        public CartListAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupChildren.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupChildren.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, so the same child id repeats in every group; hasStableIds below
            // reports false.
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            // A single group is shown without a header
            if (getGroupCount() == 1) {
                // The blank placeholder has no tag. If it is later recycled as convertView, the
                // null-holder check below rebuilds a real group row.
                convertView = new View(context);
                return convertView;
            }

            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.star_cart_group_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_check);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // Handles a recycled convertView that has no holder tag, such as the blank placeholder
            // returned for a single group, by inflating a fresh row.
            if (holder == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.star_cart_group_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.group_check);
                convertView.setTag(holder);
            }

            Logger.d("MELMETO", "childArray## size =" + groupChildren.size() + "  groupPosition =" + groupPosition);

            // The group's products and name are captured as finals for the checkbox listener,
            // which runs after this bind returns.
            final ArrayList<CartProduct> items = (ArrayList<CartProduct>) groupChildren
                    .get(groupPosition);
            final String string = groupTitles.get(groupPosition);
            if (holder.titleView != null) {
                holder.titleView.setText(string);
            }

            // Sends the new checked value for every product in the group, sold-out ones included.
            // It also records the group flag locally so the next redraw shows it.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.d("MELMETO", "checkbox onClick");
                    ArrayList<SelectState> list = new ArrayList<>();
                    boolean value = ((CheckBox) v).isChecked();
                    if (value) {
                        groupCheckStates.put(string, "Y");
                    } else {
                        groupCheckStates.put(string, "N");
                    }

                    for (int i = 0; i < items.size(); i++) {
                        list.add(new SelectState(items.get(i).cid, value));
                    }
                    String selectJson = buildSelectJson(list);
                    CartRequest.getInstance().getCartNum(selectJson);
                }
            });

            // The box state comes only from groupCheckStates. A name with no entry, or with "N",
            // shows as unchecked.
            if (groupCheckStates.get(string) != null && groupCheckStates.get(string).equals("Y")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            return convertView;
        }

        /**
         * Binds one cart row and wires its listeners to the bound CartProduct. Rows are recycled,
         * so each listener is replaced on every bind and always acts on the current item.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.star_cart_detail_item, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.tv_cart_product_name);
                holder.priceView = (TextView) convertView.findViewById(R.id.car_product_price);
                holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_car_buy_image);
                holder.numView = (TextView) convertView.findViewById(R.id.et_cart_product_num);
                holder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select_item);
                holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add);
                holder.subtractLayout = (RelativeLayout) convertView.findViewById(R.id.rl_subtract);
                holder.likeView = (ImageView) convertView.findViewById(R.id.like);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
                holder.limitView = (TextView) convertView.findViewById(R.id.limitTV);
                holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeFrameView);
                holder.bottomWrapper = convertView.findViewById(R.id.bottom_wrapper_2);
                holder.regulationLayout = (LinearLayout) convertView.findViewById(R.id.regulationLL);
                holder.circleLayout = (LinearLayout) convertView.findViewById(R.id.circleLL);
                holder.collectionLayout = (LinearLayout) convertView.findViewById(R.id.collectionLL);
                convertView.setTag(holder);

            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final SwipeLayout swipeLayout = holder.swipeLayout;
            // The row slides open from the right to reveal bottom_wrapper_2. Tapping the surface
            // while the row is open closes it.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.bottomWrapper);
            holder.swipeLayout.getSurfaceView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                        swipeLayout.close(true);
                        swipeLayout.close(true);
                    }
                }
            });

            // Read from groupChildren directly, the same list getChild returns.
            final CartProduct item = groupChildren.get(groupPosition).get(childPosition);
            holder.titleView.setText(item.itemTitle);

            holder.priceView.setText(context.getString(R.string.groupon_pay_price_group, item.salePrice.toString()));
            holder.imageView.setImageURI(item.mainIcon);
            // The quantity shown is the server value. Add and subtract only send a request; they
            // do not change this text.
            holder.numView.setText("" + item.num);

            // The tag mirrors the favourite state, so the like button can toggle without reading
            // the item again.
            if (item.isLike.equals("Y")) {
                holder.likeView.setTag("Y");
                holder.likeView.setImageResource(R.drawable.bt_cart_favorite_selected);
            } else {
                holder.likeView.setTag("N");
                holder.likeView.setImageResource(R.drawable.bt_cart_favorite_default);
            }

            // The limit label shows only when maxBuy is exactly 1.
            if (1 == item.maxBuy) {
                holder.limitView.setVisibility(View.VISIBLE);
            } else {
                holder.limitView.setVisibility(View.GONE);
            }

            // A sold-out or unpurchasable row hides its checkbox and like button and shows the
            // collection and circle layouts instead. Tapping collection sends a collect request.
            if (item.inventory == 0 || item.maxBuy == 0) {
                holder.collectionLayout.setVisibility(View.VISIBLE);
                holder.regulationLayout.setVisibility(View.GONE);
                holder.circleLayout.setVisibility(View.VISIBLE);
                holder.selectBox.setVisibility(View.GONE);
                holder.likeView.setVisibility(View.GONE);

                holder.collectionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserApiClient.loadService().collectProduct(item.itemCode);
                    }
                });

            } else {
                holder.collectionLayout.setVisibility(View.GONE);
                holder.circleLayout.setVisibility(View.GONE);
                holder.selectBox.setVisibility(View.VISIBLE);
                holder.regulationLayout.setVisibility(View.VISIBLE);
                holder.likeView.setVisibility(View.VISIBLE);
            }

            holder.titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    context.startActivity(intent);
                }
            });

            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.itemCode);
                    context.startActivity(intent);
                }
            });

            // Requests a quantity of num + 1 as a string, with the row's pprd. Example: num 2
            // sends "3".
            holder.addLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    CartRequest.getInstance()
                            .updateCartNum(item.cid, "" + item.num.add(BigDecimal.ONE), item.pprd);
                }
            });

            holder.subtractLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At quantity 1 the user is asked to delete the row instead. Above 1 the
                    // request sends num − 1, so 3 sends "2". Below 1 nothing happens.
                    if (item.num.equals(BigDecimal.ONE)) {
                        showDeleteDialog(item.cid);
                    } else if (item.num.compareTo(BigDecimal.ONE) > 0) {
                        CartRequest.getInstance().updateCartNum(item.cid,
                                "" + item.num.subtract(BigDecimal.ONE), item.pprd);
                    }
                }
            });

            // Flips the tag and icon at once and sends the matching collect or remove request. The
            // result toasts come from the BeanCollectProduct and BeanRemoveCollectProduct
            // handlers. The row then slides closed.
            holder.likeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals("Y")) {
                        UserApiClient.loadService().removeCollectProduct(item.itemCode);
                        v.setTag("N");
                        ((ImageView) v).setImageResource(R.drawable.bt_cart_favorite_default);
                    } else {
                        ReportTracker.getInstance().reportProductEvent("11018.2.1", AppPrefs.getUin());
                        UserApiClient.loadService().collectProduct(item.itemCode);
                        v.setTag("Y");
                        ((ImageView) v).setImageResource(R.drawable.bt_cart_favorite_selected);
                    }
                    swipeLayout.close(true);
                }
            });

            holder.deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(item.cid);
                    swipeLayout.close(true);
                }
            });

            // The box is checked when any selectedItems entry has this row's itemCode. Sold-out
            // rows never appear there.
            boolean value = false;
            for (int i = 0; i < selectedItems.size(); i++) {
                if ((selectedItems.get(i).itemCode).equals(item.itemCode)) {
                    value = true;
                }
            }
            holder.selectBox.setChecked(value);

            // Sends a request for this row alone. Unchecking also marks the group "N" locally;
            // checking leaves the group flag to the next cart rebuild.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.d("MELMETO", "checkbox onClick");
                    ArrayList<SelectState> list = new ArrayList<>();
                    boolean value = ((CheckBox) v).isChecked();
                    list.add(new SelectState(item.cid, value));
                    if (!value) {
                        groupCheckStates.put(groupTitles.get(groupPosition), "N");
                    }

                    String selectJson = buildSelectJson(list);
                    CartRequest.getInstance().getCartNum(selectJson);
                }
            });

            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        Logger.d("MELMETO", "checkbox deselect");
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the OnChildClickListener set in initView.
            return true;
        }

        public class GroupViewHolder {
            public TextView titleView;
            public CheckBox checkBox;
        }

        public class ChildViewHolder {
            public TextView titleView;
            public CheckBox selectBox;
            public SimpleDraweeView imageView;
            public TextView priceView;
            public TextView numView;
            public RelativeLayout addLayout;
            public RelativeLayout subtractLayout;
            public ImageView likeView;
            public ImageView deleteView;
            public TextView limitView;
            public SwipeLayout swipeLayout;
            public View bottomWrapper;
            public LinearLayout regulationLayout;
            public LinearLayout circleLayout;
            public LinearLayout collectionLayout;
        }
    }

    /**
     * Binds grid cells for recommended ProductItem values through the CommonAdapter convert
     * callback, with product_grid_item as the cell layout.
     */
    public class ProductGridAdapter extends com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter<ProductItem> {

        private static final String fromCartViewTag = "FROM_CART_VIEW";
        private String comeFrom = null;

        public ProductGridAdapter(Context context) {
            super(context, R.layout.product_grid_item);
        }

        public ProductGridAdapter(Context context, String comeFrom) {
            this(context);
            this.comeFrom = comeFrom;
        }

        @Override
        protected void convert(com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper helper, ProductItem item) {
            helper.setText(R.id.itemNameTV, item.itemTitle);
            helper.setText(R.id.itemDepotNameTV, item.country);
            helper.setText(R.id.priceTV,
                    FakeCartView.this.context.getString(R.string.dist_my_generalize_price_unit) + item.salePrice);

            // salePrice and marketPrice must both parse as floats, or convert throws.
            float price = Float.parseFloat(item.salePrice);
            float r_price = Float.parseFloat(item.marketPrice);

            // Discount shown in tenths of the market price
            if (r_price != 0 && price < r_price) {
                // Example: a sale price of 39.8 against a market price of 49.75 gives 8.0, shown
                // as "8". A sale price of 59 against 100 gives 5.9, shown as "5.9".
                Float cutPrice = (price / r_price) * 10;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String p = decimalFormat.format(cutPrice);
                String replace = p;

                // A ratio that rounds to "10.0", such as 99.6 against 100, hides the label.
                if ("10.0".equals(replace)) {
                    helper.setVisible(R.id.cutPriceTV, false);
                } else {
                    // Removes a trailing ".0", so "8.0" becomes "8", while "0.5" and "5.9" stay
                    // unchanged.
                    if (replace.contains("0")) {
                        replace = replace.replace(".0", "");
                        helper.setText(R.id.cutPriceTV, mContext.getString(R.string.product_detail_rate2, replace));
                    } else {
                        helper.setText(R.id.cutPriceTV, mContext.getString(R.string.product_detail_rate2, replace));
                    }
                    helper.setVisible(R.id.cutPriceTV, true);
                }
            } else {
                helper.setVisible(R.id.cutPriceTV, false);
            }

            helper.setVisible(R.id.sellerOutBtn, false);

            SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.imageIV);
            draweeView.setAspectRatio(1);
            ImageLoader.showUrl(draweeView, item.itemLogoUrl);
            ImageLoader.setRandomColorPlaceholder(draweeView);

            // This view always passes FROM_CART_VIEW_FLAG, so the discount label is hidden again
            // here whatever the code above chose, and both cell areas get a white background. A
            // null comeFrom, from the one-argument constructor, leaves the cell as bound above.
            if (!TextUtils.isEmpty(comeFrom)) {
                if (comeFrom.equals(FROM_CART_VIEW_FLAG)) {
                    helper.getView(R.id.cutPriceTV).setVisibility(View.GONE);
                    helper.getView(R.id.itemLL).setBackgroundColor(
                            helper.getView(R.id.itemLL).getResources().getColor(R.color.white));
                    helper.getView(R.id.bottomItemLL).setBackgroundColor(
                            helper.getView(R.id.itemLL).getResources().getColor(R.color.white));

                } else {
                    helper.getView(R.id.cutPriceTV).setVisibility(View.VISIBLE);
                    helper.getView(R.id.itemLL).setBackgroundResource(R.drawable.bg_product_gird);
                    helper.getView(R.id.bottomItemLL).setBackgroundResource(R.mipmap.bg_shadow);
                }
            }

        }
    }


    /**
     * The pull-to-refresh ends first, whatever the outcome. On success, the first list entry
     * supplies the banner image and link. The second supplies activityId and triggers a product
     * page request from the current startNum.
     */
    public void onEvent(BeanActivityCartList bean) {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (bean != null) {
            if (bean.isSuccessCode()) {
                bannerView.setVisibility(View.VISIBLE);
                // The banner is shown even when there is no image. The click handler reads the
                // link from the captured bean when the banner is tapped.
                if (bean.data.list != null && bean.data.list.size() > 0 && bean.data.list.get(0).list.size() > 0) {
                    String bannerUrl = bean.data.list.get(0).list.get(0).bannerImg;
                    ImageLoader.loadUrl(bannerView, bannerUrl);

                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TWebActivity.class);
                            intent.putExtra("url", bean.data.list.get(0).list.get(0).actLink);
                            context.startActivity(intent);
                        }
                    });
                }
                if (bean.data.list != null && bean.data.list.size() > 1 && bean.data.list.get(1).list.size() > 0) {
                    activityId = bean.data.list.get(1).list.get(0).activityId;
                    HomeRequest.loadService().getProductCartList(activityId, startNum, pageSize);
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.show(context, context.getString(R.string.network_error));
            } else {
                ToastHelper.show(context, bean.desc);
            }
        }
    }

    /**
     * Fills the recommendation grid one page at a time; startNum tells whether this is the first
     * page.
     */
    public void onEvent(BeanProductCartList bean) {
        if (bean != null) {
            if (bean.isSuccessCode()) {
                if (bean.data != null && !(bean.data.list == null || bean.data.list.isEmpty())) {
                    // A first page replaces the grid contents; later pages append to them.
                    if (startNum == 0) {
                        productAdapter.clear();
                    }
                    productAdapter.addAll(bean.data.list);
                }
                // loadMoreFinish takes (emptyResult, hasMore). An empty later page ends paging,
                // and an empty first page leaves the footer as it was. A non-empty page always
                // reports that more can be loaded.
                if (bean.data == null || bean.data.list == null || bean.data.list.isEmpty()) {
                    if (startNum != 0) {
                        loadMoreContainer.loadMoreFinish(true, false);
                    }
                } else {
                    loadMoreContainer.loadMoreFinish(bean.data.list.isEmpty(), true);
                }
                // The server's startNum becomes the offset for the next onLoadMore request.
                if (bean.data != null) {
                    startNum = bean.data.startNum;
                }
            } else if (bean.isErrorCode()) {
                ToastHelper.show(context, context.getString(R.string.network_error));
                // On failure, hasMore stays true, so the container can ask for the same page
                // again.
                loadMoreContainer.loadMoreFinish(false, true);
            } else {
                ToastHelper.show(context, bean.desc);
                loadMoreContainer.loadMoreFinish(false, true);
            }
        }
    }

    /**
     * Only shows a toast on a successful result. The like button's icon is switched on tap, not
     * here.
     */
    public void onEvent(BeanCollectProduct bean) {
        if (bean.code == ErrorCodes.CODE_SUCCESS && bean.data != null && bean.data.result) {
            ToastHelper.show(context, context.getString(R.string.product_detail_title_collect_success));
        }
    }

    /**
     * Only shows the product_detail_title_collect_fail string as a toast on a successful removal
     * result.
     */
    public void onEvent(BeanRemoveCollectProduct bean) {
        if (bean.code == ErrorCodes.CODE_SUCCESS && bean.data != null && bean.data.result) {
            ToastHelper.show(context, context.getString(R.string.product_detail_title_collect_fail));
        }
    }

    /**
     * Rebuilds the whole cart state from a full category list, then updates the totals, pay button
     * and list. The loop's selection rules match the BeanCartPage handler.
     */
    public void onEvent(BeanCartNum bean) {
        Logger.d("MELMETO", "onEvent BeanCartNum" + bean);
        if (bean.code == ErrorCodes.CODE_SUCCESS && bean.data != null) {
            // groupItems and groupCheckStates are not cleared; each category name's entry is
            // overwritten below.
            groupTitles.clear();
            groupChildren.clear();
            selectedItems.clear();

            ArrayList<CartCategory> cartCates = (ArrayList<CartCategory>) bean.data.list;
            ArrayList<CartSelection> tempList;
            ArrayList<CartProduct> productList;

            boolean isAllChecked = true;

            for (int i = 0; i < cartCates.size(); i++) {
                tempList = new ArrayList<>();
                boolean isGroupChecked = true;
                int inventoryCount = 0;
                productList = (ArrayList<CartProduct>) cartCates.get(i).list;
                if (productList != null) {
                    CartProduct product;
                    Logger.d("MELMETO", "groupArray = " + groupTitles.size());
                    int size = productList.size();
                    // Only a category with products becomes a visible group, which keeps
                    // groupTitles and groupChildren aligned. An empty category still gets an empty
                    // groupItems list and, because nothing clears isGroupChecked, the flag "Y".
                    if (size > 0) {
                        groupTitles.add(cartCates.get(i).name);
                        groupChildren.add(cartCates.get(i).list);
                        Logger.d("MELMETO", "childArray = " + groupChildren.size());
                    }

                    for (int j = 0; j < size; j++) {
                        product = productList.get(j);
                        // Only selected items that are both in stock and still purchasable go into
                        // the group's selection list. A selected but unavailable item is not
                        // listed here but is counted in inventoryCount.
                        if (product != null && product.selectFlag.equals("Y")) {
                            if (product.inventory > 0 && product.maxBuy > 0) {
                                tempList.add(new CartSelection(product.itemCode, product.num, product.salePrice,
                                        product.inventory, product.maxBuy, product.pprd));
                            } else {
                                inventoryCount++;
                            }
                        } else {
                            // For unselected products, an available one unchecks the group, and a
                            // sold-out one only counts toward inventoryCount.
                            if (product.inventory > 0 && product.maxBuy > 0) {
                                isGroupChecked = false;
                            } else {
                                inventoryCount++;
                            }
                        }
                    }

                    // A group made only of unavailable items is never shown as checked
                    if (size != 0 && inventoryCount == size) {
                        isGroupChecked = false;
                    }

                } else {
                    isGroupChecked = false;
                }

                // Example: A is selected and available, B is selected but sold out, and C is
                // unselected and sold out. tempList is [A], inventoryCount is 2 of 3, and the
                // group stays "Y". Had C been available, the group would be "N". Any "N" group
                // clears the select-all box.
                if (isGroupChecked) {
                    groupCheckStates.put(cartCates.get(i).name, "Y");
                } else {
                    isAllChecked = false;
                    groupCheckStates.put(cartCates.get(i).name, "N");
                }
                // Categories with the same name share one groupItems and groupCheckStates entry,
                // and the later one wins.
                groupItems.put(cartCates.get(i).name, tempList);
            }

            // With no visible group, the empty layout, banner and back-to-top button show. The
            // totals come from the now empty selection ("0", so pay is disabled), and the activity
            // list is reloaded for recommendations. The list refresh below is skipped.
            if (groupTitles.size() == 0) {
                cartListLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);

                totalPriceView.setText(PriceFormatter.formatYuanFromString(getTotalPrice()));
                payButton.setText(getNum());

                if ("0".equals(getTotalNum())) {
                    payButton.setEnabled(false);
                } else {
                    payButton.setEnabled(true);
                }

                backTopView.setVisibility(View.VISIBLE);
                loadCartData();

                hideLoading();
                return;
            }

            // Both branches give the same result: selectedItems becomes every group's list in
            // title order.
            if (groupTitles.size() == 1)
            {
                selectedItems.addAll((ArrayList<CartSelection>) groupItems.get(groupTitles.get(0)));
            } else {
                for (int j = 0; j < groupTitles.size(); j++) {
                    selectedItems.addAll((ArrayList<CartSelection>) groupItems.get(groupTitles.get(j)));
                }
            }

            // Back-to-top belongs to the empty-state grid, so it is hidden while the cart list
            // shows.
            backTopView.setVisibility(View.GONE);
            cartListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            if (isAllChecked) {
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setChecked(false);
            }

            totalPriceView.setText(formatPrice(getTotalPrice()));
            payButton.setText(getNum());

            if ("0".equals(getTotalNum())) {
                payButton.setEnabled(false);
            } else {
                payButton.setEnabled(true);
            }

            cartListView.setVisibility(View.VISIBLE);
            // Every group is expanded, and because initView consumes group clicks they stay open.
            for (int j = 0; j < groupTitles.size(); j++) {
                cartListView.expandGroup(j);
            }
            if (groupTitles.size() > 0) {
                cartAdapter.notifyDataSetChanged();

            }
            hideLoading();
        } else {
            // On failure only a toast is shown, and the previous cart state is kept.
            ToastHelper.show(context, ErrorCodes.getDesc(bean));
        }
    }

    /**
     * Performs the same rebuild as onEvent(BeanCartNum), but for the cart page response. Unlike
     * that handler, it hides the loading overlay on every path.
     */
    public void onEvent(BeanCartPage bean) {
        Logger.d("MELMETO", "onEvent BeanCartPage" + bean);
        if (bean.code == ErrorCodes.CODE_SUCCESS && bean.data != null) {
            groupTitles.clear();
            groupChildren.clear();
            selectedItems.clear();

            ArrayList<CartCategory> cartCates = (ArrayList<CartCategory>) bean.data.list;
            ArrayList<CartSelection> tempList;
            ArrayList<CartProduct> productList;

            boolean isAllChecked = true;

            for (int i = 0; i < cartCates.size(); i++) {
                tempList = new ArrayList<>();
                boolean isGroupChecked = true;
                int inventoryCount = 0;
                productList = (ArrayList<CartProduct>) cartCates.get(i).list;
                if (productList != null) {
                    CartProduct product;
                    Logger.d("MELMETO", "groupArray = " + groupTitles.size());
                    int size = productList.size();
                    if (size > 0) {
                        groupTitles.add(cartCates.get(i).name);
                        groupChildren.add(cartCates.get(i).list);
                        Logger.d("MELMETO", "childArray = " + groupChildren.size());
                    }

                    for (int j = 0; j < size; j++) {
                        product = productList.get(j);
                        if (product != null && product.selectFlag.equals("Y")) {
                            if (product.inventory > 0 && product.maxBuy > 0) {
                                tempList.add(new CartSelection(product.itemCode, product.num, product.salePrice,
                                        product.inventory, product.maxBuy, product.pprd));
                            } else {
                                inventoryCount++;
                            }
                        } else {
                            if (product.inventory > 0 && product.maxBuy > 0) {
                                isGroupChecked = false;
                            } else {
                                inventoryCount++;
                            }
                        }
                    }

                    // A group made only of unavailable items is never shown as checked
                    if (size != 0 && inventoryCount == size) {
                        isGroupChecked = false;
                    }

                } else {
                    isGroupChecked = false;
                }

                if (isGroupChecked) {
                    groupCheckStates.put(cartCates.get(i).name, "Y");
                } else {
                    isAllChecked = false;
                    groupCheckStates.put(cartCates.get(i).name, "N");
                }
                groupItems.put(cartCates.get(i).name, tempList);
            }

            // An empty result is handled the same way as in onEvent(BeanCartNum).
            if (groupTitles.size() == 0) {
                cartListLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);

                totalPriceView.setText(PriceFormatter.formatYuanFromString(getTotalPrice()));
                payButton.setText(getNum());

                if ("0".equals(getTotalNum())) {
                    payButton.setEnabled(false);
                } else {
                    payButton.setEnabled(true);
                }

                backTopView.setVisibility(View.VISIBLE);
                loadCartData();

                hideLoading();
                return;
            }

            if (groupTitles.size() == 1)
            {
                selectedItems.addAll((ArrayList<CartSelection>) groupItems.get(groupTitles.get(0)));
            } else {
                for (int j = 0; j < groupTitles.size(); j++) {
                    selectedItems.addAll((ArrayList<CartSelection>) groupItems.get(groupTitles.get(j)));
                }
            }

            backTopView.setVisibility(View.GONE);
            cartListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            if (isAllChecked) {
                selectAllBox.setChecked(true);
            } else {
                selectAllBox.setChecked(false);
            }

            totalPriceView.setText(formatPrice(getTotalPrice()));
            payButton.setText(getNum());

            if ("0".equals(getTotalNum())) {
                payButton.setEnabled(false);
            } else {
                payButton.setEnabled(true);
            }

            cartListView.setVisibility(View.VISIBLE);
            for (int j = 0; j < groupTitles.size(); j++) {
                cartListView.expandGroup(j);
            }
            if (groupTitles.size() > 0) {
                cartAdapter.notifyDataSetChanged();
            }
            hideLoading();
        } else if (bean.code == 20000) {
            // Code 20000 keeps the current layout and shows only a toast. Any other failure below
            // also switches to the empty layout.
            hideLoading();
            ToastHelper.show(context, ErrorCodes.getDesc(bean));
        } else {
            hideLoading();
            ToastHelper.show(context, ErrorCodes.getDesc(bean));
            cartListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loading_image's background must be an AnimationDrawable. The overlay becomes visible and the
     * frame animation starts.
     */
    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.loading_image).getBackground();
        anim.start();
    }

    /**
     * Reverses showLoading by stopping the animation as well as hiding the overlay.
     */
    public void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.loading_image).getBackground();
        anim.stop();
    }

    /**
     * Shared click handler for the grid header's select-product text and the back-to-top button,
     * told apart by view identity.
     */
    @Override
    public void onClick(View v) {
        if (v == selectProductView) {
            Intent intent = new Intent(context, ProductSelectActivityNew.class);
            context.startActivity(intent);
        } else if (v == backTopView) {
            if (productGridView != null) {
                // setSelection(0) jumps the grid straight to its first position.
                productGridView.setSelection(0);
            }
        }
    }

    /**
     * Asks which of the first two groups to pay for. It is opened from the pay button only when
     * both have payable items, and it reads groupTitles.get(1), so at least two groups must exist.
     */
    private void showPayDivideDialog() {

        selectedGroupName = null;
        final CommonDialog dialog1 = new CommonDialog.Builder().setContext(context)
                .setTitle(R.string.please_pay_in_divide_way).setTitleGravity(Gravity.CENTER)
                .setContentLayout(R.layout.dialog_pay_in_divide).setCancelable(true)
                .setPositiveButton(R.string.return_to_cart).setPositiveButtonColor(R.color.base_color_BC4)
                .setNegativeButton(R.string.go_to_pay).setCanceledOnTouchOutside(true).build();
        dialog1.setOnDialogStateListener(new CommonDialog.OnDialogStateListener() {

            @Override
            public void onDialogShow(int tag, Dialog dlg) {
                // The radio labels, counts and default choice are filled in when the dialog is
                // shown.
                RadioGroup radio_group = (RadioGroup) dialog1.findViewById(R.id.radio_group);
                RadioButton b1 = (RadioButton) dialog1.findViewById(R.id.one_rb);

                if (groupItems == null) {
                    return;
                }

                ArrayList<CartSelection> listFirstOriginal = (ArrayList<CartSelection>) groupItems
                        .get(groupTitles.get(0));
                ArrayList<CartSelection> listSecondOriginal = (ArrayList<CartSelection>) groupItems
                        .get(groupTitles.get(1));
                ArrayList<CartSelection> listFirst = new ArrayList<>();
                ArrayList<CartSelection> listSecond = new ArrayList<>();

                for (int i = 0; i < listFirstOriginal.size(); i++) {
                    if (listFirstOriginal.get(i).maxBuy != 0 && listFirstOriginal.get(i).inventory != 0) {
                        listFirst.add(listFirstOriginal.get(i));
                    }
                }

                for (int i = 0; i < listSecondOriginal.size(); i++) {
                    if (listSecondOriginal.get(i).maxBuy != 0 && listSecondOriginal.get(i).inventory != 0) {
                        listSecond.add(listSecondOriginal.get(i));
                    }
                }

                // Each count adds up the quantities of a group's payable items. Example:
                // quantities 2 and 1 in the first group label it "name(3件)".
                BigDecimal count1 = BigDecimal.ZERO;
                for (int i = 0; i < listFirst.size(); i++) {
                    BigDecimal tmp = listFirst.get(i).num;
                    count1 = count1.add(tmp);
                }

                BigDecimal count2 = BigDecimal.ZERO;
                for (int i = 0; i < listSecond.size(); i++) {
                    BigDecimal tmp = listSecond.get(i).num;
                    count2 = count2.add(tmp);
                }

                b1.setChecked(true);
                // The first group is preselected, so pressing the pay button without touching the
                // radios pays for it.
                selectedGroupName = groupTitles.get(0);
                b1.setText(groupTitles.get(0) + "(" + count1 + "件)");
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedGroupName = groupTitles.get(0);
                    }
                });
                RadioButton b2 = (RadioButton) dialog1.findViewById(R.id.two_rb);
                b2.setText(groupTitles.get(1) + "(" + count2 + "件)");
                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedGroupName = groupTitles.get(1);
                    }
                });
            }

            @Override
            public void onDialogDismiss(int tag, Dialog dlg) {
            }

        });
        dialog1.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                // The positive button returns to the cart and the negative one pays; each clears
                // selectedGroupName afterwards.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog1.dismiss();
                    selectedGroupName = null;

                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Builds the order payload from selectedGroupName, which holds the first group
                    // unless the second radio was tapped.
                    Intent intent = new Intent();
                    intent.putExtra("cart_extra", buildGroupJson(selectedGroupName));
                    intent.setClass(getActivity(), OrderConfirmActivity.class);
                    context.startActivity(intent);
                    selectedGroupName = null;

                }
            }
        });
        dialog1.show();
    }

    /**
     * Confirms removal of the row with cart id pid. Used by the delete button and by subtract at
     * quantity 1.
     */
    private void showDeleteDialog(final String pid) {
        final CommonDialog dialog1 = new CommonDialog.Builder().setContext(context).setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER).setMessage(R.string.cart_delete_desc)
                .setMessageGravity(Gravity.CENTER).setCancelable(true).setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();
        dialog1.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog dlg) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Deletion is sent as setting the quantity to "0", with no pprd.
                    CartRequest.getInstance().updateCartNum(pid, "0", null);
                    dialog1.dismiss();
                }
            }
        });
        dialog1.show();
    }

}
