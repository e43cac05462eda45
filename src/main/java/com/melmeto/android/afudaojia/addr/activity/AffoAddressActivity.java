/*
 * Shows the user's delivery addresses for the current store, with "inner" addresses listed first,
 * then a title row, then the other addresses. Tapping an inner row returns that address to the
 * caller and closes the screen. loadAddressList sends the request, and the reply is handled in
 * onEvent, which EventBus delivers only between onResume and onPause. The add button opens the add
 * screen, after a login if needed. The edit icon opens the update screen, and onActivityResult
 * then reloads the list or removes a deleted row locally.
 */
package com.melmeto.android.afudaojia.addr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.AffoAddressApi;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.constants.AddressConstants;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressList;
import com.melmeto.android.afudaojia.bean.inner.AddressInfo;
import com.melmeto.android.afudaojia.bean.request.GetAddressRequest;
import com.melmeto.android.base.helper.ActionHelper;
import com.melmeto.android.template.order.widget.FillRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AffoAddressActivity extends ApActivity implements View.OnClickListener {

    private FillRecyclerView addressRecyclerView;
    private View emptyView;

    private AddressAdapter adapter;
    /**
     * The aid of the preselected address, or -1 when the caller passed none; any row with a
     * matching aid shows its check box checked.
     */
    public long addressId;
    public static final String extraAddressKey = "EXTRA_ADDRESS";

    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by them.
     */
    public static final int REQUEST_ADD = 100;
    public static final int REQUEST_LOGIN = 101;
    public static final int REQUEST_EDIT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_addr_activity);

        // 默认选中的地址
        addressId = getIntent().getLongExtra(extraAddressKey, -1);

        // Views and the adapter must exist before any reply is handled, since onEvent writes to
        // adapter and emptyView.
        initViews();
        bindClickListeners();
        loadAddressList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a list reply posted while the activity is paused
        // reaches no handler here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the list request for the stored store id and returns at once; the rows are filled
     * later by onEvent.
     */
    private void loadAddressList() {
        GetAddressRequest rquest = new GetAddressRequest();
        rquest.storeId = AppPrefs.getStoreId();
        AffoAddressApi.loadService().getAddressList(rquest.toJson());
    }

    private void initViews() {
        addressRecyclerView = (FillRecyclerView) findViewById(R.id.addressRV);
        emptyView = findViewById(R.id.emptyTV);
        adapter = new AddressAdapter();
        addressRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        addressRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not resize the view itself.
        addressRecyclerView.setHasFixedSize(true);
        addressRecyclerView.setAdapter(adapter);
    }

    private void bindClickListeners() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.addAddressBtn).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled login or edit leaves the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // A successful login continues straight into the add screen, the same path the add
            // button takes when already logged in.
            if (REQUEST_LOGIN == requestCode) {
                Intent intent = new Intent(this, AffoAddressAddActivity.class);
                startActivityForResult(intent, REQUEST_ADD);
            } else if (REQUEST_EDIT == requestCode) {
                // "TYPE_DEL" removes the row locally without a new request; any other operation
                // reloads the whole list.
                long aid = data.getLongExtra("RESULT_AID", -1);
                String operate = data.getStringExtra("TYPE_OPERATE");
                if (operate.equals("TYPE_DEL")) {
                    adapter.removeItem(aid);
                } else {
                    loadAddressList();
                }
            } else if (REQUEST_ADD == requestCode) {
                loadAddressList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.addAddressBtn:
                // Without a login, the login dialog is started with REQUEST_LOGIN, so
                // onActivityResult resumes the add flow afterwards.
                if (AppPrefs.isLogined()) {
                    Intent intent = new Intent(this, AffoAddressAddActivity.class);
                    startActivityForResult(intent, REQUEST_ADD);
                } else {
                    ActionHelper.showLoginDialogFrom(AffoAddressActivity.this, "ENTER_FROM_RESULT", REQUEST_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, but with no address extra; only a row tap puts an address
        // under resultAddressKey.
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * On success the items are replaced and the empty view shows when data is null or empty. On
     * failure the rows stay as they were and a toast shows: the network-error text when
     * isErrorCode is true, otherwise the load-failure text.
     */
    public void onEvent(AffoBeanAddressList bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            adapter.setItems(bean.data);
            emptyView.setVisibility((null == bean.data || bean.data.isEmpty()) ? View.VISIBLE : View.GONE);
        } else {
            String errorMsg = bean.isErrorCode() ? getString(R.string.text_network_error) : getString(R.string.user_address_addr_fail);
            ToastHelper.showToast(this, errorMsg);
        }
    }

    /**
     * items holds the inner addresses, then one null entry that renders as the "other addresses"
     * title, then the other addresses; setItems keeps this order.
     */
    public class AddressAdapter extends RecyclerView.Adapter {

        protected List<AddressInfo> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((RecyclerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
            RecyclerViewHolder holder;
            // View type 1 marks the null title entry; see getItemViewType.
            if (viewType == 1) {
                holder = RecyclerViewHolder.createViewHolder(context, parent, R.layout.affo_select_addr_item_title);
            } else {
                holder = RecyclerViewHolder.createViewHolder(context, parent, R.layout.affo_select_addr_item);
            }
            return holder;
        }

        public void bindItem(RecyclerViewHolder holder, int position) {
            final AddressInfo item = items.get(position);

            // The null title entry binds nothing, because its layout has no address fields.
            if (item != null) {
                holder.setText(R.id.nameTV, item.receiver);
                holder.setText(R.id.addrTV, item.formatAddress());
                holder.setText(R.id.phoneTV, item.receiverPhone);
                // The check box is unchecked first because holders are reused, then checked only
                // for the preselected aid.
                holder.setVisible(R.id.selectLCB, item.inner);
                holder.setChecked(R.id.selectLCB, false);
                if (addressId == item.aid) {
                    holder.setChecked(R.id.selectLCB, true);
                }
                // Only inner rows can be picked. Other rows get a null listener so a recycled view
                // does not keep an inner row's click.
                if (item.inner) {
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent();
                            data.putExtra(AddressConstants.resultAddressKey, item);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                } else {
                    holder.getConvertView().setOnClickListener(null);
                }
                // Every address row, inner or other, can be edited.
                holder.setOnClickListener(R.id.editIV, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AffoAddressActivity.this, AffoAddressUpdateActivity.class);
                        intent.putExtra("EXTRA_ADDRESS", item);
                        // The null title row is not counted. One inner and one other address
                        // give [inner, null, other], which holds 2 addresses.
                        intent.putExtra("EXTRA_IS_DEL", items.size() - (items.contains(null) ? 1 : 0) > 1);
                        startActivityForResult(intent, REQUEST_EDIT);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The null title entry gets type 1; address rows get 0.
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public List<AddressInfo> getItems() {
            return items;
        }

        /**
         * Appends as given, without splitting the list or adding a title row, so the
         * inner-then-other order from setItems is not applied.
         */
        public void addItems(List<AddressInfo> elem) {
            if (elem != null) {
                items.addAll(elem);
                notifyDataSetChanged();
            }
        }

        /**
         * Splits the input into inner and other addresses and drops null entries. For example, [A
         * inner, B other, C inner] becomes [A, C, null, B]. A title entry is added only when at
         * least one other address exists.
         */
        public void setItems(List<AddressInfo> elem) {
            if (null == elem || elem.isEmpty()) {
                items.clear();
            } else {
                List<AddressInfo> list = new ArrayList<>(), otherList = new ArrayList<>();
                if (null != elem && !elem.isEmpty()) {
                    for (AddressInfo bean : elem) {
                        if (bean != null) {
                            if (bean.inner) {
                                list.add(bean);
                            } else {
                                otherList.add(bean);
                            }
                        }
                    }
                }
                // The items list is cleared only after both partitions are built, because
                // removeItem passes items itself as elem; clearing earlier would empty the input
                // too.
                items.clear();
                items.addAll(list);
                if (!otherList.isEmpty()) {
                    // null 项显示为其他地址的标题
                    items.add(null);
                    items.addAll(otherList);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Removes the first row with this aid, then re-runs setItems on the list to rebuild the
         * title. For example, [A, null, B] minus B gives [A, null], which setItems turns into [A].
         * The break stops iteration right after the remove.
         */
        public void removeItem(long aid) {
            if (!items.isEmpty()) {
                for (AddressInfo bean : items) {
                    if (bean != null && bean.aid == aid) {
                        items.remove(bean);
                        break;
                    }
                }
            }
            setItems(items);
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }
    }
}
