/*
 * Wraps a CityPickerView of city entries behind a small builder, giving a picker with a fixed
 * address-selection title and cyclic scrolling turned off. Build it, then call setCurrentCity to
 * load the list and preselect an entry, then show(). When the user picks an option, the view's
 * options listener passes the chosen position straight to OnCitySelectListener.
 */
package com.melmeto.android.afudaojia.addr.activity.citypicker;

import android.content.Context;
import android.text.TextUtils;

import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanCityList;
import com.melmeto.android.template.addr.picker.CityPickerView;

import java.util.ArrayList;

public class CityPickerDialog {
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
         * Set context and listener before calling build(). initPicker reads the title string from
         * context at once and captures this listener, so setter calls made afterwards do not
         * change this picker.
         */
        public CityPickerDialog build() {
            final CityPickerDialog picker = new CityPickerDialog();

            picker.initPicker(context, listener);
            return picker;
        }
    }

    /**
     * Loads the items, then preselects the first entry whose non-empty cityName equals
     * currentCity, or index 0 if none does. With [A, B, C] and "B", A fails and id becomes 1, then
     * B matches, so 1 is chosen. With "D", the increment after C reaches 3, equal to the size, and
     * wraps to 0. An empty list or a null currentCity also gives 0.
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
     * Also returns false when picker was never created, because initPicker is its only assignment.
     */
    public boolean isShowing() {
        return picker != null && picker.isShowing();
    }

    public interface OnCitySelectListener {
        void onCitySelected(int id);
    }
}
