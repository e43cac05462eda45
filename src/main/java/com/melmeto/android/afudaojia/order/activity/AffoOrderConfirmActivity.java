/*
 * Shows the order confirmation screen for a cart passed in the intent. It asks the server for the
 * order pre-info (products, prices, freight, promotions, store) and the default delivery address,
 * and keeps a loading view up until the pre-info reply has been bound. Replies come in through the
 * EventBus onEvent overloads, which fill one OrderDraft shared by the whole screen; the address
 * can also be replaced from the address picker via onActivityResult. Tapping the pay button copies
 * the buyer message and the out-of-stock choice into the draft and submits it; on success the
 * payment page opens, and a later payment result or payment exception event closes this page.
 */
package com.melmeto.android.afudaojia.order.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonRecyclerAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.CustomRadioGroup;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.AffoAddressApi;
import com.dranerel.lib.api.OrderApi;
import com.dranerel.lib.code.ErrorCodes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.activity.AffoAddressActivity;
import com.melmeto.android.afudaojia.bean.AffoBeanDefaultAddress;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCreate;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderPreInfo;
import com.melmeto.android.afudaojia.bean.AffoClassOrderPreCart;
import com.melmeto.android.afudaojia.bean.AffoInnerPayException;
import com.melmeto.android.afudaojia.bean.AffoInnerPayResult;
import com.melmeto.android.afudaojia.bean.OrderCommitParam;
import com.melmeto.android.afudaojia.bean.inner.AddressInfo;
import com.melmeto.android.afudaojia.bean.request.GetAddressRequest;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.melmeto.android.template.bean.BeanUserGrouponsCnt;
import com.melmeto.android.wxapi.manager.PayManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单信息页
 */
public class AffoOrderConfirmActivity extends ApActivity implements View.OnClickListener {
    private static final String TAG = "OrderConfirmActivity";
    private static final String EXTRA_NAME_KEY = "EXTRA_NAME";
    private static final String EXTRA_PARAMS_KEY = "EXTRA_PARAMS";
    /**
     * Intent extra keys for this screen; the shown code only reads EXTRA_CART_INFO_KEY and writes
     * none of them.
     */
    private static final String FROM_PAY_KEY = "FROM_PAY"; // 从支付页面来
    private static final String FROM_ADDRESS_SELECT_KEY = "FROM_ADDRESS_SELECT";    //从地址选择过来
    private static final String EXTRA_ADDRID_KEY = "EXTRA_ADDRID";
    public static final String EXTRA_PRODUCT_LIST_KEY = "EXTRA_PRODUCT_LIST";
    public static final String EXTRA_DETAIL_KEY = "EXTRA_DETAIL";
    public static final String CART_EXTRA_KEY = "cart_extra";
    public static final String INFO_ADDRESS_KEY = "info_address";
    public static final String EXTRA_CART_INFO_KEY = "extra_cart_info";

    private final static int DEFAULT_REQUEST_CODE = 300;

    /**
     * Passed as "enter_tag" to the payment page so that page knows the order came from this
     * confirmation screen.
     */
    public static final String ENTER_TAG_ORDER = "1";//订单确认页面标志
    public static String FROM_PAY_SUCCESS = "ISFROMPAYSUCCESS";

    private RelativeLayout backBtnLayout;        // 返回
    private TextView titleText;                 // 标题
    private TextView userNameText;                // 用户姓名
    private TextView mobileText;                 // 用户电话
    private TextView addressText;                // 用户地址
    private LinearLayout itemContentLayout;        // 收货地址区域
    private TextView countFeeText;                // 实付
    private TextView toPayButton;              // 去支付
    private RelativeLayout discountLayout;
    private ListView cartListView;             // 商品列表容器
    private OrderProductAdapter productAdapter;    // 商品列表显示

    private TextView productPriceText;            // 商品总价格
    private TextView freightText;                // 运费
    private TextView payPriceAllText;           // 实付款
    private EditText messageEdit;               // 买家留言
    private RelativeLayout activeLayout;
    private RecyclerView activeRecyclerView;
    private OrderActiveAdapter activeAdapter;
    private TextView productNumText;
    private RelativeLayout callServiceLayout;
    private TextView activeNameText;

    private TextView deliveryMethodText;
    private RelativeLayout offersMoneyLayout;
    private TextView offersMoneyText;
    private CustomRadioGroup checkChooseGroup;

