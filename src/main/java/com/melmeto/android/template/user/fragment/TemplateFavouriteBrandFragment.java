/*
 * Brand page of the favourites screen at index 1. It loads the collected brands, shows each
 * brand's logo and Chinese name, and removes a brand through focusBrand. A successful focus reply
 * reloads the list, so the shown list comes from the server rather than from a local edit.
 */
package com.melmeto.android.template.user.fragment;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanUserCollectionBrandlist;
import com.melmeto.android.template.bean.TemplateFocusBrandOperation;

/**
 * 关注的品牌 (second page of the favourites screen).
 */
public class TemplateFavouriteBrandFragment extends FavouriteListFragment<BeanUserCollectionBrandlist.Brand> {

    public TemplateFavouriteBrandFragment() {
        // 1 must match the index that the activity's events use for the brand tab.
        super(1);
    }

    @Override
    void load() {
        UserApiClient.loadService().getCollectedBrands(0, null);
    }

    @Override
    void bind(AdapterHelper helper, BeanUserCollectionBrandlist.Brand item) {
        ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.itemSV), item.brandLogo);
        helper.setText(R.id.titleTV, item.brandNameCh);
        // Brands have no price, so the shared row's price text is set empty rather than left as it
        // was.
        helper.setText(R.id.priceTV, "");
    }

    @Override
    void remove(BeanUserCollectionBrandlist.Brand item) {
        // Removal is sent as focusBrand with the brand id; the reply arrives as a
        // TemplateFocusBrandOperation event.
        UserApiClient.loadService().focusBrand(item.brandid);
    }

    public void onEvent(BeanUserCollectionBrandlist bean) {
        showList(bean, bean.data == null ? null : bean.data.list);
    }

    public void onEvent(TemplateFocusBrandOperation bean) {
        // Only a success reloads the list; a failure shows no message and leaves the list
        // unchanged.
        if (bean.isSuccessCode()) {
            load();
        }
    }
}
