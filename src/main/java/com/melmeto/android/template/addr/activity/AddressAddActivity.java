/*
 * Collects a new delivery address through a form and a three-step area picker, then sends it to
 * the address API. Tapping the area text loads provinces. Each pick stores the item at the current
 * level, clears the deeper levels and loads the next level, until a district completes the area.
 * API answers arrive as EventBus events, delivered only between onResume and onPause. save checks
 * the fields in a fixed order, and subclasses override submit and resultFrom to send a different
 * request.
 */
package com.melmeto.android.template.addr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.IdCardUtils;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.AddressApi;
import com.dranerel.lib.base.util.BarcodeUtils;
import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.R;
import com.melmeto.android.template.addr.picker.CityPickerView;
import com.melmeto.android.template.bean.BeanCity;
import com.melmeto.android.template.bean.BeanDistrict;
import com.melmeto.android.template.bean.BeanProvince;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.inner.AddrItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 新增收货地址: receiver, phone, province/city/district picked in turn, street and ID number.
 * On success the caller gets From = "ADD_ADDR" (OrderConfirmActivity waits for it with result 0).
 */
public class AddressAddActivity extends ApActivity implements View.OnClickListener {
    protected EditText nameEdit;
    protected EditText phoneEdit;
    protected EditText addressEdit;
    protected EditText idCardEdit;
    protected TextView areaText;
    /** Province, city and district chosen. */
    protected final AddrItemInfo[] area = new AddrItemInfo[3];
    /**
     * Index in area of the level being picked: 0 province, 1 city, 2 district. onAreaSelected uses
     * it to choose the next request.
     */
    private int areaLevel;
    /**
     * The list the picker shows now, so a picked index maps back to its item.
     */
    private ArrayList<AddrItemInfo> options;
    private CityPickerView<AddrItemInfo> picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_edit_activity);
        nameEdit = (EditText) findViewById(R.id.inputNameET);
        phoneEdit = (EditText) findViewById(R.id.inputPhoneET);
        addressEdit = (EditText) findViewById(R.id.inputAddressET);
        idCardEdit = (EditText) findViewById(R.id.inputIdCardET);
        areaText = (TextView) findViewById(R.id.areaTV);
        areaText.setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.saveTV).setOnClickListener(this);
        picker = new CityPickerView<>(this);
        picker.setCyclic(false);
        picker.setOptionsSelectListener(new CityPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int index) {
                // The index refers to options, which showOptions replaced with the level loaded
                // most recently.
                onAreaSelected(options.get(index));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With registration tied to onResume and onPause, an answer that arrives while the screen
        // is paused is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.areaTV:
                hideSoftInput(v);
                // Each tap restarts at the province level. area keeps the old choice until a new
                // province is picked, so cancelling the picker leaves it as it was.
                areaLevel = 0;
                showLoading();
                AddressApi.loadService().getProvinces();
                break;
            case R.id.saveTV:
                save();
                break;
        }
    }

    private void onAreaSelected(AddrItemInfo item) {
        // Example: picking a city stores it in area[1], clears area[2] and loads that city's
        // districts. Only a district pick updates the text.
        area[areaLevel] = item;
        if (areaLevel == 0) {
            // Clearing the deeper levels stops save from accepting a city or district left over
            // from another province.
            area[1] = null;
            area[2] = null;
            areaLevel = 1;
            showLoading();
            AddressApi.loadService().getCities(item.addressId);
        } else if (areaLevel == 1) {
            area[2] = null;
            areaLevel = 2;
            showLoading();
            AddressApi.loadService().getDistricts(item.addressId);
        } else {
            showArea();
        }
    }

    protected void showArea() {
        // Needs all three levels set. The names are joined with no separator.
        areaText.setText(area[0].addressName + area[1].addressName + area[2].addressName);
    }

    public void onEvent(BeanProvince bean) {
        showOptions(bean, bean.data, R.string.address_edit_province);
    }

    public void onEvent(BeanCity bean) {
        showOptions(bean, bean.data, R.string.address_edit_city);
    }

    public void onEvent(BeanDistrict bean) {
        showOptions(bean, bean.data, R.string.address_edit_district);
    }

    private void showOptions(BaseResponse bean, ArrayList<AddrItemInfo> items, int title) {
        hideLoading();
        // A missing or empty list counts as a failure.
        if (bean.isSuccessCode() && items != null && !items.isEmpty()) {
            options = items;
            picker.setItems(items);
            picker.setTitle(getString(title));
            picker.show();
        } else {
            // A failed request, or an answer without desc, shows the generic network error.
            // Otherwise the server's desc is shown.
            ToastHelper.show(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        // The checks run in this order, and only the first failing one is shown.
        if (TextUtils.isEmpty(name) || !BarcodeUtils.isValidName(name)) {
            ToastHelper.showWarning(this, getString(R.string.address_edit_name_err));
        } else if (!phone.matches("\\d{11}")) {
            ToastHelper.showWarning(this, getString(R.string.user_phone_format_err));
        } else if (area[2] == null) {
            ToastHelper.showWarning(this, getString(R.string.address_edit_area_hint));
        } else if (TextUtils.isEmpty(address)) {
            ToastHelper.showWarning(this, getString(R.string.address_edit_address_hint));
        } else if (!TextUtils.isEmpty(idCard) && !IdCardUtils.isValidIdCard(idCard)) {
            ToastHelper.showWarning(this, getString(R.string.address_idcare));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("provinceId", String.valueOf(area[0].addressId));
            params.put("receiverProvince", area[0].addressName);
            params.put("cityId", String.valueOf(area[1].addressId));
            params.put("receiverCity", area[1].addressName);
            params.put("districtId", String.valueOf(area[2].addressId));
            params.put("receiverDistrict", area[2].addressName);
            // A missing zip code is sent as an empty string.
            params.put("receiverZip", area[2].zipCode == null ? "" : area[2].zipCode);
            params.put("receiverAddress", address);
            params.put("receiver", name);
            params.put("receiverPhone", phone);
            params.put("receiverIdcard", idCard);
            // The loading view stays until the BeanResult tagged with resultFrom() arrives.
            showLoading();
            submit(params);
        }
    }

    protected void submit(HashMap<String, String> params) {
        // resultFrom() goes along as the request's extra, so onEvent(BeanResult) can match the
        // answer to this screen.
        AddressApi.loadService().addAddressWithExtra(params, resultFrom());
    }

    /** The tag of this screen's request, also returned to the caller as "From". */
    protected String resultFrom() {
        return "ADD_ADDR";
    }

    public void onEvent(BeanResult bean) {
        // BeanResult events from other requests are ignored here, because their extra differs.
        if (!bean.isEquals(resultFrom())) {
            return;
        }
        hideLoading();
        if (bean.isSuccessCode()) {
            Intent intent = new Intent();
            intent.putExtra("From", resultFrom());
            // RESULT_CANCELED has the value 0, the code the caller waits for. The From extra names
            // which screen finished.
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            ToastHelper.showError(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }
}
