/*
 * Declares three GET calls to the marketing service's group endpoints: a paged list, the user's
 * groups filtered by groupStatus, and one group's detail. Each int startNum is always put in the
 * query string, while null Strings are omitted.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanGrouponDetail;
import com.melmeto.android.template.bean.BeanGrouponList;
import com.melmeto.android.template.bean.BeanGrouponOrder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 拼团相关
 */
@Manager
public interface GrouponService {

    @GET("melmeto-marketing/api/group/groupList")
    Call<BeanGrouponList> getGrouponList(@Query("startNum") int startNum);

    @GET("melmeto-marketing/api/group/userGroupList ")
    Call<BeanGrouponOrder> getUserGroupList(@Query("startNum") int startNum, @Query("groupStatus") String groupStatus);

    @GET("melmeto-marketing/api/group/userGroupDetail")
    Call<BeanGrouponDetail> getGrouponDetail(@Query("groupOpenId")String groupOpenId);
}
