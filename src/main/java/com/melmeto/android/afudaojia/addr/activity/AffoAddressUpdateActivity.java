/*
 * Edits or deletes one saved delivery address. onCreate takes the address from the intent, or
 * requests it by aid, and loads the city list; server replies come back as EventBus events handled
 * by the onEvent methods, which only reach this screen between onResume and onPause. Changes to
 * city and community build up in updateRequest, created lazily with the address aid; picking a map
 * location starts a reverse geocode whose result asks the server for province, city and district
 * ids. saveAddress checks and sends only the fields that differ, and the update or delete reply
 * finishes with a result intent carrying the aid and operation type.
 */
package com.melmeto.android.afudaojia.addr.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.AddressApi;
import com.dranerel.lib.api.AffoAddressApi;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.map.MapSearcher;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.addr.city.CityPicker;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressResult;
import com.melmeto.android.afudaojia.bean.AffoBeanCityList;
import com.melmeto.android.afudaojia.bean.AffoBeanSelectLocationItem;
import com.melmeto.android.afudaojia.bean.inner.AddressInfo;
import com.melmeto.android.afudaojia.bean.request.DelAddressRequest;
import com.melmeto.android.afudaojia.bean.request.UpdateAddressRequest;
import com.melmeto.android.template.bean.BeanAddrInfo;
import com.melmeto.android.template.bean.BeanPosotionAddr;

import de.greenrobot.event.EventBus;

/**
 * 修改地址界面
 */
public class AffoAddressUpdateActivity extends ApActivity implements View.OnClickListener, CommonDialog.OnDialogClickListener, MapSearcher.ReverseGeoCodeCallback {
    /** 地址实体 */
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    /** 地址aid */
    public static final String EXTRA_ADDRESS_AID = "EXTRA_ADDRESS_AID";
    /** 是否需要显示删除按钮,默认显示 */
    public static final String EXTRA_IS_DEL = "EXTRA_IS_DEL";
    /** 保存的是更新操作的类型,表示修改地址 */
    public static final String TYPE_UPDATE = "TYPE_UPDATE";
    /** 保存的是更新操作的类型,表示删除地址 */
    public static final String TYPE_DEL = "TYPE_DEL";
    /** 请求码 选择地址 */
    private static final int REQUEST_SELECT_LOCATION = 100;

