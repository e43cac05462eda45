/*
 * Drives a sort and filter bar already present in an activity's layout: a sales tab, a price tab
 * that toggles between ascending and descending, and a filter tab that opens a three-option
 * drop-down. The constructor looks up every view and wires the clicks, so the activity's content
 * view must be set before it runs. Each click on a sort tab or filter option updates highlighting
 * and icons, sets sortKey or filterKey from the option arrays, and sends a tracking event. It then
 * passes both keys to the registered listener. reset restores the sales sort and the all filter
 * without calling the listener.
 */
package com.melmeto.android.template.product.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.report.tracker.ReportTracker;
import com.melmeto.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProductSortFilterView implements View.OnClickListener {
    public static final String SORT_BY_DATE = "DATE";
    public static final String FILTER_ALL = "ALL";

    private FrameLayout salesTab;
    private TextView salesText;
    private View salesLine;

    private FrameLayout priceTab;
    private TextView priceText;
    private View priceLine;

    private FrameLayout filterTab;
    private TextView filterText;
    private View filterLine;
    private ImageView filterArrow;

    private LinearLayout filterMenu;
    private TextView filterSelfText;
    private TextView filterOverseaText;
    private TextView filterAllText;

    /**
     * Index 0 of each array is the default used by reset. In sortOptions, 1 is chosen for an
     * ascending price sort and 2 for descending; in filterOptions, 1 and 2 belong to the self and
     * oversea menu items.
     */
    private String[] sortOptions = {SORT_BY_DATE, "PRICEUP", "PRICEDOWN"};
    private String[] filterOptions = {FILTER_ALL, "PRIVATE", "OVERSEAS"};
    private String sortKey = SORT_BY_DATE;
    private String filterKey = FILTER_ALL;

    private Activity activity;

    private List<TextView> tabTexts;
    private List<View> tabLines;

    /**
     * setFilterMenuVisible clears this on GONE, so every path that closes the drop-down resets it.
     */
    private boolean filterOpen;
    /**
     * Records the direction of the last price sort; the next price click picks the opposite
     * direction.
     */
    private boolean priceAscending;
    private OnFilterChangeListener listener;

    public ProductSortFilterView(Activity activity) {
        this.activity = activity;
        initViews(activity);
    }

    private void initViews(Activity activity) {
        salesTab = (FrameLayout) activity.findViewById(R.id.tabSalesFL);
        salesText = (TextView) activity.findViewById(R.id.tabSalesTV);
        salesLine = activity.findViewById(R.id.tabSalesLine);

        priceTab = (FrameLayout) activity.findViewById(R.id.tabPriceFL);
        priceText = (TextView) activity.findViewById(R.id.tabPriceTV);
        priceLine = activity.findViewById(R.id.tabPriceLine);

        filterTab = (FrameLayout) activity.findViewById(R.id.tabFilterFL);
        filterText = (TextView) activity.findViewById(R.id.tabFilterTV);
        filterLine = activity.findViewById(R.id.tabFilterLine);
        filterArrow = (ImageView) activity.findViewById(R.id.filterArrowIV);

        filterMenu = (LinearLayout) activity.findViewById(R.id.filterDownLL);
        filterSelfText = (TextView) activity.findViewById(R.id.filterItemSelfTV);
        filterOverseaText = (TextView) activity.findViewById(R.id.filterItemOverseaTV);
        filterAllText = (TextView) activity.findViewById(R.id.filterItemAllTV);

        ViewGroup.LayoutParams params = filterMenu.getLayoutParams();
        // Sizes the drop-down to a third of the screen width, e.g. 360 pixels on a 1080-pixel-wide
        // screen.
        params.width = AppInfo.getScreenWidth(this.activity) / 3;
        filterMenu.setLayoutParams(params);

        // Only sales and price go into these parallel lists at matching indexes, so selectTab
        // switches between those two while the filter tab keeps its own styling.
        tabTexts = new ArrayList<>();
        tabLines = new ArrayList<>();
        tabTexts.add(salesText);
        tabTexts.add(priceText);
        tabLines.add(salesLine);
        tabLines.add(priceLine);

        salesTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);
        filterSelfText.setOnClickListener(this);
        filterOverseaText.setOnClickListener(this);
        filterAllText.setOnClickListener(this);
        // The filter tab has its own listener, so opening or closing the drop-down changes no key,
        // reports nothing and never calls the filter listener.
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening sets filterOpen here; closing relies on setFilterMenuVisible to clear
                // it.
                if (!filterOpen) {
                    setFilterMenuVisible(View.VISIBLE);
                    filterOpen = true;
                } else {
                    setFilterMenuVisible(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabSalesFL:
                selectTab(salesText);
                setFilterMenuVisible(View.GONE);
                // Resets the price arrow and priceAscending, so the next price click starts again
                // with ascending.
                resetSortState();
                sortKey = sortOptions[0];
                // Each option reports its own event suffix: 1 for sales, 2 ascending, 3
                // descending, 4 all, 5 self, 6 oversea.
                ReportTracker.getInstance().reportProductEvent(String.format("11006.3.%d", 1), AppPrefs.getUin());
                break;
            case R.id.tabPriceFL:
                selectTab(priceText);
                setFilterMenuVisible(View.GONE);
                // Trace from the sales tab: the first price click gives PRICEUP and sets the flag
                // true, the second gives PRICEDOWN and false, the third gives PRICEUP again.
                if (!priceAscending) {
                    // sort-down -> sort-up
                    sortKey = sortOptions[1];
                    priceAscending = true;
                    priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_sort_asc, 0);
                    ReportTracker.getInstance().reportProductEvent(String.format("11006.3.%d", 2), AppPrefs.getUin());
                } else {
                    // sort-up -> sort-down
                    sortKey = sortOptions[2];
                    priceAscending = false;
                    priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_sort_desc, 0);
                    ReportTracker.getInstance().reportProductEvent(String.format("11006.3.%d", 3), AppPrefs.getUin());
                }
                break;

            case R.id.filterItemSelfTV:
                // Any filter choice, including all, highlights the filter tab label and sets its
                // selected icon; inside the menu only the chosen item is highlighted.
                setFilterItemSelected(filterText, true);
                setFilterItemSelected(filterAllText, false);
                setFilterItemSelected(filterSelfText, true);
                setFilterItemSelected(filterOverseaText, false);
                setFilterMenuVisible(View.GONE);
                updateFilterIcon(true);
                filterKey = filterOptions[1];
                ReportTracker.getInstance().reportProductEvent(String.format("11006.3.%d", 5), AppPrefs.getUin());
                break;
            case R.id.filterItemOverseaTV:
                setFilterItemSelected(filterText, true);
                setFilterItemSelected(filterAllText, false);
                setFilterItemSelected(filterSelfText, false);
                setFilterItemSelected(filterOverseaText, true);
                setFilterMenuVisible(View.GONE);
                updateFilterIcon(true);
                filterKey = filterOptions[2];
                ReportTracker.getInstance().reportProductEvent(String.format("11006.3.%d", 6), AppPrefs.getUin());
                break;
            case R.id.filterItemAllTV:
                setFilterItemSelected(filterText, true);
                setFilterItemSelected(filterAllText, true);
                setFilterItemSelected(filterSelfText, false);
                setFilterItemSelected(filterOverseaText, false);
                setFilterMenuVisible(View.GONE);
                updateFilterIcon(true);
                filterKey = filterOptions[0];
                ReportTracker.getInstance().reportProductEvent(String.format("11006.3.%d", 4), AppPrefs.getUin());
                break;
        }
        // Runs after every click handled by this method, even when the key is unchanged, e.g.
        // clicking sales twice sends DATE twice.
        if (listener != null) {
            listener.onFilterChanged(sortKey, filterKey);
        }
    }

    private void resetSortState() {
        priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_filter_sort_default, 0);
        priceAscending = false;
    }

    private void updateFilterIcon(boolean hasFilter) {
        if (hasFilter) {
            filterText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_filter_filtrate_selected, 0);
        } else {
            filterText.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_filter_filtrate_default, 0);
        }
    }

    /**
     * The parameter hides the filterText field, so this colors whichever view is passed, tab label
     * or menu item.
     */
    private void setFilterItemSelected(TextView filterText, boolean selected) {
        if (selected) {
            filterText.setTextColor(activity.getResources().getColor(R.color.base_color_BC1));
        } else {
            filterText.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }

    /**
     * The arrow and the menu always share one visibility value, so they appear and disappear
     * together.
     */
    private void setFilterMenuVisible(int visible) {
        filterArrow.setVisibility(visible);
        filterMenu.setVisibility(visible);
        if (visible == View.GONE) {
            filterOpen = false;
        }
    }

    private void setTabSelected(TextView textView, View lineView, boolean selected) {
        if (selected) {
            textView.setTextColor(activity.getResources().getColor(R.color.base_color_BC1));
            lineView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(activity.getResources().getColor(R.color.base_color_BC5));
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares by reference; each view in tabTexts is set selected or unselected, and passing a
     * view not in the list unselects both tabs.
     */
    private void selectTab(TextView tabText) {
        for (int i = 0; i < tabTexts.size(); i++) {
            if (tabText == tabTexts.get(i)) {
                setTabSelected(tabTexts.get(i), tabLines.get(i), true);
            } else {
                setTabSelected(tabTexts.get(i), tabLines.get(i), false);
            }
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches a sales click followed by an all-filter click, but sends no tracking event and does
     * not call the listener.
     */
    public void reset() {
        selectTab(salesText);
        setFilterMenuVisible(View.GONE);
        resetSortState();
        sortKey = sortOptions[0];
        setFilterItemSelected(filterText, true);
        setFilterItemSelected(filterAllText, true);
        setFilterItemSelected(filterSelfText, false);
        setFilterItemSelected(filterOverseaText, false);
        updateFilterIcon(true);
        filterKey = filterOptions[0];
    }

    public interface OnFilterChangeListener {
        /**
         * 排序和过序处理
         * @param sortKey 排序类型
         * @param filterKey 过滤条件
         */
        void onFilterChanged(String sortKey, String filterKey);
    }
}
