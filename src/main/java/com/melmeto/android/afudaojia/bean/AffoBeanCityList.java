/*
 * Response model for a city list whose entries are CityPickerView items. DataBean implements the
 * item's text accessors by reading and writing cityName, so the picker's text for each entry is
 * its cityName.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.addr.picker.CityPickerView;

import java.util.ArrayList;

public class AffoBeanCityList extends BaseResponse {
    public ArrayList<DataBean> data;

    public static class DataBean extends CityPickerView.PickerItem {
        public String cityName;

        @Override
        public String getText() {
            return cityName;
        }

        @Override
        public void setText(String name) {
            cityName = name;
        }
    }
}