    /**
     * orderJson and productList are recreated empty by loadOrderData; productList is refilled on
     * every pre-info reply and then handed to the product adapter.
     */
    public JSONObject orderJson = null;
    public ArrayList<AffoBeanOrderPreInfo.AffoOrderProductInfo> productList;
    /**
     * Holds everything sent with the order. It is created only in loadOrderData, so it exists only
     * when the cart extra was supplied; the address handlers and the pay button all read and write
     * this one instance.
     */
    public OrderDraft orderDraft;

    public String orderId;

    /**
     * The out-of-stock handling text chosen in the radio group. It is copied into
     * orderDraft.outOfStockInfo only when the pay button is tapped.
     */
    private String remark;

    /**
     * Filled from the store info in the pre-info reply; the call button checks it for emptiness
     * before dialling.
     */
    private String storePhone; //门店电话

    /**
     * Cart contents (product codes and numbers) read from the intent; without them no request is
     * made.
     */
    private AffoClassOrderPreCart cartInfo;
    /**
     * Server total saved by fillOrderDraft and forwarded to the payment page as the amount due.
     */
    private String totalPrice;//总价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so that replies posted for this screen reach the
        // onEvent overloads; unregistered again in onDestroy.
        EventBus.getDefault().register(this);
        if (getIntent().hasExtra(EXTRA_CART_INFO_KEY)) {
            cartInfo = getIntent().getParcelableExtra(EXTRA_CART_INFO_KEY);
        }
        setContentView(R.layout.affo_order_confirm_activity);
        // Views must be bound before loadOrderData, because showLoading and the reply handlers use
        // them.
        setUpViews();

