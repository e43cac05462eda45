/*
 * Product page of the favourites screen at index 0. It loads the collected products and shows each
 * product's image, title and formatted sale price. Removal goes through removeCollectProduct, and
 * a successful BeanRemoveCollectProduct reply reloads the list, so the rows reflect the server's
 * state after the removal.
 */
package com.melmeto.android.template.user.fragment;

import com.dranerel.commonbusinesslib.util.ImageLoader;
import com.dranerel.commonbusinesslib.util.PriceFormatter;
import com.dranerel.commonbusinesslib.widget.adapter.AdapterHelper;
import com.dranerel.lib.api.UserApiClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melmeto.android.R;
import com.melmeto.android.template.bean.BeanRemoveCollectProduct;
import com.melmeto.android.template.bean.BeanUserCollectionPlist;

/**
 * 收藏的商品 (first page of the favourites screen).
 */
public class TemplateFavouriteProFragment extends FavouriteListFragment<BeanUserCollectionPlist.Product> {

    public TemplateFavouriteProFragment() {
        // 0 must match the index that the activity's events use for the product tab.
        super(0);
    }

    @Override
    void load() {
        // The list is always requested with 0 and null; no other arguments are sent from this
        // page.
        UserApiClient.loadService().getCollectedProducts(0, null);
    }

    @Override
    void bind(AdapterHelper helper, BeanUserCollectionPlist.Product item) {
        ImageLoader.showUrl((SimpleDraweeView) helper.getView(R.id.itemSV), item.itemLogoUrl);
        helper.setText(R.id.titleTV, item.itemTitle);
        // A missing price shows empty text instead of being passed to PriceFormatter.formatYuan.
        helper.setText(R.id.priceTV, item.salePrice == null ? "" : PriceFormatter.formatYuan(item.salePrice));
    }

    @Override
    void remove(BeanUserCollectionPlist.Product item) {
        // The product is identified by its itemCode.
        UserApiClient.loadService().removeCollectProduct(item.itemCode);
    }

    public void onEvent(BeanUserCollectionPlist bean) {
        showList(bean, bean.data == null ? null : bean.data.list);
    }

    public void onEvent(BeanRemoveCollectProduct bean) {
        // A failed removal shows no message and keeps the list as it was.
        if (bean.isSuccessCode()) {
            load();
        }
    }
}
