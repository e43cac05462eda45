/*
 * Requests share content from the holder's Retrofit service: a shop card to share or to display,
 * and product, image and essay share data. Each method enqueues its Call with a CommonCallback for
 * the matching response class before returning it. The caller therefore gets a request that is
 * already running; it may cancel it but must not enqueue it again. loadService lazily creates one
 * instance and then reuses it.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistShareService;
import com.dranerel.distribution.bean.DistBeanShareEssay;
import com.dranerel.distribution.bean.DistBeanShareImgs;
import com.dranerel.distribution.bean.DistBeanShareMallCard;
import com.dranerel.distribution.bean.DistBeanShareProduct;
import com.dranerel.distribution.bean.DistBeanShowMallCard;

/**
 * 分享接口
 * <p/>
 */
public final class ShareRequest2 extends ApiServiceHolder<DistShareService> {
    private static ShareRequest2 instance;

    public static synchronized ShareRequest2 loadService() {
        if (instance == null) {
            instance = new ShareRequest2();
        }
        return instance;
    }

    public retrofit2.Call<DistBeanShareMallCard> getShopCard(String channel) {
        retrofit2.Call<DistBeanShareMallCard> call = getService().shareShopCard(channel);
        call.enqueue(new CommonCallback(DistBeanShareMallCard.class, false));
        return call;
    }

    /**
     * Unlike getShopCard, this takes no channel, calls showShopCard and returns a
     * DistBeanShowMallCard instead of a DistBeanShareMallCard.
     */
    public retrofit2.Call<DistBeanShowMallCard> showShopCard() {
        retrofit2.Call<DistBeanShowMallCard> call = getService().showShopCard();
        call.enqueue(new CommonCallback(DistBeanShowMallCard.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanShareProduct> getShareProduct(String itemCode, String channel) {
        retrofit2.Call<DistBeanShareProduct> call = getService().shareProduct(itemCode, channel);
        call.enqueue(new CommonCallback(DistBeanShareProduct.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanShareImgs> getShareImgs(String itemCode, String channel) {
        retrofit2.Call<DistBeanShareImgs> call = getService().shareImgs(itemCode, channel);
        call.enqueue(new CommonCallback(DistBeanShareImgs.class, false));
        return call;
    }

    /**
     * chennel is passed as the second argument to shareEssay, the same position the channel
     * parameter has in the product and image methods.
     */
    public retrofit2.Call<DistBeanShareEssay> getShareEssay(String eid, String chennel) {
        retrofit2.Call<DistBeanShareEssay> call = getService().shareEssay(eid, chennel);
        call.enqueue(new CommonCallback(DistBeanShareEssay.class, false));
        return call;
    }
}