    /** 修改信息的地址 */
    private AddressInfo addressInfo;
    /** 修改地址的请求bean */
    private UpdateAddressRequest updateRequest;
    /** 收货人姓名 */
    private EditText nameEdit;
    /** 收货人联系方式 */
    private EditText phoneEdit;
    /** 所选择的城区 */
    private TextView cityText;
    /** 选择的小区所在地址 */
    private TextView buildText;
    /** 小区门牌号 */
    private EditText doorplateEdit;
    /** 能够供选择的城区列表 */
    private AffoBeanCityList cityList;
    /** 城市选择弹窗 */
    private CityPicker cityPicker;
    /** 退出提示框 */
    private CommonDialog exitDialog;
    /** 百度地图逆编码检索 */
    private MapSearcher geoSearch;
    /** 删除地址按钮 */
    private View deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_address_add_activity);
        // A passed-in address fills the fields at once. Otherwise the aid lookup reply arrives in
        // onEvent(BeanAddrInfo), which fills them later; with no aid (-1) addressInfo stays null
        // and hasChanges reports no changes.
        if (getIntent().hasExtra("EXTRA_ADDRESS")) {
            addressInfo = getIntent().getParcelableExtra("EXTRA_ADDRESS");
        } else {
            long aid = getIntent().getLongExtra("EXTRA_ADDRESS_AID", -1);
            if (aid != -1) {
                AddressApi.loadService().getAddress(aid);
            }
        }
        initViews();
        initListeners();
        // false marks this as a background load: the reply stores the list but opens no picker and
        // shows no error toast.
        AffoAddressApi.loadService().getCityListWithExtra(false);
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.titleTV);
        titleView.setText(R.string.affo_update_address_title);

        nameEdit = (EditText) findViewById(R.id.inputNameET);
        phoneEdit = (EditText) findViewById(R.id.inputPhoneET);
        doorplateEdit = (EditText) findViewById(R.id.inputDoorplateET);
        cityText = (TextView) findViewById(R.id.cityTV);
        buildText = (TextView) findViewById(R.id.buildTV);
        deleteView = findViewById(R.id.deleteTV);
        // The delete button shows unless the caller passes EXTRA_IS_DEL as false.
        deleteView.setVisibility(getIntent().getBooleanExtra(EXTRA_IS_DEL, true) ? View.VISIBLE : View.GONE);
        fillAddressFields();
        // Picking a city clears the community and resets its label to the placeholder, because the
        // old community belongs to the previous city; saveAddress then refuses to save until a new
        // community is chosen.
        cityPicker = new CityPicker.Builder().setContext(this).setListener(new CityPicker.OnCitySelectListener() {
            @Override
            public void onCitySelected(int select) {
                // select indexes cityList.data, the same list handed to the picker through
                // setCurrentCity.
                AffoBeanCityList.DataBean addr = cityList.data.get(select);
                if (null == updateRequest)
                    updateRequest = new UpdateAddressRequest(addressInfo.aid);
                cityText.setText(addr.cityName);
                buildText.setText(R.string.affo_address_build);
                updateRequest.receiverCity = addr.cityName;
                updateRequest.residenceCommunity = null;
            }
        }).build();
    }

    /**
     * Called once during setup and again when the address arrives from the server; it does nothing
     * while addressInfo is null.
     */
    private void fillAddressFields() {
        if (addressInfo != null) {
            nameEdit.setText(addressInfo.receiver);
            phoneEdit.setText(addressInfo.receiverPhone);
            doorplateEdit.setText(addressInfo.houseNumber);
            cityText.setText(addressInfo.receiverCity);
            buildText.setText(addressInfo.residenceCommunity);
        }
    }

    private void initListeners() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.cityLL).setOnClickListener(this);
        findViewById(R.id.buildLL).setOnClickListener(this);
        findViewById(R.id.saveTV).setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // The searcher lives as long as the activity and is released in onDestroy.
        geoSearch = new MapSearcher(this);
        geoSearch.setReverseGeoListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // City, community and coordinates are stored before the reverse geocode so that
        // onEvent(BeanPosotionAddr) finds updateRequest non-null and can overwrite the city with
        // the server's own name and ids.
        if (resultCode == RESULT_OK && REQUEST_SELECT_LOCATION == requestCode) {
            AffoBeanSelectLocationItem location = data.getParcelableExtra("RESULT_ADDRESS");
            if (null == updateRequest) {
                updateRequest = new UpdateAddressRequest(addressInfo.aid);
            }
            updateRequest.receiverCity = location.city;
            updateRequest.residenceCommunity = location.name;
            updateRequest.latitude = location.latitude;
            updateRequest.longitude = location.longitude;

            geoSearch.reverseGeoCode(location.latitude, location.longitude);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open city picker; otherwise it asks for confirmation only when
        // hasChanges reports unsaved edits.
        if (cityPicker.isShowing()) {
            cityPicker.dismiss();
        } else {
            if (hasChanges()) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The loading indicator shown here is hidden in onEvent(BeanPosotionAddr). A result
        // without address detail is replaced by an empty component, so the request is sent with
        // empty fields instead of failing on null.
        showLoading();
        ReverseGeoCodeResult.AddressComponent addr = result.getAddressDetail() == null
                ? new ReverseGeoCodeResult.AddressComponent() : result.getAddressDetail();
        AddressApi.loadService().getPositionAddress(addr.province, addr.city, addr.district);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so events posted while this screen is paused, for
        // example while the location picker is open, are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the reverse geocode searcher created in initListeners.
        geoSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.saveTV:
                saveAddress();
                break;
            case R.id.cityLL: {
                hideKeyboard();
                // With no usable city list, it requests the list again with extra true so the
                // reply opens the picker; otherwise the picker opens at once, preselecting the
                // city shown in cityText.
                if (cityList == null || cityList.data.isEmpty()) {
                    showLoading();
                    AffoAddressApi.loadService().getCityListWithExtra(true);
                } else {
                    cityPicker.setCurrentCity(cityList.data, cityText.getText().toString());
                    cityPicker.show();
                }
                break;
            }
            case R.id.deleteTV:
                showDeleteDialog();
                break;
            case R.id.buildLL: {
                Intent intent = new Intent(this, AffoSelectLocationActivity.class);
                // The location picker is narrowed to a city only when a city has been set in
                // updateRequest during this session.
                if (updateRequest != null && !TextUtils.isEmpty(updateRequest.receiverCity)) {
                    intent.putExtra("EXTRA_CITY", updateRequest.receiverCity);
                }
                startActivityForResult(intent, REQUEST_SELECT_LOCATION);
                break;
            }
        }
    }

    private void hideKeyboard() {
        // 隐藏输入法
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // boolean isOpen若返回true，则表示输入法打开
        boolean isOpen = imm.isActive();
        // The window token of phoneEdit is used to close the keyboard for this window.
        if (isOpen) {
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0); // 隐藏键盘
        }
    }

    private void saveAddress() {
        // With nothing changed there is no request; the screen just closes.
        if (!hasChanges()) {
            finish();
        } else {
            String receiver, houseNumber, receiverPhone;
            if (null == updateRequest) {
                updateRequest = new UpdateAddressRequest(addressInfo.aid);
            }
            // Current text of each edit is read once here and checked against the stored address
            // below.
            receiver = nameEdit.getText().toString();
            houseNumber = doorplateEdit.getText().toString();
            receiverPhone = phoneEdit.getText().toString();

            // Each field is assigned to the request only when it differs from the stored address,
            // and only after it passes its checks. An unchanged field is cleared from the request.
            if (!addressInfo.receiver.equals(receiver)) {
                if (TextUtils.isEmpty(receiver)) {
                    ToastHelper.show(getApplicationContext(), getString(R.string.affo_input_address_name_err_hint));
                    return;
                } else if (!BarcodeUtils.isValidName(receiver)) {
                    ToastHelper.show(getApplicationContext(), getString(R.string.address_judge_name));
                    return;
                } else {
                    updateRequest.receiver = receiver;
                }
            } else {
                updateRequest.receiver = null;
            }

            if (!addressInfo.receiverPhone.equals(receiverPhone)) {
                if (TextUtils.isEmpty(receiverPhone)) {
                    ToastHelper.show(getApplicationContext(), getString(R.string.address_judge_phone));
                    return;
                } else if (receiverPhone.length() != 11) {
                    ToastHelper.show(context, getString(R.string.affo_input_address_phone_err_hint));
                    return;
                } else {
                    boolean b = true;
                    for (int i = 0; i < receiverPhone.length(); i++) {
                        char c = receiverPhone.charAt(i);
                        if (!Character.isDigit(c)) {
                            b = false;
                            break;
                        }
                    }
                    if (!b) {
                        ToastHelper.show(context, getString(R.string.affo_input_address_phone_err_hint));
                        return;
                    }
                }
                updateRequest.receiverPhone = receiverPhone;
            } else {
                updateRequest.receiverPhone = null;
            }


            // Once a city is set in the request, a community must be set too; this is what blocks
            // saving after the city picker clears the community or a position lookup fails.
            if (!TextUtils.isEmpty(updateRequest.receiverCity)
                    && TextUtils.isEmpty(updateRequest.residenceCommunity)) {
                ToastHelper.show(context, getString(R.string.affo_add_address_build_hint));
                return;
            }

            // The house number only has to be non-empty; no format is checked.
            if (!addressInfo.houseNumber.equals(houseNumber)) {
                if (TextUtils.isEmpty(houseNumber)) {
                    ToastHelper.show(context, getString(R.string.affo_add_address_doorplate_hint));
                    return;
                } else {
                    updateRequest.houseNumber = houseNumber;
                }
            } else {
                updateRequest.houseNumber = null;
            }

            if (!addressInfo.houseNumber.equals(houseNumber) || !TextUtils.isEmpty(updateRequest.residenceCommunity)) {
                // The full address is the community name followed directly by the house number,
                // with no separator. "Garden" + "3-101" gives "Garden3-101". It is rebuilt when
                // the house number or the community changed.
                updateRequest.receiverAddress = (TextUtils.isEmpty(updateRequest.residenceCommunity)
                        ? addressInfo.residenceCommunity : updateRequest.residenceCommunity) + houseNumber;
            } else {
                updateRequest.receiverAddress = null;
            }

            // The uin from preferences is attached to every update request.
            updateRequest.uin = AppPrefs.getUin();
            showLoading();
            Logger.d("---------------------->>>" + updateRequest.toJson());
            // The tag "updateAddress" comes back on AffoBeanAddressResult so the reply handler can
            // tell an update from a delete.
            AffoAddressApi.loadService().updateAddressWithExtra(updateRequest.toJson(), "updateAddress");
        }

    }

    /**
     * City and community count as changed only once updateRequest exists; name, phone and house
     * number are compared with the live edit text. For example, editing only the phone makes this
     * return true. With addressInfo still null it returns false.
     */
    private boolean hasChanges() {
        if (addressInfo == null) {
            return false;
        }
        return (updateRequest != null && (!addressInfo.receiverCity.equals(updateRequest.receiverCity)
                || !addressInfo.residenceCommunity.equals(updateRequest.residenceCommunity)))
                || !addressInfo.receiver.equals(nameEdit.getText().toString())
                || !addressInfo.receiverPhone.equals(phoneEdit.getText().toString())
                || !addressInfo.houseNumber.equals(doorplateEdit.getText().toString());
    }

    /**
     * The exit dialog is built once and reused on later back presses, with this activity as its
     * click listener.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CommonDialog.Builder().
                    setContext(this).
                    setMessage(R.string.address_no_save_back_hint).
                    setPositiveButton(R.string.text_yes).
                    setNegativeButton(R.string.text_no).
                    setCancelable(true).setCanceledOnTouchOutside(true).build();
            exitDialog.setOnDialogClickListener(this);
        }
        exitDialog.show();
    }

    @Override
    public void onDialogClick(int tag, int which, Dialog dialog) {
        // super.onBackPressed skips this class's override, which would otherwise find the same
        // changes and show the dialog again.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            super.onBackPressed();
        }
    }

    private void showDeleteDialog() {
        // The delete dialog is built anew on each press; confirming sends a delete request by aid,
        // tagged "delAddress", and the result arrives in onEvent(AffoBeanAddressResult).
        final CommonDialog dialog = new CommonDialog.Builder().
                setContext(context).
                setTitle(R.string.text_notify).
                setTitleGravity(Gravity.CENTER).
                setMessage(R.string.address_delete).
                setMessageGravity(Gravity.CENTER).
                setCancelable(true).
                setPositiveButton(R.string.text_confirm).
                setNegativeButton(R.string.text_cancel).
                setCanceledOnTouchOutside(true).build();
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int tag, int which, Dialog d) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showLoading();
                    DelAddressRequest request = new DelAddressRequest();
                    request.aid = addressInfo.aid;
                    AffoAddressApi.loadService().deleteAddressWithExtra(request.toJson(), "delAddress");
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Reply to getAddress from onCreate: the fields are copied into a fresh AddressInfo, which
     * then becomes the baseline that hasChanges and saveAddress compare against.
     */
    public void onEvent(BeanAddrInfo objs) {
        hideLoading();
        if (objs.isSuccessCode()) {
            addressInfo = new AddressInfo();
            addressInfo.receiver = objs.data.receiver;
            addressInfo.receiverPhone = objs.data.receiverPhone;
            addressInfo.receiverCity = objs.data.receiverCity;
            addressInfo.residenceCommunity = objs.data.residenceCommunity;
            addressInfo.houseNumber = objs.data.houseNumber;
            addressInfo.latitude = objs.data.latitude;
            addressInfo.longitude = objs.data.longitude;
            addressInfo.aid = objs.data.aid;
            fillAddressFields();
        } else {
            // Error codes get the network message; other failures get the load-failed message.
            ToastHelper.show(this, objs.isErrorCode() ? getString(R.string.text_network_error) : getString(R.string.user_address_addr_detalis_fail));
        }
    }

    /**
     * extra is the boolean passed to getCityListWithExtra, echoed back with the reply.
     */
    public void onEvent(AffoBeanCityList objs) {
        hideLoading();
        // extra 标记该请求是否由点击城区触发，是则需要弹出城市选择
        if (objs.isSuccessCode()) {
            // A successful but empty list leaves cityList as it was and shows nothing.
            if (!objs.data.isEmpty()) {
                cityList = objs;
                if ((boolean) objs.extra) {
                    cityPicker.setCurrentCity(cityList.data, cityText.getText().toString());
                    cityPicker.show();
                }
            }
        } else {
            // Failures of the background load from onCreate stay silent; only a load triggered by
            // tapping the city row shows a toast.
            if ((boolean) objs.extra) {
                ToastHelper.show(this, objs.isErrorCode() ? getString(R.string.text_network_error) : getString(R.string.affo_get_city_err_hint));
            }
        }
    }

    /**
     * Reply to the position lookup started by a reverse geocode. On success the server's city,
     * province and district names and ids, plus the zip code, replace the city picked on the map.
     */
    public void onEvent(BeanPosotionAddr objs) {
        hideLoading();
        if (objs.isSuccessCode()) {
            updateRequest.cityId = objs.data.defaultCityId.addressId;
            updateRequest.receiverCity = objs.data.defaultCityId.addressName;
            updateRequest.provinceId = objs.data.defaultProvince.addressId;
            updateRequest.receiverProvince = objs.data.defaultProvince.addressName;
            updateRequest.districtId = objs.data.defaultDistrictId.addressId;
            updateRequest.receiverDistrict = objs.data.defaultDistrictId.addressName;
            updateRequest.receiverZip = objs.data.defaultDistrictId.zipCode;
            cityText.setText(updateRequest.receiverCity);
            buildText.setText(updateRequest.residenceCommunity);
        } else {
            // On failure the community is cleared while the city stays, so saveAddress blocks
            // until another location is chosen.
            updateRequest.residenceCommunity = null;
            buildText.setText(R.string.affo_address_build);
            ToastHelper.show(this, objs.isErrorCode() ? getString(R.string.text_network_error) : objs.desc);
        }
    }

    /**
     * Only replies tagged "delAddress" or "updateAddress" are handled; others are ignored.
     */
    public void onEvent(AffoBeanAddressResult objs) {
        hideLoading();
        if (objs != null && (objs.isEquals("delAddress") || objs.isEquals("updateAddress"))) {
            if (objs.isSuccessCode()) {
                // The result intent is set and the screen finished before the toast is shown for
                // the operation just done.
                finishWithResult(objs.isEquals("delAddress"));
                ToastHelper.show(this, objs.isEquals("delAddress") ? getString(R.string.affo_del_address_hint) : getString(R.string.affo_update_address_hint));
            } else {
                ToastHelper.show(this, objs.isErrorCode() ? getString(R.string.text_network_error) : objs.desc);
            }
        }
    }

    /**
     * Returns the aid under RESULT_AID and TYPE_DEL or TYPE_UPDATE under TYPE_OPERATE so the
     * caller can drop or refresh that address.
     */
    public void finishWithResult(boolean isDel) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_AID", addressInfo.aid);
        intent.putExtra("TYPE_OPERATE", isDel ? TYPE_DEL : TYPE_UPDATE);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
