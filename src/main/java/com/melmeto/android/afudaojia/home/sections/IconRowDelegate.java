/*
 * Binds the three-image icon row (style id 12). It sets the section title, hides the right-hand
 * link area, sets the row height from the screen width, and fills up to three image slots from the
 * item's sublist. Each slot is cleared before filling so the holder shows nothing stale. A tapped
 * image opens its subitem's activity link through AppJsonRouter, tagged with the parent item's
 * pprd.
 */
package com.melmeto.android.afudaojia.home.sections;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.ItemViewDelegate;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.lib.base.util.AppInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.router.AppJsonRouter;

import java.util.ArrayList;
import java.util.List;

public class IconRowDelegate implements ItemViewDelegate<AffoBeanHome.HomeItem> {
    public static final int ICON_STYLE_ID = 12;
    /**
     * Sets the slot count to three; the bounds check in convert skips any subitems past the third.
     */
    private final int[] cateIdRes = new int[]{R.id.cateSDV1, R.id.cateSDV2, R.id.cateSDV3};
    private List<SimpleDraweeView> cateViews;

    @Override
    public int getLayoutId() {
        return R.layout.affo_home_item_4;
    }

    @Override
    public boolean isForViewType(AffoBeanHome.HomeItem item, int position) {
        return item.pageStyleId == ICON_STYLE_ID;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final AffoBeanHome.HomeItem homeItem, int position) {
        holder.setText(R.id.leftTV, homeItem.title);
        holder.setVisible(R.id.rightFL, false);
        LinearLayout root = (LinearLayout) holder.getView(R.id.itemLL);
        ViewGroup.LayoutParams linearParams = root.getLayoutParams();
        float parts = 0.4f;
        // The row height is 40 percent of the screen width, so a 1080 px screen gives 432 px, and
        // the cast truncates any fraction.
        linearParams.height = (int) (AppInfo.getScreenWidth(root.getContext()) * parts);
        root.setLayoutParams(linearParams);

        cateViews = new ArrayList<>();
        for (int index = 0; index < cateIdRes.length; index++) {
            SimpleDraweeView cateView = (SimpleDraweeView) holder.getView(cateIdRes[index]);
            cateViews.add(cateView);
            // Clearing the image and listener leaves slots without a matching subitem blank and
            // unclickable.
            cateView.setController(null);
            cateView.setOnClickListener(null);
        }
        List<AffoBeanHome.HomeSubitem> items = homeItem.list;
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                if (index < cateViews.size()) {
                    final SimpleDraweeView simpleDraweeView = cateViews.get(index);
                    final AffoBeanHome.HomeSubitem item = items.get(index);
                    ImageLoader.showUrl(simpleDraweeView, item.imgUrl);
                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the parent's pprd rather than a per-slot value, so all
                            // three icons report the same tag.
                            AppJsonRouter.openUrlWithTitlePtag(simpleDraweeView.getContext(), item.actLink, item.activityName, homeItem.pprd);
                        }
                    });
                }
            }
        }
    }
}
