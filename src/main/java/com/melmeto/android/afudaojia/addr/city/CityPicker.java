/*
 * Builds a CityPickerView of city entries through a builder, with a fixed address-selection title
 * and cyclic scrolling off. Callers build it, call setCurrentCity to fill and preselect the wheel,
 * then show it. The chosen option's position is forwarded unchanged to OnCitySelectListener.
 */
package com.melmeto.android.afudaojia.addr.city;

import android.content.Context;
import android.text.TextUtils;

import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanCityList;
import com.melmeto.android.template.addr.picker.CityPickerView;

import java.util.ArrayList;

public class CityPicker {
    private CityPickerView<AffoBeanCityList.DataBean> picker;
    private AffoBeanCityList cityList;

    public static class Builder {
        private Context context;
        private ArrayList<AffoBeanCityList.DataBean> cities;
        private OnCitySelectListener listener;
        private String currentCity;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(OnCitySelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * build() runs initPicker immediately. It fetches the title through context and captures
         * the listener in the options callback, so both setters must come first.
         */
        public CityPicker build() {
            final CityPicker picker = new CityPicker();

            picker.initPicker(context, listener);
            return picker;
        }
    }

    /**
     * Picks the index of the first item whose non-empty cityName equals currentCity. The id is
     * incremented after each miss and reset to 0 when it reaches the list size, so "not found"
     * lands on the first item. For [X, Y] and "Y" the result is 1; for "Z" the count hits 2 and
     * resets to 0. An empty list skips the loop and selects 0.
     */
    public void setCurrentCity(ArrayList<AffoBeanCityList.DataBean> optionsItems, String currentCity) {
        picker.setItems(optionsItems);
        int id = 0;
        for (AffoBeanCityList.DataBean info : optionsItems) {
            if (!TextUtils.isEmpty(info.cityName) && info.cityName.equals(currentCity)) {
                break;
            }
            if (++id == optionsItems.size()) { // loop without found.
                id = 0;
            }
        }
        picker.setSelectedOption(id);
    }

    private void initPicker(Context context, final OnCitySelectListener listener) {
        picker = new CityPickerView<>(context);
        picker.setTitle(context.getString(R.string.address_select_address));
        picker.setCyclic(false);
        picker.setOptionsSelectListener(new CityPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1) {
                listener.onCitySelected(options1);
            }
        });
    }

    public void show() {
        picker.show();
    }

    public void dismiss() {
        picker.dismiss();
    }

    /**
     * Guards against a picker that initPicker has not yet created.
     */
    public boolean isShowing() {
        return picker != null && picker.isShowing();
    }

    public interface OnCitySelectListener {
        void onCitySelected(int id);
    }
}
