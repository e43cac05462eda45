/*
 * Screen for entering a new delivery address: it collects name, phone and house number, a city and
 * a picked location into one AddAddressRequest and submits it. Network replies come back as
 * EventBus events, so the onEvent handlers run only while the screen is registered, between
 * onResume and onPause. A silent city-list fetch starts in onCreate and feeds a CityPicker.
 * Picking a location starts another screen; its coordinates are reverse-geocoded, and the
 * resulting province, city and district are sent to AddressApi, whose reply fills in the region
 * ids. Saving checks the fields in a fixed order before sending, and only a reply tagged
 * "addAddress" closes the screen.
 */
package com.melmeto.android.afudaojia.addr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.melmeto.android.afudaojia.bean.request.AddAddressRequest;
import com.melmeto.android.template.bean.BeanPosotionAddr;

import de.greenrobot.event.EventBus;

public class AffoAddressAddActivity extends ApActivity implements
        View.OnClickListener, CommonDialog.OnDialogClickListener, MapSearcher.ReverseGeoCodeCallback {
    private EditText nameInput, phoneInput, doorplateInput;
    private TextView cityText, buildText;


    /**
     * Stays null until the city picker, the location result or the save button first needs it;
     * each of those paths creates it if missing, so every later step reads and updates the same
     * request.
     */
    private AddAddressRequest addressRequest;

    private CityPicker cityPicker;
    /**
     * Set only from a successful, non-empty reply, so once it is non-null the click handler reuses
     * it instead of fetching again.
     */
    private AffoBeanCityList cityList;
    private MapSearcher geoCoder;

    private static final int selectLocationRequestCode = 0x64;
    private CommonDialog backDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affo_address_add_activity);

        initViews();
        bindClickListeners();

        // The false extra marks this as a background preload: the reply is cached, the picker is
        // not opened and no error toast is shown.
        AffoAddressApi.loadService().getCityListWithExtra(false);
    }

    private void initViews() {
        nameInput = (EditText) findViewById(R.id.inputNameET);
        phoneInput = (EditText) findViewById(R.id.inputPhoneET);
        doorplateInput = (EditText) findViewById(R.id.inputDoorplateET);
        cityText = (TextView) findViewById(R.id.cityTV);
        buildText = (TextView) findViewById(R.id.buildTV);

        cityPicker = new CityPicker.Builder()
                .setContext(this)
                .setListener(new CityPicker.OnCitySelectListener() {
                    @Override
                    public void onCitySelected(int index) {
                        // The picker is only shown after a non-empty list has been stored in
                        // cityList, so the index points into that list.
                        AffoBeanCityList.DataBean city = cityList.data.get(index);

                        if (addressRequest == null) {
                            addressRequest = new AddAddressRequest();
                        }
                        cityText.setText(city.cityName);
                        cityText.setText(city.cityName);

                        // A location belongs to one city, so choosing a different city clears the
                        // chosen community and resets its label. Choosing the same city again
                        // keeps the earlier location.
                        if (!city.cityName.equals(addressRequest.receiverCity)) {
                            buildText.setText(R.string.affo_address_build);
                            addressRequest.receiverCity = city.cityName;
                            addressRequest.residenceCommunity = null;
                        }
                    }
                })
                .build();
    }

    private void bindClickListeners() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.cityLL).setOnClickListener(this);
        findViewById(R.id.buildLL).setOnClickListener(this);
        findViewById(R.id.saveTV).setOnClickListener(this);

        geoCoder = new MapSearcher(this);
        geoCoder.setReverseGeoListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled location pick returns early and leaves the request as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (selectLocationRequestCode == requestCode) {
            AffoBeanSelectLocationItem info = (AffoBeanSelectLocationItem) data.getParcelableExtra("RESULT_ADDRESS");

            if (addressRequest == null) {
                addressRequest = new AddAddressRequest();
            }
            addressRequest.receiverCity = info.city;
            addressRequest.residenceCommunity = info.name;
            addressRequest.latitude = info.latitude;
            addressRequest.longitude = info.longitude;

            // The coordinates are stored first; the geocoder then calls back
            // onReverseGeoCodeResult, which asks the server for the matching region ids.
            geoCoder.reverseGeoCode(info.latitude, info.longitude);
        }

    }

    @Override
    public void onReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
        // The loading indicator stays up until the region reply reaches onEvent(BeanPosotionAddr),
        // which hides it.
        showLoading();

        // A missing address detail is replaced by an empty component so the region lookup is still
        // sent and the screen still gets a reply.
        ReverseGeoCodeResult.AddressComponent detail = geoCodeResult.getAddressDetail() == null
                ? new ReverseGeoCodeResult.AddressComponent() : geoCodeResult.getAddressDetail();
        AddressApi.loadService().getPositionAddress(
                detail.province,
                detail.city,
                detail.district);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while in the foreground, so replies posted while paused do not reach
        // this screen's handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open city picker. Only after that does it ask before discarding
        // entered data.
        if (cityPicker.isShowing()) {
            cityPicker.dismiss();
        } else {
            if (hasAnyInput()) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void showExitDialog() {
        if (backDialog == null) {
            backDialog = new CommonDialog.Builder().setContext(this).setMessage(R.string.address_no_save_back_hint)
                    .setPositiveButton(R.string.text_yes).setNegativeButton(R.string.text_no)
                    .setCancelable(Boolean.valueOf(true)).setCanceledOnTouchOutside(true).build();
            backDialog.setOnDialogClickListener(this);
        }

        backDialog.show();
    }

    @Override
    public void onDialogClick(int mode, int btn, Dialog mDialog) {
        // Only a btn value of -1 leaves the screen, through super.onBackPressed, which skips this
        // class's own check so the dialog is not shown again. Any other value keeps the user here.
        if (btn == -1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.cityLL:
                hideKeyboard();
                // A cached list opens the picker at once. Otherwise a fetch with extra true is
                // sent, and the event handler opens the picker when the list arrives.
                if (cityList != null && !cityList.data.isEmpty()) {
                    cityPicker.setCurrentCity(cityList.data, cityText.getText().toString());
                    cityPicker.show();
                } else {
                    showLoading();
                    AffoAddressApi.loadService().getCityListWithExtra(true);
                }
                break;
            case R.id.buildLL:
                Intent intent = new Intent(this, AffoSelectLocationActivity.class);
                // Passes the current city, when known, so the location screen can search within
                // it.
                if (addressRequest != null && !TextUtils.isEmpty(addressRequest.receiverCity)) {
                    intent.putExtra("EXTRA_CITY", addressRequest.receiverCity);
                }
                startActivityForResult(intent, selectLocationRequestCode);
                break;
            case R.id.saveTV:
                submitAddress();
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = im.isActive();
        if (isOpen) {
            // The window token is the same for every view in the window, so the phone field's
            // token hides the keyboard whichever field has focus.
            im.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        }
    }

    private void submitAddress() {
        if (addressRequest == null) {
            addressRequest = new AddAddressRequest();
        }

        addressRequest.receiver = nameInput.getText().toString();
        addressRequest.houseNumber = doorplateInput.getText().toString();
        addressRequest.receiverPhone = phoneInput.getText().toString();
        addressRequest.uin = AppPrefs.getUin();
        // Built before validation. The request is only sent when both parts pass the non-empty
        // checks below; for example, community "Garden" and house number "3-201" give
        // "Garden3-201".
        addressRequest.receiverAddress = addressRequest.residenceCommunity + addressRequest.houseNumber;

        // The checks run in a fixed order, and only the first failing one shows a toast. Name,
        // phone, city, community and house number are checked in that order.
        if (TextUtils.isEmpty(addressRequest.receiver)) {
            ToastHelper.show(getApplicationContext(), getString(R.string.affo_input_address_name_err_hint));
        } else if (!BarcodeUtils.isValidName(addressRequest.receiver)) {
            ToastHelper.show(getApplicationContext(), getString(R.string.address_judge_name));
        } else if (TextUtils.isEmpty(addressRequest.receiverPhone)) {
            ToastHelper.show(getApplicationContext(), getString(R.string.address_judge_phone));
        } else if (addressRequest.receiverPhone.length() != 11) {
            ToastHelper.show(AffoAddressAddActivity.this, getString(R.string.affo_input_address_phone_err_hint));
        } else {
            boolean isTel = true;
            for (int i = 0; i < addressRequest.receiverPhone.length(); i++) {
                char c = addressRequest.receiverPhone.charAt(i);
                if (!Character.isDigit(c)) {
                    isTel = false;
                    break;
                }
            }
            if (!isTel) {
                ToastHelper.show(AffoAddressAddActivity.this, getString(R.string.affo_input_address_phone_err_hint));
            } else if (TextUtils.isEmpty(addressRequest.receiverCity)) {
                ToastHelper.show(AffoAddressAddActivity.this, getString(R.string.affo_add_address_city_hint));
            } else if (TextUtils.isEmpty(addressRequest.residenceCommunity)) {
                ToastHelper.show(AffoAddressAddActivity.this, getString(R.string.affo_add_address_build_hint));
            } else if (TextUtils.isEmpty(addressRequest.houseNumber)) {
                ToastHelper.show(AffoAddressAddActivity.this, getString(R.string.affo_add_address_doorplate_hint));
            } else {
                showLoading();
                Logger.d("---------------------->>>" + addressRequest.toJson());
                // The "addAddress" tag is echoed back in the result, and
                // onEvent(AffoBeanAddressResult) uses it to ignore results from other requests.
                AffoAddressApi.loadService().addAddressWithExtra(addressRequest.toJson(), "addAddress");
            }
        }
    }

    /**
     * True if a city or community has been picked or any of the three text fields is non-empty.
     * For example, typing only a name is enough to trigger the exit prompt.
     */
    private boolean hasAnyInput() {
        if (addressRequest != null && (!TextUtils.isEmpty(addressRequest.residenceCommunity) ||
                !TextUtils.isEmpty(addressRequest.receiverCity))) {
            return true;
        } else {
            String name = nameInput.getText().toString();
            String doorplate = doorplateInput.getText().toString();
            String phone = phoneInput.getText().toString();
            return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(doorplate) || !TextUtils.isEmpty(phone);
        }
    }

    /**
     * Handles both the silent preload (extra false) and the fetch started by a tap (extra true).
     * Only a tap-started fetch opens the picker or shows a failure toast. A successful but empty
     * list keeps any earlier cached list.
     */
    public void onEvent(AffoBeanCityList cityList) {
        hideLoading();
        if (cityList.isSuccessCode()) {
            if (!cityList.data.isEmpty()) {
                this.cityList = cityList;
                if ((Boolean) cityList.extra) {
                    cityPicker.setCurrentCity(cityList.data, cityText.getText().toString());
                    cityPicker.show();
                }
            }
        } else if ((Boolean) cityList.extra) {
            ToastHelper.show(AffoAddressAddActivity.this,
                    cityList.isErrorCode() ? getString(R.string.text_network_error) : getString(R.string.affo_get_city_err_hint));
        }
    }

    /**
     * Reply to the region lookup started from onReverseGeoCodeResult. By then onActivityResult has
     * already created addressRequest.
     */
    public void onEvent(BeanPosotionAddr posotion) {
        hideLoading();
        if (posotion.isSuccessCode()) {
            // The server's city name replaces the one from the location screen, so the city label
            // shows the server's value.
            addressRequest.cityId = posotion.data.defaultCityId.addressId;
            addressRequest.receiverCity = posotion.data.defaultCityId.addressName;

            addressRequest.provinceId = posotion.data.defaultProvince.addressId;
            addressRequest.receiverProvince = posotion.data.defaultProvince.addressName;

            addressRequest.districtId = posotion.data.defaultDistrictId.addressId;
            addressRequest.receiverDistrict = posotion.data.defaultDistrictId.addressName;

            addressRequest.receiverZip = posotion.data.defaultDistrictId.zipCode;

            cityText.setText(addressRequest.receiverCity);
            // Shows the community name chosen on the location screen, stored earlier in
            // onActivityResult.
            buildText.setText(addressRequest.residenceCommunity);

        } else {
            //失败则清空小区，需重新选择位置
            addressRequest.residenceCommunity = null;
            buildText.setText(R.string.affo_address_build);
            ToastHelper.show(AffoAddressAddActivity.this,
                    posotion.isErrorCode() ? getString(R.string.text_network_error) : posotion.desc);
        }
    }

    public void onEvent(AffoBeanAddressResult addressResult) {
        hideLoading();
        // Results carrying another tag are ignored here, apart from hiding the loading indicator.
        if (addressResult != null && addressResult.isEquals("addAddress")) {
            if (addressResult.isSuccessCode()) {
                ToastHelper.show(AffoAddressAddActivity.this, getString(R.string.address_add_success));
                // RESULT_OK tells the calling screen that a new address was saved before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastHelper.show(AffoAddressAddActivity.this,
                        addressResult.isErrorCode() ? getString(R.string.text_network_error) : addressResult.desc);
            }
        }
    }
}
