/*
 * Reuses the add-address form to edit an existing address. onCreate requests it by the EXTRA_AID
 * id, and onEvent(BeanAddrInfo) fills the fields and all three area levels. The overridden submit
 * and resultFrom send the edited fields, plus the aid, to the update call under the tag
 * UPDATE_ADDR.
 */
package com.melmeto.android.template.addr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.api.AddressApi;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanAddrInfo;
import com.melmeto.android.template.bean.inner.AddrItem;
import com.melmeto.android.template.bean.inner.AddrItemInfo;

import java.util.HashMap;

/**
 * 修改收货地址: the add form filled from getAddrInfo(EXTRA_AID) and saved with updateAddr.
 * EXTRA_IDCARD_STATE true (ID card photos on file) keeps the ID number as it is.
 */
public class AddressUpdateActivity extends AddressAddActivity {
    private long aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.titleTV)).setText(R.string.address_edit_update_title);
        // Without EXTRA_AID, aid is -1, and that id is what both getAddress and the update send.
        aid = getIntent().getLongExtra("EXTRA_AID", -1);
        // When EXTRA_IDCARD_STATE is true, the field is disabled, so save sends the loaded number
        // unchanged.
        idCardEdit.setEnabled(!getIntent().getBooleanExtra("EXTRA_IDCARD_STATE", false));
        showLoading();
        AddressApi.loadService().getAddress(aid);
    }

    public void onEvent(BeanAddrInfo bean) {
        hideLoading();
        if (bean.isSuccessCode() && bean.data != null) {
            AddrItem item = bean.data;
            nameEdit.setText(item.receiver);
            phoneEdit.setText(item.receiverPhone);
            addressEdit.setText(item.receiverAddress);
            idCardEdit.setText(item.receiverIdcard);
            // Rebuilding area from the loaded ids lets save pass its district check and send the
            // ids without re-picking.
            area[0] = areaItem(item.provinceId, item.receiverProvince, null);
            area[1] = areaItem(item.cityId, item.receiverCity, null);
            // A null district name becomes "" so showArea does not print "null".
            area[2] = areaItem(item.districtId, item.receiverDistrict == null ? "" : item.receiverDistrict, item.receiverZip);
            showArea();
        } else {
            ToastHelper.show(this, bean.isErrorCode() || TextUtils.isEmpty(bean.desc) ? getString(R.string.text_network_error) : bean.desc);
        }
    }

    private static AddrItemInfo areaItem(long id, String name, String zipCode) {
        AddrItemInfo info = new AddrItemInfo();
        info.addressId = id;
        info.addressName = name;
        info.zipCode = zipCode;
        return info;
    }

    @Override
    protected void submit(HashMap<String, String> params) {
        // aid is added to the full parameter map built by save, so the update resends every field.
        params.put("aid", String.valueOf(aid));
        AddressApi.loadService().updateAddressWithExtra(params, resultFrom());
    }

    @Override
    protected String resultFrom() {
        return "UPDATE_ADDR";
    }
}
