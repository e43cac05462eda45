/*
 * Lazily created singleton for cart requests. Each method gets the cart service from
 * ApiServiceHolder, which rebuilds it if the Retrofit hash changed, builds one call, enqueues it
 * immediately with a CommonCallback for the response bean class, and returns it.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.CartService;
import com.melmeto.android.template.bean.BeanActivityCartList;
import com.melmeto.android.template.bean.BeanCartNum;
import com.melmeto.android.template.bean.BeanCartPage;
import com.melmeto.android.template.bean.BeanResult;
import retrofit2.Call;

public final class CartRequest extends ApiServiceHolder<CartService> {
    private static CartRequest instance;

    /**
     * Synchronized lazy creation; the first call also builds the service through the
     * ApiServiceHolder constructor.
     */
    public synchronized static CartRequest getInstance() {
        if (instance == null) {
            instance = new CartRequest();
        }
        return instance;
    }

    /**
     * All arguments go to updateCart unchanged. The returned call has already been enqueued, so it
     * can be cancelled but not executed again.
     */
    public Call<BeanCartNum> updateCartNum(String cid, String num, String pprd) {
        Call<BeanCartNum> call = getService().updateCart(cid, num, pprd);
        call.enqueue(new CommonCallback(BeanCartNum.class, false));
        return call;
    }

    public Call<BeanCartPage> getCartPage() {
        Call<BeanCartPage> call = getService().getCartPage();
        call.enqueue(new CommonCallback(BeanCartPage.class, false));
        return call;
    }

    public Call<BeanCartNum> getCartNum(String params) {
        Call<BeanCartNum> call = getService().getCartNum(params);
        call.enqueue(new CommonCallback(BeanCartNum.class, false));
        return call;
    }

    public Call<BeanActivityCartList> getActivityCartList() {
        Call<BeanActivityCartList> call = getService().getCartData();
        call.enqueue(new CommonCallback(BeanActivityCartList.class, false));
        return call;
    }

    /**
     * Calls the service's addCart endpoint, the same one changeItemNumWithExtra uses; only the
     * callback differs.
     */
    public Call<BeanResult> changeItemNum(String itemCode, int num, String pprd) {
        Call<BeanResult> call = getService().addCart(itemCode, num, pprd);
        call.enqueue(new CommonCallback(BeanResult.class, false));
        return call;
    }

    public Call<BeanResult> changeItemNumWithExtra(String itemCode, int num, String pprd, Object extra) {
        Call<BeanResult> call = getService().addCart(itemCode, num, pprd);
        // extra goes only to CommonCallback and not into the request, so the request sent is the
        // same as changeItemNum's.
        call.enqueue(new CommonCallback(BeanResult.class, false, extra));
        return call;
    }
}
