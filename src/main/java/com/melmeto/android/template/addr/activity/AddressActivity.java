/*
 * Lists the user's saved addresses and lets them pick one, set a default, edit, add or delete.
 * Each request goes through AddressApi, and its answer comes back as an EventBus event handled by
 * one of the onEvent methods. Those methods only receive events while the activity is resumed,
 * because it registers in onResume and unregisters in onPause. The extras read in onCreate set the
 * mode: enterAction decides what result selectAddressResult hands back to the caller, and enterAid
 * marks the preselected row. Each resume reloads the whole list, so the screen shows fresh data
 * when the user returns from the add or edit screens.
 */
package com.melmeto.android.template.addr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.api.AddressApi;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.activity.AffoAddressUpdateActivity;
import com.melmeto.android.template.bean.BeanAllAddrResponse;
import com.melmeto.android.template.bean.BeanAllAddrResponse.AddrInfo;
import com.melmeto.android.template.bean.BeanDeleteAddrResult;
import com.melmeto.android.template.bean.BeanSetDefaultAddrResponse;

import de.greenrobot.event.EventBus;

public class AddressActivity extends ApActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout backButton;
    private View addButton;
    private ListView listView;
    private AddressAdapter addressAdapter;

    private TextView noDataTextView;

    /**
     * 进入方式
     */
    public static final String EXTRA_ENTER_ACTION = "enter_action";

    public static final String EXTRA_AID = "extra_aid";
    public static final String EXTRA_REGION_PATH = "extra_regionpath";

    public static final String EXTRA_RECEIVER = "extra_receiver";
    public static final String EXTRA_RECEIVER_PHONE = "extra_receiver_phone";

    public static final String EXTRA_RECEIVER_IDCARD = "extra_receiver_idcard";
    public static final String EXTRA_RECEIVER_ZIP = "extra_receiver_zip";
    public static final String EXTRA_RECEIVER_ADDRESS = "extra_receiver_address";

    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String EXTRA_USER = "extra_user";
    /**
     * VALUE_TRUE equals the enterAction value "1", for which selectAddressResult returns the
     * chosen address. VALUE_FALSE, "0", turns off the row highlight in convert and lifts the
     * refusal to delete the last address.
     */
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "0";

    public static final String ENTER_FROM_CENTER = "enter_from_center";
    public static final String ENTER_FROM_PAY = "enter_from_pay";

    public static final String EXTRA_ENTER_AID = "enter_aid";

    public static final String EXTRA_IS_DEFAULT = "EXTRA_IS_DEFAULT";

    /**
     * Mode from EXTRA_ENTER_ACTION; it may be null, in which case selectAddressResult sets no
     * result and returns false, while row highlighting stays on.
     */
    private String enterAction;
    /**
     * Aid of the address to preselect, from EXTRA_ENTER_AID; a null or empty value matches no row.
     */
    private String enterAid;
    /**
     * Row whose aid matches enterAid, set while rows are bound and again on back; -1 means no row matched.
     */
    private int selectedIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterAction = getIntent().getStringExtra(EXTRA_ENTER_ACTION);
        enterAid = getIntent().getStringExtra(EXTRA_ENTER_AID);


        setContentView(R.layout.address_activity);
        initViews();
        initList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before the reload request is sent means its answer can reach onEvent;
        // unregistering in onPause stops events from reaching a paused screen.
        EventBus.getDefault().register(this);
        showLoading();
        refreshAddressList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    private void initViews() {
        noDataTextView = (TextView) findViewById(R.id.addNoDataTV);

        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        addButton = findViewById(R.id.addBtn);


        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void initList() {
        addressAdapter = new AddressAdapter(context,
                R.layout.address_list_item);

        listView = (ListView) findViewById(R.id.getAllAddrListLV);

        listView.setOnItemClickListener(this);
        listView.setAdapter(addressAdapter);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back, the row for enterAid is handed to the caller, or the first row when none
            // matches; for example, enterAid matching the third row gives index 2. A false return
            // from selectAddressResult is ignored, and the result is set before super.onKeyDown
            // handles the key.
            selectedIndex = findEnterAidIndex();
            if (selectedIndex == -1) {
                selectAddressResult(0);
            } else {
                selectAddressResult(selectedIndex);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Same choice as on the back key, but here the screen is closed explicitly.
            selectedIndex = findEnterAidIndex();
            if (selectedIndex == -1) {
                selectAddressResult(0);
            } else {
                selectAddressResult(selectedIndex);
            }
            finish();
        }
        if (v == addButton) {
            // No result is awaited; the list is reloaded in onResume when the user returns.
            Intent i = new Intent(AddressActivity.this, AddressAddActivity.class);
            startActivity(i);
        }
    }

    public void onEvent(BeanAllAddrResponse event) {
        Logger.log("BeanAllAddrResponse:" + event.data);
        // Success replaces every row with event.data. Failure only shows a toast and keeps
        // whatever rows were already there. The count check below then shows the empty text
        // whenever no rows remain, including after a failed first load.
        hideLoading();
        if (event.isSuccessCode()) {
            noDataTextView.setVisibility(View.GONE);
            addressAdapter.clear();
            addressAdapter.addAll(event.data);
            addressAdapter.notifyDataSetChanged();
        } else {
            ToastHelper.show(
                    context,
                    getString(R.string.text_network_error));
        }
        if (addressAdapter.getCount() <= 0) {
            addressAdapter.clear();
            addressAdapter.notifyDataSetChanged();
            noDataTextView.setText(getString(R.string.user_my_address_empty));
            noDataTextView.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(BeanSetDefaultAddrResponse event) {
        Logger.log("BeanSetDefaultAddrResponse:" + event.data);
        if (event != null) {
            // A failed or refused request clears the isCheck flag set by the click listeners in
            // convert, on every row, so the default can be requested again. An accepted request
            // reloads the list instead.
            if (!event.isSuccessCode() || !event.data.result) {
                resetDefaultChecks();
            }
            if (event.isSuccessCode()) {
                if (event.data.result) {
                    refreshAddressList();
                }
            } else if (event.isErrorCode()) {
                ToastHelper.showMessage(context,
                        getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(event.desc)) {
                ToastHelper.showMessage(context, event.desc);
            }
        }
    }

    public void onEvent(BeanDeleteAddrResult event) {
        Logger.log("BeanSetDefaultAddrResponse:" + event.data);
        if (event != null) {
            // The spinner shown by confirmDelete is hidden first and shown again only when the
            // deletion succeeded and the list is being reloaded. A success with result false shows
            // no message.
            hideLoading();
            if (event.isSuccessCode()) {
                if (event.data.result) {
                    showLoading();
                    refreshAddressList();
                }
            } else if (event.isErrorCode()) {
                ToastHelper.showMessage(context,
                        getString(R.string.network_error));
            } else if (!TextUtils.isEmpty(event.desc)) {
                ToastHelper.showMessage(context, event.desc);
            }
        }
    }

    private void refreshAddressList() {
        AddressApi.loadService().getAllAddresses();
    }


    private void setDefaultAddress(String aid) {
        AddressApi.loadService().setDefaultAddress(aid);
    }

    private void deleteAddress(String aid) {
        AddressApi.loadService().deleteAddress(aid);
    }

    private int findEnterAidIndex() {
        // Linear scan that returns the first row whose aid equals enterAid, or -1 when enterAid is
        // empty or no row matches.
        for (int i = 0; i < addressAdapter.getCount(); i++) {
            if (!TextUtils.isEmpty(enterAid) && enterAid.equals(addressAdapter.getItem(i).aid)) {
                return i;
            }
        }
        return -1;
    }

    private void resetDefaultChecks() {
        // Clears the pending-default guard on all rows and redraws them.
        for (int i = 0; i < addressAdapter.getCount(); i++) {
            addressAdapter.getItem(i).isCheck = false;
        }
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * Binds AddrInfo rows and wires each row's default, edit, select and delete controls. As an
     * inner class, its listeners call the activity's request methods and read enterAction and
     * enterAid directly.
     */
    class AddressAdapter extends CommonAdapter<AddrInfo> {

        private int selectedPosition = 0;

        public AddressAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        protected void convert(final AdapterHelper adapterHelper, final AddrInfo item) {
            adapterHelper.setText(R.id.itemNameTV, item.receiver);

            // Keeps the first three characters and everything from the eighth on, so "13812345678"
            // becomes "138****5678". The phone must be non-null and at least seven characters
            // long, or substring throws.
            String mobile = item.receiverPhone;
            String mobile1 = mobile.substring(0, 3);
            String mobile2 = mobile.substring(7);
            adapterHelper.setText(R.id.itemPhoneTV, mobile1 + "****" + mobile2);

            StringBuilder itemAddress = new StringBuilder();
            itemAddress.append(item.receiverProvince);
            itemAddress.append(item.receiverCity);
            // A missing district is replaced by an empty string and written back into the item;
            // otherwise StringBuilder would append the text "null".
            if (item.receiverDistrict == null) {
                item.receiverDistrict = "";
            }
            itemAddress.append(item.receiverDistrict);
            adapterHelper.setText(R.id.itemAddressDetailsTV, itemAddress + item.receiverAddress);

            // Unless the mode is "0", the row whose aid equals enterAid gets the selected
            // background and tick and records its position in selectedIndex. Every other row is
            // explicitly reset to white with no tick.
            if (!VALUE_FALSE.equals(enterAction)) {
                if (!TextUtils.isEmpty(enterAid) && enterAid.equals(item.aid)) {
                    adapterHelper.setBackgroundRes(R.id.getAllAddrLN, R.drawable.bg_address_select);
                    adapterHelper.setVisible(R.id.selectIV, true);
                    selectedIndex = adapterHelper.getPosition();
                    Logger.logTag("MELMETO", "position = " + adapterHelper.getPosition());
                } else {
                    adapterHelper.setBackgroundRes(R.id.getAllAddrLN, R.drawable.bg_address_white);
                    adapterHelper.setVisible(R.id.selectIV, false);
                }
            }


            final CheckBox isDefaultCB = (CheckBox) adapterHelper.getView(R.id.isDefaultCB);
            // Only "Y" and "N" change the box; any other value leaves its current checked state.
            if ("Y".equals(item.isdefault)) {
                isDefaultCB.setChecked(true);
            } else if ("N".equals(item.isdefault)) {
                isDefaultCB.setChecked(false);
            }

            // Tapping the default area or the box ticks it at once and sends the request.
            // item.isCheck blocks repeat requests until onEvent(BeanSetDefaultAddrResponse) either
            // clears the flags on failure or reloads the list.
            adapterHelper.setOnClickListener(R.id.isDefaultRL, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!item.isCheck) {
                        if (!item.isCheck) {
                            isDefaultCB.setChecked(true);
                            item.isCheck = true;
                            setDefaultAddress(item.aid);
                        }
                    }
                }
            });

            // Same handling as the default area above.
            adapterHelper.setOnClickListener(R.id.isDefaultCB, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!item.isCheck) {
                        if (!item.isCheck) {
                            isDefaultCB.setChecked(true);
                            item.isCheck = true;
                            setDefaultAddress(item.aid);
                        }
                    }
                }
            });

            adapterHelper.setOnClickListener(R.id.itemEditView, new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Addresses with no type or type "B2C" open AddressUpdateActivity, with an
                    // id-card flag that is true only when both card sides are present. Other types
                    // open AffoAddressUpdateActivity, which is told deletion is allowed only when
                    // more than one address exists. Both branches parse aid with Long.valueOf, so
                    // aid must be a decimal number or NumberFormatException is thrown.
                    if (TextUtils.isEmpty(item.addrType) || "B2C".equals(item.addrType)) {
                        Intent intent = new Intent(getApplicationContext(), AddressUpdateActivity.class);
                        intent.putExtra("EXTRA_AID", Long.valueOf(item.aid));
                        intent.putExtra("EXTRA_IDCARD_STATE", !TextUtils.isEmpty(item.idcardFrontSide) && !TextUtils.isEmpty(item.idcardBackSide));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), AffoAddressUpdateActivity.class);

                        intent.putExtra("EXTRA_ADDRESS_AID", Long.valueOf(item.aid));
                        intent.putExtra("EXTRA_IS_DEL", getCount() > 1 ? true : false);
                        startActivity(intent);
                    }

                }
            });

            adapterHelper.setOnClickListener(R.id.itemContentView, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row body picks the row. The position is checked against the
                    // current count and the row is marked. The screen closes only when
                    // selectAddressResult set a result for this mode. Any exception is swallowed
                    // and the screen stays open.
                    int position = adapterHelper.getPosition();
                    if (addressAdapter != null && position < addressAdapter.getCount()) {
                        try {
                            addressAdapter.setSelectedPosition(position);
                            addressAdapter.notifyDataSetChanged();
                            if (selectAddressResult(position)) {
                                finish();
                            }
                        } catch (Exception e) {
                        }
                    }


                }
            });

            adapterHelper.setOnClickListener(R.id.delTV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In every mode except "0", the last remaining address (count of 1 or less)
                    // cannot be deleted; in all other cases the user must confirm first.
                    if (getCount() <= 1 && !VALUE_FALSE.equals(enterAction)) {
                        ToastHelper.show(AddressActivity.this.context,
                                getString(R.string.address_delete_lastOne));
                    } else {
                        confirmDelete(item.aid);
                    }
                }
            });
        }

    }

    /**
     * Row taps are handled by listeners on child views set in convert, so this stays empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private boolean selectAddressResult(int position) {
        // Builds the result for the caller and reports whether one was set. Mode "1" returns
        // receiver and phone joined by "###" (receiver "A" with phone "123" gives "A###123"), plus
        // the id-card number and aid, under RESULT_CANCELED. It returns false when position is
        // past the end, as position 0 does on an empty list.
        if ("1".equals(enterAction)) {
            if (position < addressAdapter.getCount()) {
                Intent intent = new Intent();
                intent.putExtra("From", "ADDR_LIST");

                intent.putExtra("user", addressAdapter.getItem(position).receiver + "###" + addressAdapter.getItem(position).receiverPhone);
                intent.putExtra("receiverIdcard", addressAdapter.getItem(position).receiverIdcard);
                //此处传回id传回地址id
                intent.putExtra("aid", addressAdapter.getItem(position).aid);
                setResult(Activity.RESULT_CANCELED, intent);
                return true;
            }
        } else if (ENTER_FROM_CENTER.equals(enterAction)) {
            Intent intent = new Intent();
            intent.putExtra("flag", "success");
            setResult(Activity.RESULT_OK, intent);
            return true;
        } else if (ENTER_FROM_PAY.equals(enterAction)) {
            Intent intent = new Intent();
            setResult(145, intent);
            return true;
        }
        return false;
    }

    private void confirmDelete(final String aid) {
        // Cancellable confirmation dialog with centered title and message and both confirm and
        // cancel buttons.
        final CommonDialog dialog = new CommonDialog.Builder()
                .setContext(context)
                .setTitle(R.string.text_notify)
                .setTitleGravity(Gravity.CENTER)
                .setMessage(R.string.address_delete)
                .setMessageGravity(Gravity.CENTER)
                .setShowCancelButton(Boolean.valueOf(true))
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCancelable(true).build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {

            @Override
            public void onDialogClick(int which, int btnIndex, Dialog hostDialog) {
                // Only btnIndex -1 starts the deletion: it shows the spinner, sends the request
                // and dismisses the dialog. onEvent(BeanDeleteAddrResult) hides the spinner again.
                // Any other index does nothing here.
                if (btnIndex == -1) {
                    showLoading();
                    deleteAddress(aid);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
