/*
 * Shows a two-level category browser: a list of top-level categories beside a grid with the
 * subcategories of the selected one. onCreate registers for EventBus events, sets up both
 * adapters, requests the category tree through ProductCartRequest and shows a loading state. The
 * reply arrives in onEvent, which fills the list and shows the first category's subcategories.
 * Tapping a list row moves the highlight and swaps the grid contents. Tapping a grid cell opens
 * AffoProductSearchResultActivity with the selected category id, the subcategory id and a tag
 * built from both positions.
 */
package com.melmeto.android.afudaojia.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.commonbusinesslib.widget.adapter.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.EventBusUtils;
import com.dranerel.lib.api.ProductCartRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanSortMain;

public class AffoSortMainActivity extends ApActivity implements View.OnClickListener {
    private RelativeLayout searchRL;
    private LinearLayout searchView;
    private TextView searchKeywordText;
    private TextView storeNameText;

    private ListView bigListView;
    private GridView smallGridView;

    /**
     * Only BigSortAdapter.convert sets this, when it binds the highlighted row, so it is null
     * until the list has drawn once and then holds the id of the row last drawn as selected.
     */
    private String selectedCategId;
    private BigSortAdapter bigSortAdapter;
    private SmallSortAdapter smallSortAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request goes out so the reply event can reach onEvent; onDestroy
        // unregisters it.
        EventBusUtils.register(this);
        setContentView(R.layout.affo_main_sort_activity);
        initViews();
        bindListeners();
        // The request is asynchronous, and its result comes back as an AffoBeanSortMain event
        // handled by onEvent.
        ProductCartRequest.getInstance().getSortMain();
        showLoading();
    }

    private void initViews() {
        searchRL = (RelativeLayout) findViewById(R.id.searchRL);
        searchView = (LinearLayout) findViewById(R.id.searchView);
        searchKeywordText = (TextView) findViewById(R.id.searchKeywordET);
        storeNameText = (TextView) findViewById(R.id.storeNameTV);
        bigListView = (ListView) findViewById(R.id.bigLV);
        smallGridView = (GridView) findViewById(R.id.smallGV);

        storeNameText.setText(AppPrefs.getStoreName());

        bigSortAdapter = new BigSortAdapter(this,R.layout.affo_main_sort_big_item);
        bigListView.setAdapter(bigSortAdapter);
        smallSortAdapter = new SmallSortAdapter(this,R.layout.affo_main_sort_small_item);
        smallGridView.setAdapter(smallSortAdapter);
    }

    private void bindListeners() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        searchRL.setOnClickListener(this);
        searchView.setOnClickListener(this);

        bigListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the position and then notifying makes convert redraw every visible row,
                // which moves the highlight and updates selectedCategId.
                bigSortAdapter.setSelectedPosition(position);
                bigSortAdapter.notifyDataSetChanged();
                // The grid is replaced with the tapped category's own subcategories.
                smallSortAdapter.setData(bigSortAdapter.getItem(position).sonCate);
                // Stored 1-based for the tag, so tapping the third row (position 2) stores 3.
                currentBigPosition = position + 1;
            }
        });
    }

    /**
     * The loading state is hidden on every reply. A null or empty list leaves both adapters as
     * they were, and a failure code shows the reply's desc as a toast.
     */
    public void onEvent(AffoBeanSortMain bean) {
        hideLoading();
        if (bean.isSuccessCode()) {
            if (bean.data == null || bean.data.size() == 0) {
            } else {
                bigSortAdapter.setData(bean.data);
                // Shows the first entry's subcategories because the list's selectedPosition starts
                // at 0.
                smallSortAdapter.setData(bean.data.get(0).sonCate);
            }
        } else {
            ToastHelper.show(this, bean.desc);
        }
    }
    /**
     * Starts at 1 to match the first row, which is highlighted before any tap.
     */
    private int currentBigPosition = 1;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.searchRL:
            case R.id.searchView:
                // Both search areas open the same screen with the same EXTRA_ACTION value.
                Intent intent = new Intent(this, AffoProductSearchResultActivity.class);
                intent.putExtra("EXTRA_ACTION", "ENTER_FROM_HOME");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    class BigSortAdapter extends CommonAdapter<AffoBeanSortMain.BigSort> {

        /**
         * Zero-based index of the highlighted row, compared in convert with each row's position.
         */
        public int selectedPosition = 0;

        public BigSortAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        protected void convert(AdapterHelper helper, AffoBeanSortMain.BigSort item) {
            helper.setText(R.id.nameTV, item.name);
            if (selectedPosition == helper.getPosition()) {
                helper.setTextColorRes(R.id.nameTV, R.color.base_color_BC1);
                helper.setBackgroundColor(R.id.bgRL, getResources().getColor(R.color.white));
                helper.setVisible(R.id.selectStateIV, true);
                // Binding has a side effect here: drawing the selected row records its id for the
                // grid's click handler.
                selectedCategId = item.id;
            } else {
                helper.setTextColorRes(R.id.nameTV, R.color.base_color_BC3);
                helper.setBackgroundColor(R.id.bgRL, getResources().getColor(R.color.base_color_BC7));
                helper.setVisible(R.id.selectStateIV, false);
            }
        }
    }

    class SmallSortAdapter extends CommonAdapter<AffoBeanSortMain.SmallSort> {
        public SmallSortAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(final AdapterHelper helper, final AffoBeanSortMain.SmallSort item) {
            helper.setText(R.id.nameTV, item.name);

            ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.imageIV), item.logoUri);
            // A new listener is set on every bind, so a recycled cell always opens the item it
            // currently shows.
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AffoSortMainActivity.this, AffoProductSearchResultActivity.class);
                    intent.putExtra("categId", selectedCategId);
                    intent.putExtra("secondCategId", item.id);
                    // The tag joins the 1-based list position and the 1-based grid position. For
                    // example, list row 2 and grid position 4 give "13009.2.5".
                    intent.putExtra("EXTRA_PTAG",
                            String.format("13009.%1$d.%2$d", currentBigPosition, helper.getPosition() + 1));
                    startActivity(intent);
                }
            });
        }
    }
}
