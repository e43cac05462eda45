/*
 * Builds a horizontal row of equal-width tabs from an array of titles and tracks which tab is
 * highlighted. setData inflates one item per title, sizes it to an equal share of the screen
 * width, and stores its title and underline views by position. A tap or a setTabSelect call goes
 * through setTabTitleColor, which recolours every title, shows only the chosen underline and
 * reports the position to the listener. The first tab starts highlighted.
 */
package com.melmeto.android.template.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranerel.lib.base.util.AppInfo;
import com.melmeto.android.R;

/**
 * 描    述：自定义的顶部标签栏布局
 */
public class CustomTabLayout extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private String[] tabTitles;
    private OnTabSelectListener tabSelectListener;
    /**
     * Both maps are keyed by tab position 0..n-1. setTabTitleColor walks them by index, so they
     * must hold the same contiguous keys.
     */
    private SparseArray<View> titleViews;
    private SparseArray<View> lineViews;

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.titleViews = new SparseArray<View>();
        this.lineViews = new SparseArray<View>();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // This is read once, at construction. Tab widths come from the full screen width, not from
        // this view's measured width.
        screenWidth = AppInfo.getScreenWidth(context);
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        tabSelectListener = listener;
    }

    /**
     * addTabs appends children without removing earlier ones, so call this once per layout.
     */
    public void setData(String[] titles) {
        tabTitles = titles;
        addTabs();
    }

    private void addTabs() {
        if (tabTitles == null || tabTitles.length == 0) {
            return;
        }

        for (int i = 0; i < tabTitles.length; i++) {
            View childView = inflater.inflate(R.layout.custom_tab_layout_item, this, false);

            TextView titleView = (TextView) childView.findViewById(R.id.textTV);
            TextView tvLine = (TextView) childView.findViewById(R.id.underlineTV);

            // Only the first tab gets the selected colour and a visible underline. The others keep
            // the item layout's defaults until setTabTitleColor runs.
            if (i == 0) {
                titleView.setTextColor(context.getResources().getColor(R.color.base_color_BC1));
                tvLine.setVisibility(View.VISIBLE);
            }

            titleView.setText(tabTitles[i]);
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            // This uses integer division. At 1080 px, 4 titles get 270 px each. 7 titles get 154
            // px each, which leaves 2 px unused; the horizontal gravity set in the constructor
            // centres the row.
            layoutParams.width = screenWidth / tabTitles.length;
            childView.setLayoutParams(layoutParams);
            addView(childView);

            // The index is copied into a final local so that each click handler reports its own
            // tab.
            final int position = i;
            childView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Recolouring sits inside the listener check, so with no listener a tap
                    // changes nothing on screen.
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(position);
                        setTabTitleColor(position);
                    }
                }
            });

            titleViews.put(i, titleView);
            lineViews.put(i, tvLine);
        }
    }

    private void setTabTitleColor(int currentPosition) {
        if (titleViews == null || titleViews.size() == 0) {
            return;
        }

        // A position that matches no tab leaves every title in the unselected colour and every
        // underline GONE.
        for (int i = 0; i < titleViews.size(); i++) {
            TextView titleView = (TextView) titleViews.get(i);
            TextView lineView = (TextView) lineViews.get(i);
            titleView.setTextColor(
                    currentPosition == i ? context.getResources().getColor(R.color.base_color_BC1) : context.getResources().getColor(R.color.base_color_BC5));
            lineView.setVisibility(currentPosition == i ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike a tap, this recolours even when no listener is set, and only then notifies the
     * listener.
     */
    public void setTabSelect(int positon) {
        setTabTitleColor(positon);
        if (tabSelectListener !=null){
            tabSelectListener.onTabSelected(positon);
        }
    }
}
