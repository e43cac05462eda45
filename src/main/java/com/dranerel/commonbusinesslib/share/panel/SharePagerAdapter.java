/*
 * Supplies the share panel's ViewPager pages, each inflated from share_item with four clickable
 * cells. Items come from addItems and are placed by fixed index: page 0 shows items 0 to 3 with
 * the warning icon visible, and page 1 shows items 4 and 5. getCount reports two pages whenever
 * any items exist, so building those pages needs at least six items. Clicks report only the cell
 * number 1 to 4 to the registered listener.
 */
package com.dranerel.commonbusinesslib.share.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class SharePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private List<ShareItem> items;
    private OnShareItemClickListener clickListener;

    /**
     * Holds the position of the page most recently built. This need not be the visible page, since
     * the pager builds neighbouring pages ahead of time.
     */
    private int currentPosition;

    public SharePagerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void addItems(List<ShareItem> items) {
        // Appends to items already held, so repeated calls accumulate.
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        // The count is two whenever the list is non-empty, whatever its size, and zero otherwise.
        return (items != null && !items.isEmpty()) ? 2 : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the inflated view itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = View.inflate(context, R.layout.share_item, null);
        // i is a base offset of 0, so on page 0 the lookups i + position + k resolve to items 0,
        // 1, 2 and 3.
        int i = 0;
        Logger.log("position:" + position);
        if (position == i) {
            currentPosition = position;

            layout.findViewById(R.id.shareItemWarnIV).setVisibility(View.VISIBLE);

            layout.findViewById(R.id.shareItemIV1).setBackgroundResource(items.get(i + position).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV1)).setText(items.get(i + position).title);

            layout.findViewById(R.id.shareItemIV2).setBackgroundResource(items.get(i + position + 1).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV2)).setText(items.get(i + position + 1).title);

            layout.findViewById(R.id.shareItemIV3).setBackgroundResource(items.get(i + position + 2).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV3)).setText(items.get(i + position + 2).title);

            layout.findViewById(R.id.shareItemIV4).setBackgroundResource(items.get(i + position + 3).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV4)).setText(items.get(i + position + 3).title);
        } else if (position == i + 2) {
            currentPosition = position;

            layout.findViewById(R.id.shareItemWarnIV).setVisibility(View.GONE);

            layout.findViewById(R.id.shareItemIV1).setBackgroundResource(items.get(items.size() - 1).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV1)).setText(items.get(items.size() - 1).title);
        } else if (position == i + 1) {
            currentPosition = position;

            layout.findViewById(R.id.shareItemWarnIV).setVisibility(View.GONE);

            // Page 1 starts at item 4. Only cells 1 and 2 are filled, and cells 3 and 4 keep their
            // inflated defaults.
            int tempPosition = 4;
            layout.findViewById(R.id.shareItemIV1).setBackgroundResource(items.get(tempPosition).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV1)).setText(items.get(tempPosition).title);

            layout.findViewById(R.id.shareItemIV2).setBackgroundResource(items.get(tempPosition + 1).icon);
            ((TextView) layout.findViewById(R.id.shareItemTV2)).setText(items.get(tempPosition + 1).title);
        }

        // All four cells get the listener on every page, including the cells left unfilled.
        layout.findViewById(R.id.shareItemLL1).setOnClickListener(this);
        layout.findViewById(R.id.shareItemLL2).setOnClickListener(this);
        layout.findViewById(R.id.shareItemLL3).setOnClickListener(this);
        layout.findViewById(R.id.shareItemLL4).setOnClickListener(this);

        // The view must be added to the container before it is returned, and destroyItem removes
        // the same view.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // The number passed on is the cell number, not the item index. On page 1, cell 1 holds
        // item 4, so the listener needs the current page to find the item.
        if (v.getId() == R.id.shareItemLL1) {
            if (clickListener != null) {
                clickListener.onItemClick(1);
            }
        } else if (v.getId() == R.id.shareItemLL2) {
            if (clickListener != null) {
                clickListener.onItemClick(2);
            }
        } else if (v.getId() == R.id.shareItemLL3) {
            if (clickListener != null) {
                clickListener.onItemClick(3);
            }
        } else if (v.getId() == R.id.shareItemLL4) {
            if (clickListener != null) {
                clickListener.onItemClick(4);
            }
        }
    }

    public interface OnShareItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnShareItemClickListener(OnShareItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