        if (cartInfo != null) {
            loadOrderData();
        }
    }

    private void setUpViews() {
        bindViews(); // 初始化控件

        if (isTranslucentStatus()) {
            setTranslucentStatus(false);
        }

        titleText.setText(getString(R.string.order_pay_count_title));
        // 初始化监听
        backBtnLayout.setOnClickListener(this);
        callServiceLayout.setOnClickListener(this);
        itemContentLayout.setOnClickListener(this);
        toPayButton.setOnClickListener(this);

        // One adapter instance is reused; bindPreInfo swaps its data on each pre-info reply.
        productAdapter = new OrderProductAdapter(mActivity, R.layout.confirm_order_product_buy_item);
        cartListView.setAdapter(productAdapter);

        offersMoneyLayout = (RelativeLayout) findViewById(R.id.offersMoneyView);
        offersMoneyText = (TextView) findViewById(R.id.offersMoneyTV);

        // Starts with an empty list so the RecyclerView has an adapter before the pre-info reply
        // supplies the promotions.
        activeAdapter = new OrderActiveAdapter(mActivity, R.layout.order_active_layout,new ArrayList<AffoBeanOrderPreInfo.AffoOrderActiveInfo>());
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // 1 is LinearLayoutManager.VERTICAL, so promotions are stacked top to bottom.
        manager.setOrientation(1);
        activeRecyclerView.setLayoutManager(manager);
        activeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        activeRecyclerView.setAdapter(activeAdapter);

        // This listener replaces the activity-wide one set a few lines above, so pay taps never
        // reach onClick(View), which has no case for this button.
        toPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交订单地址不存在时
                if(TextUtils.isEmpty(orderDraft.formattedAddress)){
                    ToastHelper.show(mActivity,getString(R.string.affo_order_pre_no_select_address));
                }else {
                    orderDraft.remark = messageEdit.getText().toString().trim();
                    orderDraft.outOfStockInfo = remark;
                    // Disabled before submitting so a second tap cannot create a second order; the
                    // create-order handler enables it again only when creation fails.
                    toPayButton.setEnabled(false);
                    submitOrder();
                }
            }
        });
    }

    private void bindViews() {
        backBtnLayout = (RelativeLayout) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleTV);
        productNumText = (TextView) findViewById(R.id.productNumTV);
        callServiceLayout = (RelativeLayout) findViewById(R.id.callServiceIV);
        userNameText = (TextView) findViewById(R.id.tv_pay_activity_user_name);
        mobileText = (TextView) findViewById(R.id.tv_pay_activity_mobile_phone);
        addressText = (TextView) findViewById(R.id.tv_pay_activity_address);
        itemContentLayout = (LinearLayout) findViewById(R.id.itemContentView);
        countFeeText = (TextView) findViewById(R.id.tv_pay_activity_count_fee);
        toPayButton = (TextView) findViewById(R.id.tv_pay_activity_to_pay);
        cartListView = (ListView) findViewById(R.id.cartLV);
        messageEdit = (EditText) findViewById(R.id.et_message);

        checkChooseGroup = (CustomRadioGroup) findViewById(R.id.checkChooseView);
        productPriceText = (TextView) findViewById(R.id.payProductPriceTV);

        freightText = (TextView) findViewById(R.id.freightTV);
        payPriceAllText = (TextView) findViewById(R.id.payPriceAllTV);
        activeLayout = (RelativeLayout) findViewById(R.id.activeLL);
        activeRecyclerView = (RecyclerView) findViewById(R.id.activeRV);
        activeNameText = (TextView) findViewById(R.id.activeNameTV);
        deliveryMethodText = (TextView) findViewById(R.id.deliveryMethodTypeTV);

        // Keeps remark in step with later user choices; any id other than the three known buttons
        // falls back to the first remark.
        checkChooseGroup.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.checkRB1:
                        remark = mActivity.getString(R.string.affo_order_pre_user_remark1);
                        break;
                    case R.id.checkRB2:
                        remark = mActivity.getString(R.string.affo_order_pre_user_remark2);
                        break;
                    case R.id.checkRB3:
                        remark = mActivity.getString(R.string.affo_order_pre_user_remark3);
                        break;
                    default:
                        remark = mActivity.getString(R.string.affo_order_pre_user_remark1);
                        break;
                }
            }
        });

        // Sets the starting remark from whichever button is checked in the layout, using the same
        // mapping as the listener, so remark is never null even if the user never touches the
        // group.
        switch (checkChooseGroup.getCheckedRadioButtonId()) {
            case R.id.checkRB1:
                remark = mActivity.getString(R.string.affo_order_pre_user_remark1);
                break;
            case R.id.checkRB2:
                remark = mActivity.getString(R.string.affo_order_pre_user_remark2);
                break;
            case R.id.checkRB3:
                remark = mActivity.getString(R.string.affo_order_pre_user_remark3);
                break;
            default:
                remark = mActivity.getString(R.string.affo_order_pre_user_remark1);
                break;
        }
    }

    /**
     * 加载订单数据
     */
    private void loadOrderData() {
        // Fresh containers on each load, so data from an earlier load is not mixed in.
        productList = new ArrayList<>();
        orderJson = new JSONObject();

        // 实例化订单数据
        orderDraft = new OrderDraft();
        // The two requests below run side by side; the loading view is hidden once the pre-info
        // reply has been bound, whichever of the two replies arrives first.
        showLoading();
        requestPreInfo();
        requestDefaultAddress();
    }

    /**
     * 请求购物车信息
     */
    public void requestPreInfo() {
        // Builds the request body from the store saved in preferences plus the cart's product
        // codes and numbers.
        JSONObject object = new JSONObject();
        try {
            object.put("storeId", AppPrefs.getStoreId());
            object.put("productCodeInfo", cartInfo.productCodeInfo);
            object.put("NumberInfo", cartInfo.NumberInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is returned here; the reply is handled in onEvent(AffoBeanOrderPreInfo).
        OrderApi.loadService().getOrderPreInfo(object.toString());
    }

    /**
     * 请求默认地址
     */
    public void requestDefaultAddress() {
        GetAddressRequest rquest = new GetAddressRequest();
        rquest.storeId = AppPrefs.getStoreId();
        // The reply is handled in onEvent(AffoBeanDefaultAddress); this is also called again after
        // the address picker returns without an address.
        AffoAddressApi.loadService().getDefaultAddress(rquest.toJson());
    }

    /**
     * Copies the draft into the request object field by field. It expects fillOrderDraft to have
     * set the store, delivery method and product strings, and an address handler to have set the
     * consignee fields.
     */
    public void submitOrder() {
        try {
            OrderCommitParam object = new OrderCommitParam();
            object.deliveryMethod = orderDraft.deliveryMethod;
            object.storeId = orderDraft.storeId;
            object.consignee = orderDraft.consignee;
            object.consigneePhone = orderDraft.consigneePhone;
            object.consigneeCity = orderDraft.consigneeCity;
            object.consigneeRegion = orderDraft.consigneeRegion;
            object.consigneeBuildingNO = orderDraft.consigneeBuildingNo;
            // Sent as "latitude,longitude"; for example 31.2 and 121.5 become "31.2,121.5", and a
            // draft that never got coordinates sends "0.0,0.0".
            object.mapPoint = orderDraft.latitude + "," + orderDraft.longitude;
            object.productCodeInfo = orderDraft.productCodeInfo;
            object.productNumberInfo = orderDraft.productNumberInfo;
            object.remark = orderDraft.remark;
            object.outOfStockInfo = orderDraft.outOfStockInfo;
            showLoading();
            // The result comes back as onEvent(AffoBeanOrderCreate), which hides the loading view
            // again.
            OrderApi.loadService().createOrder(object.toJson());
        } catch (Exception mainE) {
            mainE.printStackTrace();
        }
    }

    public void showLoading() {
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable; the cast throws if the
        // layout uses another drawable.
        AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.loading_image).getBackground();
        anim.start();
    }

    public void hideLoading() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        AnimationDrawable anim = (AnimationDrawable) findViewById(R.id.loading_image).getBackground();
        anim.stop();
    }

    /**
     * Readiness flags for the two startup replies. preInfoReady is set by a successful pre-info
     * reply and addressReady by any address reply.
     */
    private boolean preInfoReady = false;        // 数据块准备
    private boolean addressReady = false;
    private boolean completed = false;           // 全部数据准备就绪

    /**
     * Returns whether the pre-info has arrived and hides the loading view if so. It ignores
     * addressReady, so callers that care about the address check it before calling.
     */
    public boolean dismissLoadingIfReady() {
        completed = preInfoReady;
        if (completed) {
            hideLoading();
        }
        return completed;
    }

    /**
     * Sets the pre-info flag and the combined flag together, for example to force the screen into
     * its loaded state.
     */
    public void setCompleted(boolean pIsCompleted) {
        preInfoReady = pIsCompleted;
        completed = pIsCompleted;
    }

    /**
     * 绑定商品信息
     *
     * @param bean
     */
    private void bindPreInfo(AffoBeanOrderPreInfo bean) {
        // A reply without data leaves the current views unchanged.
        if (bean == null || bean.data == null) {
            return;
        }

        final AffoBeanOrderPreInfo.AffoOrderPreInfo data = bean.data;

        // Clears and refills the same list instance rather than replacing it, so the adapter
        // always works with productList.
        if (this.productList != null && this.productList.size() > 0) {
            this.productList.clear();
        }

        if (this.productList != null) {
            this.productList.addAll(data.productList);
            productAdapter.setData(this.productList);
        }

        // Freight display rules: a positive fee is shown as a price; a fee that is empty or
        // exactly "0" or "0.00" shows the note in its place if there is one, otherwise the
        // formatted empty value. For example "5.00" shows the formatted price, while "0" with a
        // note of free delivery shows that note. "0.0" matches neither string and is shown as a
        // fee.
        if (TextUtils.isEmpty(bean.data.deliverFee)) {
            if (!TextUtils.isEmpty(bean.data.note)) {
                activeNameText.setVisibility(View.VISIBLE);
                freightText.setVisibility(View.GONE);
                activeNameText.setText(bean.data.note);
            } else {
                activeNameText.setVisibility(View.GONE);
                freightText.setVisibility(View.VISIBLE);
                freightText.setText(PriceFormatter.formatYuanFromString(""));
            }
        } else {
            if ("0".equals(bean.data.deliverFee) || "0.00".equals(bean.data.deliverFee)){
                if (TextUtils.isEmpty(bean.data.note)) {
                    activeNameText.setVisibility(View.GONE);
                    freightText.setVisibility(View.VISIBLE);
                    freightText.setText(PriceFormatter.formatYuanFromString(""));
                } else {
                    activeNameText.setVisibility(View.VISIBLE);
                    freightText.setVisibility(View.GONE);
                    activeNameText.setText(bean.data.note);
                }
            }else {
                activeNameText.setVisibility(View.GONE);
                freightText.setVisibility(View.VISIBLE);
                freightText.setText(PriceFormatter.formatYuanFromString(bean.data.deliverFee));
            }
        }
        //设置配送方式
        if (!TextUtils.isEmpty(bean.data.storeInfo.deliveryMethodName)){
            deliveryMethodText.setText(bean.data.storeInfo.deliveryMethodName);
        }

        //设置优惠活动
        if (data.activeList != null && bean.data.activeList.size() > 0) {
            activeLayout.setVisibility(View.VISIBLE);
            activeAdapter.setData(bean.data.activeList);
        } else {
            activeLayout.setVisibility(View.GONE);
        }
        //设置商品数量
        int totalNum = 0;
        // Adds up each product's currentNumber, for example "2" and "3" give 5. A value that is
        // not a whole number makes parseInt throw NumberFormatException.
        if (bean.data.productList != null && bean.data.productList.size() > 0) {
            for (int i = 0; i < bean.data.productList.size(); i++) {
                totalNum = totalNum + Integer.parseInt(bean.data.productList.get(i).currentNumber);
            }
        }
        productNumText.setText(getString(R.string.affo_order_pre_store_info, data.storeInfo.displayName, String.valueOf(totalNum)));

        // Goods total and amount to pay both come from the server strings as they are; nothing is
        // added up on the device.
        productPriceText.setText(PriceFormatter.formatYuanFromString(data.commodityPrice));
        // totelPrice is the field name used by the bean; the same value fills both the summary and
        // the bottom bar.
        payPriceAllText.setText(PriceFormatter.formatYuanFromString(data.totelPrice));
        countFeeText.setText(PriceFormatter.formatYuanFromString(data.totelPrice));

        //配置门店电话
        storePhone = data.storeInfo.telephone;

        // Hides loading only when the address reply is already in; otherwise the address handler
        // hides it when it arrives, since preInfoReady was set before this method ran.
        if (addressReady) {
            dismissLoadingIfReady();
        }
    }

    /**
     * 填充对象
     */
    private void fillOrderDraft(AffoBeanOrderPreInfo bean) {
        // Copies store and product data into the draft for submitOrder; it runs after bindPreInfo
        // in the same reply.
        if (bean.data != null) {
            orderDraft.deliveryMethod = bean.data.storeInfo.deliveryMethod;
            orderDraft.storeId = bean.data.storeInfo.storeId;
            StringBuilder proListBuilder = new StringBuilder();
            StringBuilder proNumBuilder = new StringBuilder();
            // Joins codes and numbers with commas in the same order, so the n-th number belongs to
            // the n-th code. For example codes A and B with numbers 2 and 3 give "A,B" and "2,3";
            // an empty list gives two empty strings.
            for (int i = 0; i < bean.data.productList.size(); i++) {
                if (i != bean.data.productList.size() - 1) {
                    proListBuilder.append(bean.data.productList.get(i).productCode).append(",");
                    proNumBuilder.append(bean.data.productList.get(i).currentNumber).append(",");
                } else {
                    proListBuilder.append(bean.data.productList.get(i).productCode);
                    proNumBuilder.append(bean.data.productList.get(i).currentNumber);
                }
            }
            orderDraft.productCodeInfo = proListBuilder.toString();
            orderDraft.productNumberInfo = proNumBuilder.toString();
            totalPrice = bean.data.totelPrice;
        }
    }

    /**
     * Lists the ordered products; the whole row, the picture and the name each open the product
     * detail page for that row's product code.
     */
    public class OrderProductAdapter extends CommonAdapter<AffoBeanOrderPreInfo.AffoOrderProductInfo> {

        public OrderProductAdapter(Context mContext, int cart_item) {
            super(mContext, cart_item);
        }

        @Override
        protected void convert(AdapterHelper helper, final AffoBeanOrderPreInfo.AffoOrderProductInfo item) {
            // The row listener is set again on every bind, so a recycled row always opens the
            // product it currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AffoOrderConfirmActivity.this.mActivity, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    AffoOrderConfirmActivity.this.startActivity(intent);
                }
            });

            helper.setText(R.id.tv_cart_product_name, item.productName);
            helper.setText(R.id.car_product_price, PriceFormatter.formatYuanFromString(item.price));
            // The quantity is shown as "X" followed by the number, for example "X2".
            helper.setText(R.id.et_cart_product_num, "X" + item.currentNumber);
            SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.iv_car_buy_image);
            ImageLoader.showUrl(draweeView, item.productPictureUrl);
            // The picture and the title get their own listeners that do the same as the row
            // listener, so taps on them open the detail page as well.
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AffoOrderConfirmActivity.this.mActivity, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    AffoOrderConfirmActivity.this.startActivity(intent);
                }
            });
            TextView title = (TextView) helper.getView(R.id.tv_cart_product_name);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AffoOrderConfirmActivity.this.mActivity, AffoProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    AffoOrderConfirmActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows each promotion's name and the amount it takes off, formatted as a price.
     */
    public class OrderActiveAdapter extends CommonRecyclerAdapter<AffoBeanOrderPreInfo.AffoOrderActiveInfo>{

        public OrderActiveAdapter(Context context, int layoutId, List<AffoBeanOrderPreInfo.AffoOrderActiveInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AffoBeanOrderPreInfo.AffoOrderActiveInfo item, int position) {
            TextView actTitleTxt = (TextView) holder.getView(R.id.actTitleTV);
            actTitleTxt.setText(item.saleTypeName);
            TextView cutDetailTxt = (TextView) holder.getView(R.id.cutDetailTV);
            cutDetailTxt.setText(AffoOrderConfirmActivity.this.getString(R.string.affo_order_pre_active_cut_money, PriceFormatter.formatYuanFromString(item.salesDiscount)));
        }
    }

    /**
     * 订单传集合
     */
    public class OrderDraft {
        public String deliveryMethod;//配送方式
        public String storeId;//门店ID
        public String consignee;    //收货人
        public String consigneePhone;   //收获手机
        public String consigneeCity;    //收货市
        public String consigneeRegion;  //收货区域
        public String consigneeBuildingNo;  //收货地址
        /**
         * Stays 0.0 until an address supplies coordinates.
         */
        public double latitude; //纬度经度
        public double longitude;
        public String productCodeInfo; //商品编码
        public String productNumberInfo;//商品数量
        public String remark; //买家留言
        public String outOfStockInfo;//缺货处理办法
        /**
         * The only field the pay button checks before submitting; an empty value blocks the order.
         */
        public String formattedAddress; // 收货地址
        public String extraInfo;
        /**
         * Kept as text; the address-picker click parses it back into a long.
         */
        public String addressId;

    }

    /**
     * Handles the create-order reply. Success opens the payment page with the order number, pay
     * number and saved total, and this page stays open until a payment result or exception event
     * finishes it.
     */
    public void onEvent(AffoBeanOrderCreate bean) {
        hideLoading();
        // On success the pay button stays disabled, so the same order cannot be submitted twice
        // from this page.
        if (bean.isSuccessCode()){
            //跳转支付页面
            Intent intent = new Intent(mActivity, AffoPayActivity.class);
            intent.putExtra("extra_orderno", bean.data.mainId);
            intent.putExtra("extra_payno", bean.data.payNo);
            intent.putExtra("extra_need_pay", totalPrice);
            intent.putExtra("enter_tag", ENTER_TAG_ORDER);
            mActivity.startActivity(intent);
        }else if(bean.isErrorCode()){
            toPayButton.setEnabled(true);
            ToastHelper.show(mActivity,getString(R.string.text_network_error));
        }else{
            toPayButton.setEnabled(true);
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(mActivity, bean.desc);
            }
        }
    }

    /**
     * ==========================================================================================
     * ==== 商品总价信息 ===============================================
     * ==========================================================================================
     **/
    public void onEvent(AffoBeanOrderPreInfo bean) {
        // preInfoReady is set before bindPreInfo because bindPreInfo may call
        // dismissLoadingIfReady, which reads it. A failed reply leaves the loading view showing.
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                preInfoReady = true;
                bindPreInfo(bean);
                fillOrderDraft(bean);
            }
        }else if(bean.isErrorCode()){
            ToastHelper.show(mActivity,getString(R.string.text_network_error));
        }else {
            ToastHelper.showMessage(mActivity, ErrorCodes.getDesc(bean));
        }
    }

    /**
     * ==========================================================================================
     * ==== 填充收货地址信息 ====================================================
     * ==========================================================================================
     **/
    public void onEvent(AffoBeanDefaultAddress bean) {
        // The address reply is marked as arrived here, and loading is hidden only if the pre-info
        // reply has already come back. The readiness check further down only updates the completed
        // flag.
        addressReady = true;
        dismissLoadingIfReady();
        if (bean.isSuccessCode()) {
            if (bean.data != null) {
                // Closes the base activity's progress dialog if one is up; this is separate from
                // the loading view.
                if (isProgressShowing()) {
                    dismissProgress();
                }
                // Only the first entry is used as the default address.
                if (bean.data.size() > 0 && bean.data.get(0) != null) {
                    // An aid of 0 or less is treated as no address and the draft's address is
                    // cleared.
                    if (bean.data.get(0).aid > 0L){
                        addressReady = true;
                        completed = preInfoReady;
                        dismissLoadingIfReady();
                        // All address fields are copied before refreshAddressView, which reads
                        // them from the draft.
                        orderDraft.addressId = "" + bean.data.get(0).aid;
                        orderDraft.consignee = bean.data.get(0).receiver;
                        orderDraft.consigneePhone = bean.data.get(0).receiverPhone;
                        orderDraft.consigneeCity = bean.data.get(0).receiverCity;
                        orderDraft.consigneeRegion = bean.data.get(0).residenceCommunity;
                        orderDraft.consigneeBuildingNo = bean.data.get(0).houseNumber;
                        orderDraft.addressId = "" + bean.data.get(0).aid;
                        // Built by plain concatenation, for example city "A", region "B", house
                        // "C" give "ABC"; a null part adds the text "null".
                        orderDraft.formattedAddress = orderDraft.consigneeCity + orderDraft.consigneeRegion + orderDraft.consigneeBuildingNo;
                        // String.valueOf of a double always yields digits, so both coordinates are
                        // copied whenever this branch runs.
                        if (bean.data.get(0) != null && !TextUtils.isEmpty(String.valueOf(bean.data.get(0).latitude))){
                            orderDraft.latitude = bean.data.get(0).latitude;
                        }
                        if (bean.data.get(0) != null && !TextUtils.isEmpty(String.valueOf(bean.data.get(0).longitude))){
                            orderDraft.longitude = bean.data.get(0).longitude;
                        }
                        refreshAddressView();
                    }else {
                        Logger.d("select address once");
                        clearAddress();
                        refreshAddressView();
                    }
                } else { // 没有地址信息
                    Logger.d("select address twice");
                    clearAddress();
                    refreshAddressView();
                }
            }
        } else if (bean.isErrorCode()) {
            refreshAddressView();
            ToastHelper.show(mActivity, getString(R.string.user_address_addr_fail));
        } else {
            refreshAddressView();
            if (!TextUtils.isEmpty(bean.desc)) {
                ToastHelper.show(mActivity, bean.desc);
            }
        }
    }

    /**
     * Left empty; only the signature subscribes this screen to that event type.
     */
    public void onEvent(BeanUserGrouponsCnt bean) {
    }

    public void onCountChanged(int count) {
    }

    /**
     * Replaces null fields with "" first, so the checks here and the pay button's isEmpty test see
     * one "missing" value. With no consignee or no formatted address, prompt texts are shown;
     * otherwise the name, phone and the non-empty parts of city, region and house number are shown
     * joined without separators.
     */
    protected void refreshAddressView() {
        if (orderDraft.consignee == null) {
            orderDraft.consignee = "";
        }
        if (orderDraft.consigneePhone == null) {
            orderDraft.consigneePhone = "";
        }
        if (orderDraft.consigneeCity == null) {
            orderDraft.consigneeCity = "";
        }
        if (orderDraft.consigneeRegion == null) {
            orderDraft.consigneeRegion = "";
        }
        if (orderDraft.consigneeBuildingNo == null) {
            orderDraft.consigneeBuildingNo = "";
        }
        if (orderDraft.formattedAddress == null) {
            orderDraft.formattedAddress = "";
        }
        if (orderDraft.addressId == null){
            orderDraft.addressId = "";
        }
        if ("".equals(orderDraft.consignee) || "".equals(orderDraft.formattedAddress)) {
            userNameText.setText(getString(R.string.affo_order_pre_user_no_address_tips));
            addressText.setText(getString(R.string.affo_order_pre_no_fix_address));
            mobileText.setText("");
        } else {
            Logger.d("调用前的地址信息：" + orderDraft.formattedAddress);
            userNameText.setText(orderDraft.consignee);
            mobileText.setText(orderDraft.consigneePhone);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(orderDraft.consigneeCity)) {
                builder.append(orderDraft.consigneeCity);
            }
            if (!TextUtils.isEmpty(orderDraft.consigneeRegion)) {
                builder.append(orderDraft.consigneeRegion);
            }
            if (!TextUtils.isEmpty(orderDraft.consigneeBuildingNo)) {
                builder.append(orderDraft.consigneeBuildingNo);
            }
            addressText.setText(builder.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemContentView:
                Intent intent = new Intent(this, AffoAddressActivity.class);
                // Passes the current address id so the picker can mark it; with no id nothing is
                // passed. A value that is not a number makes parseLong throw.
                if (!TextUtils.isEmpty(orderDraft.addressId)){
                    intent.putExtra("EXTRA_ADDRESS", Long.parseLong(orderDraft.addressId.trim()));
                }
                // Request code 0; onActivityResult does not check the request code.
                startActivityForResult(intent, 0);
                break;

            case R.id.backBtn:
                final CommonDialog dialog = new CommonDialog.Builder()
                        .setContext(mActivity)
                        .setTitle(R.string.app_tip)
                        .setTitleGravity(Gravity.CENTER)
                        .setMessage(R.string.affo_order_pre_quit_current_edit)
                        .setMessageGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .setPositiveButton(R.string.affo_order_pre_let_me_see_see)
                        .setNegativeButton(R.string.return_to_cart)
                        .setCanceledOnTouchOutside(true)
                        .build();
                // Only the negative button ("return to cart") closes this page; the positive
                // button or a cancel just closes the dialog.
                dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int tag, int which, Dialog dlg) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            finish();
                        }
                    }
                });
                dialog.show();

                break;

            case R.id.callServiceIV:
                if (!TextUtils.isEmpty(storePhone)){
                    // ACTION_CALL starts the call directly and so needs the CALL_PHONE permission.
                    Intent intent_call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ storePhone));
                    startActivity(intent_call);
                }else {
                    ToastHelper.show(mActivity,getString(R.string.affo_order_pre_no_store_phone));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log("MELMETO", "resultCode =" + resultCode + "##data =" + data);

        if (data != null) {
            if (data.hasExtra(PayManager.PAY_RESULT_KEY)) {

            }
        }

        // Any RESULT_OK is handled: an address extra replaces the draft's address, other data
        // triggers a fresh default-address request, and no data closes this page. Other result
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Logger.log("MELMETO", "####1");
                if (data.hasExtra("RESULT_ADDRESS")) {
                    AddressInfo object = data.getParcelableExtra("RESULT_ADDRESS");
                    orderDraft.consignee = object.receiver;
                    orderDraft.consigneePhone = object.receiverPhone;
                    orderDraft.consigneeCity = object.receiverCity;
                    orderDraft.consigneeRegion = object.residenceCommunity;
                    orderDraft.consigneeBuildingNo = object.houseNumber;
                    orderDraft.latitude = object.latitude;
                    orderDraft.longitude = object.longitude;
                    // The formatted address comes from AddressInfo, so it may differ from the
                    // plain concatenation used for the default address.
                    orderDraft.formattedAddress = object.formatAddress();
                    orderDraft.addressId = "" + object.aid;
                    refreshAddressView();
                } else {
                    Logger.log("MELMETO", "####end");
                    requestDefaultAddress();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付结果回调
     *
     * @param bean
     */
    public void onEvent(AffoInnerPayResult bean) {
        // Any payment result or payment exception event closes the confirmation page, whatever its
        // content.
        if(bean != null){
            finish();
        }
    }

    public void onEvent(AffoInnerPayException bean) {
        if(bean != null){
            finish();
        }
    }

    /**
     * Sets the address fields to null; refreshAddressView afterwards turns them into "", which
     * makes the pay button refuse to submit. Coordinates are left unchanged.
     */
    public void clearAddress(){
        orderDraft.consignee = null;
        orderDraft.consigneePhone = null;
        orderDraft.consigneeCity = null;
        orderDraft.consigneeRegion = null;
        orderDraft.consigneeBuildingNo = null;
        orderDraft.formattedAddress = null;
        orderDraft.addressId = null;
    }
}
