package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanMessageCenter;
import com.dranerel.distribution.bean.DistBeanMessageFortune;
import com.dranerel.distribution.bean.DistBeanMessageOrder;
import com.dranerel.distribution.bean.DistBeanMessageSystem;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推广-消息中心
 */
@Manager
public interface DistMessageService {

    /**
     * 消息中心列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/notify/center")
    Call<DistBeanMessageCenter> showMessageCenter();

    /**
     * 提现消息列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/notify/finance")
    Call<DistBeanMessageFortune> showFortuneMessageList(@Query("startNum") int startNum);

    /**
     * 订单消息列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/notify/order")
    Call<DistBeanMessageOrder> showOrderMessageList(@Query("startNum") int startNum);

    /**
     * 系统消息列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/notify/notice")
    Call<DistBeanMessageSystem> showSystemMessageList(@Query("startNum") int startNum);
}
