package com.melmeto.android.template.bean.inner;

import com.melmeto.android.template.addr.picker.CityPickerView;

/**
 * A province, city or district; the picker shows its name.
 */
public class AddrItemInfo extends CityPickerView.PickerItem {
    public long addressId;
    public String addressName;
    public String zipCode;

    @Override
    public String getText() {
        return addressName;
    }

    @Override
    public void setText(String text) {
        addressName = text;
    }
}
