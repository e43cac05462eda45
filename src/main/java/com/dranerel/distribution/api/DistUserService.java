package com.dranerel.distribution.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanResult;
import com.dranerel.distribution.bean.DistBeanAccountInfo;
import com.dranerel.distribution.bean.DistBeanApplyExtractCash;
import com.dranerel.distribution.bean.DistBeanBankList;
import com.dranerel.distribution.bean.DistBeanBindAccountSms;
import com.dranerel.distribution.bean.DistBeanBindBankAccount;
import com.dranerel.distribution.bean.DistBeanCoinRecord;
import com.dranerel.distribution.bean.DistBeanCoinStatus;
import com.dranerel.distribution.bean.DistBeanDispatchCoupon;
import com.dranerel.distribution.bean.DistBeanDispatchCouponShare;
import com.dranerel.distribution.bean.DistBeanDraftEssayList;
import com.dranerel.distribution.bean.DistBeanExitLogin;
import com.dranerel.distribution.bean.DistBeanExtractCashDetail;
import com.dranerel.distribution.bean.DistBeanExtractCashSms;
import com.dranerel.distribution.bean.DistBeanGetPhone;
import com.dranerel.distribution.bean.DistBeanInComeDetails;
import com.dranerel.distribution.bean.DistBeanPersonalHomeBase;
import com.dranerel.distribution.bean.DistBeanShareAchievement;
import com.dranerel.distribution.bean.DistBeanShareCompany;
import com.dranerel.distribution.bean.DistBeanSharedCate;
import com.dranerel.distribution.bean.DistBeanSharedList;
import com.dranerel.distribution.bean.DistBeanUserCenter;
import com.dranerel.distribution.bean.DistBeanUserExtractCashHistory;
import com.dranerel.distribution.bean.DistBeanUserInfo;
import com.dranerel.distribution.bean.DistBeanUserMoney;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推广用户相关
 */
@Manager
public interface DistUserService {
    /**
     * 获取可兑换的代金券接口
     */
    @POST("melmeto-marketing/api/b2c/coupon/qryCoupons")
    Call<DistBeanDispatchCoupon> getDispatchCouponList(@Query("status") int status, @Query("startNum") int start, @Query("pageSize") int pageSize);

    /**
     * 获取分享的代金券接口
     */
    @POST("melmeto-marketing/api/b2c/coupon/shareCoupon")
    Call<DistBeanDispatchCouponShare> getDispatchCouponShare(@Query("couponCode") String couponCode);

    /**
     * 兑换现金券接口
     */
    @FormUrlEncoded
    @Extra
    @POST("melmeto-marketing/api/b2c/coupon/shareCouponDirect")
    Call<BeanResult> getDispatchCoupon(@Field("couponCode") String couponCode, @Field("objUin") String objUin);

    /**
     * 佣金信息
     */
    @POST("melmeto-rebate/api/rebateuser/commissionCenter")
    Call<DistBeanUserMoney> getMoney(@Query("timeScope") String timeScope);

    /**
     * 发送申请提现信息短信验证码
     * */
    @POST("melmeto-rebate/api/rebateuser/userCashMsg")
    Call<DistBeanExtractCashSms> sendExtractCashSms(@Query("phone") String phone);

    /**
     * 申请提现
     * */
    @POST("melmeto-rebate/api/rebateuser/auditCashSubmit")
    Call<DistBeanApplyExtractCash> applyExtractCash(@Query("account") String account, @Query("phone") String phone, @Query("valiCode") String valiCode, @Query("money") String money);

    /**
     * 推广银行卡或支付宝账户手机短信验证码
     * */
    @POST("melmeto-rebate/api/rebateuser/bindCardMsg")
    Call<DistBeanBindAccountSms> sendBindMsg(@Query("phone") String phone);

    /**
     * 绑定银行卡或支付宝
     * */
    @POST("melmeto-rebate/api/rebateuser/boundCash")
    Call<DistBeanBindBankAccount> bindBankAccount(@Query("account") String account, @Query("userName") String username, @Query("bankName") String bankName, @Query("phone") String phone, @Query("valiCode") String valiCode, @Query("boundType") String boundType);

    /**
     * 获取个人信息，银行卡信息
     * */
    @POST("melmeto-rebate/api/rebateuser/bankList")
    Call<DistBeanBankList> getBankList();

    /**
    * 提现详情
    * */
    @POST("melmeto-rebate/api/rebateuser/auditCashDetail")
    Call<DistBeanExtractCashDetail> getExtractDetail();

    /**
     * 推广者提现账户信息
     * */
    @POST("melmeto-rebate/api/rebateuser/userCash")
    Call<DistBeanAccountInfo> getExtractAccountInfo();

    /**
     * 可提现金记录
     * */
    @POST("melmeto-rebate/api/rebateuser/cashList")
    Call<DistBeanUserExtractCashHistory> getExtractCashHistory();

    /**
     * 推广者收益列表明细
     * */
    @POST("melmeto-rebate/api/rebateuser/incomeList")
    Call<DistBeanInComeDetails> getIncomeList(@Query("startNum") int start, @Query("pageSize") int pageSize, @Query("sourceType") String type);

    /**
     * 分享类目列表
     * */
    @POST("melmeto-rebate/api/share/sharedCategList")
    Call<DistBeanSharedCate> getSharedCategList(@Query("g_chan") String g_chan);

    /**
     * 指定类目的分享列表
     * */
    @POST("melmeto-rebate/api/share/sharedListByCateg")
    Call<DistBeanSharedList> getSharedListByCateg(@Query("g_chan") String g_chan,@Query("cid") String cid,@Query("startNum") int start, @Query("pageSize") int pageSize);

    /**
     * 获取公司列表
     * */
    @POST("melmeto-rebate/api/treasureChest/companyInfo")
    Call<DistBeanShareCompany> getDryingCompanyList();

    /**
     * 分享业绩
     * */
    @POST("melmeto-rebate/api/treasureChest/performanceInfo")
    Call<DistBeanShareAchievement> getPerformanceInfo();

    /**
     * 推广用户退出登录
     * */
    @POST("melmeto-user/api/users/exitLogin")
    Call<DistBeanExitLogin> exitLogin();

    /**
     * 获取推广者信息
     * */
    @GET("melmeto-rebate/api/rebateuser/userInfo")
    Call<DistBeanUserInfo> getUserInfo();

    /**
     * 获取用户手机号
     * */
    @GET("melmeto-user/api/users/getPhone")
    Call<DistBeanGetPhone> getUsersPhone();

    /**
     * 收益统计
     * */
    @POST("melmeto-rebate/api/rebateuser/coinTotal")
    Call<DistBeanCoinStatus> getCoinStatus();

    /**
     * 收益列表
     * */
    @POST("melmeto-rebate/api/rebateuser/coinList")
    Call<DistBeanCoinRecord> getCoinRecord(@Query("startNum") int start);

    /**
     * 推广中心
     *
     * @return
     */
    @POST("melmeto-rebate/api/rebateuser/userCenter")
    Call<DistBeanUserCenter> getDistUserCenter();

    /**
     * 查询草稿日记列表
     * @param startNum
     * @param pageSize
     * @return
     */
    @POST("melmeto-rebate/api/essay/draftEssayList")
    Call<DistBeanDraftEssayList> getDraftEssayList(@Query("startNum") int startNum, @Query("pageSize") int pageSize);

    /**
     * 获取个人主页信息
     * */
    @POST("melmeto-rebate/api/share/viewHomePage")
    Call<DistBeanPersonalHomeBase> getViewHomePage(@Query("g_chan") String g_chan);
}
