/*
 * Covers the user's account operations: earnings and income lists, coin records, bank binding and
 * withdrawal flows with SMS requests, shared and draft content lists, coupons, user info and
 * logout. Every method follows one pattern: it gets a Call from the holder's Retrofit service,
 * enqueues it with a CommonCallback built from the response class, then returns it. Because
 * enqueue is asynchronous, the method returns before any response comes back, and results go to
 * the callback. The returned Call serves for cancel or isCanceled, not for a second enqueue or
 * execute. loadService hands out the single instance, creating it on first use.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistUserService;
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

/**
 * 用戶接口
 * <p/>
 */
public final class UserRequest extends ApiServiceHolder<DistUserService> {
    /**
     * Lazily created shared instance; the synchronized loadService is the only place it is
     * assigned.
     */
    private static UserRequest instance;

    public static synchronized UserRequest loadService() {
        if (instance == null) {
            instance = new UserRequest();
        }
        return instance;
    }

    /**
     * timeScope is forwarded to getMoney unchanged; no value is checked or defaulted here.
     */
    public retrofit2.Call<DistBeanUserMoney> getMoney2(String timeScope) {
        retrofit2.Call<DistBeanUserMoney> call = getService().getMoney(timeScope);
        call.enqueue(new CommonCallback(DistBeanUserMoney.class, false));
        return call;
    }

    /**
     * Takes no arguments, so the history request carries no paging values.
     */
    public retrofit2.Call<DistBeanUserExtractCashHistory> getExtractCashHistory() {
        retrofit2.Call<DistBeanUserExtractCashHistory> call = getService().getExtractCashHistory();
        call.enqueue(new CommonCallback(DistBeanUserExtractCashHistory.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanUserCenter> getUserCenter() {
        retrofit2.Call<DistBeanUserCenter> call = getService().getDistUserCenter();
        call.enqueue(new CommonCallback(DistBeanUserCenter.class, false));
        return call;
    }

    /**
     * g_chan is passed straight through. getSharedCategories and getSharedList forward the same
     * parameter, so one value can serve all three requests.
     */
    public retrofit2.Call<DistBeanPersonalHomeBase> getPersonalHome(String g_chan) {
        retrofit2.Call<DistBeanPersonalHomeBase> call = getService().getViewHomePage(g_chan);
        call.enqueue(new CommonCallback(DistBeanPersonalHomeBase.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanSharedCate> getSharedCategories(String g_chan) {
        retrofit2.Call<DistBeanSharedCate> call = getService().getSharedCategList(g_chan);
        call.enqueue(new CommonCallback(DistBeanSharedCate.class, false));
        return call;
    }

    /**
     * Arguments keep their order into getSharedListByCateg: g_chan, cid, then startNum and
     * pageSize. A zero or negative pageSize is not rejected here.
     */
    public retrofit2.Call<DistBeanSharedList> getSharedList(String g_chan, String cid, int startNum, int pageSize) {
        retrofit2.Call<DistBeanSharedList> call = getService().getSharedListByCateg(g_chan, cid, startNum, pageSize);
        call.enqueue(new CommonCallback(DistBeanSharedList.class, false));
        return call;
    }

    /**
     * Pages by startNum alone; no page size is sent with this request.
     */
    public retrofit2.Call<DistBeanCoinRecord> getCoinRecord2(int startNum) {
        retrofit2.Call<DistBeanCoinRecord> call = getService().getCoinRecord(startNum);
        call.enqueue(new CommonCallback(DistBeanCoinRecord.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanCoinStatus> getCoinStatus2() {
        retrofit2.Call<DistBeanCoinStatus> call = getService().getCoinStatus();
        call.enqueue(new CommonCallback(DistBeanCoinStatus.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanBankList> getBankList2() {
        retrofit2.Call<DistBeanBankList> call = getService().getBankList();
        call.enqueue(new CommonCallback(DistBeanBankList.class, false));
        return call;
    }

    /**
     * Only starts the SMS request. Binding itself is a separate call, bindBankAccount2, which
     * takes phone and valiCode as its own arguments.
     */
    public retrofit2.Call<DistBeanBindAccountSms> sendBindSms(String phone) {
        retrofit2.Call<DistBeanBindAccountSms> call = getService().sendBindMsg(phone);
        call.enqueue(new CommonCallback(DistBeanBindAccountSms.class, false));
        return call;
    }

    /**
     * Six strings go to bindBankAccount in this exact order. Because they all share one type,
     * swapping two arguments still compiles, so keep caller order aligned with the parameter list.
     */
    public retrofit2.Call<DistBeanBindBankAccount> bindBankAccount2(String account, String userName, String bankName, String phone, String valiCode, String boundType) {
        retrofit2.Call<DistBeanBindBankAccount> call = getService().bindBankAccount(account, userName, bankName, phone, valiCode, boundType);
        call.enqueue(new CommonCallback(DistBeanBindBankAccount.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanAccountInfo> getExtractAccountInfo2() {
        retrofit2.Call<DistBeanAccountInfo> call = getService().getExtractAccountInfo();
        call.enqueue(new CommonCallback(DistBeanAccountInfo.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanExtractCashDetail> getExtractDetail2() {
        retrofit2.Call<DistBeanExtractCashDetail> call = getService().getExtractDetail();
        call.enqueue(new CommonCallback(DistBeanExtractCashDetail.class, false));
        return call;
    }

    /**
     * Mirrors sendBindSms for the withdrawal flow, sending the phone string to sendExtractCashSms.
     */
    public retrofit2.Call<DistBeanExtractCashSms> sendExtractCashSms2(String phone) {
        retrofit2.Call<DistBeanExtractCashSms> call = getService().sendExtractCashSms(phone);
        call.enqueue(new CommonCallback(DistBeanExtractCashSms.class, false));
        return call;
    }

    /**
     * money is a String passed through without parsing, so no numeric range or format is checked
     * before the request is sent.
     */
    public retrofit2.Call<DistBeanApplyExtractCash> applyExtractCash2(String account, String phone, String valiCode, String money) {
        retrofit2.Call<DistBeanApplyExtractCash> call = getService().applyExtractCash(account, phone, valiCode, money);
        call.enqueue(new CommonCallback(DistBeanApplyExtractCash.class, false));
        return call;
    }

    /**
     * startNum and pageSize go to getDraftEssayList unchanged, in that order.
     */
    public retrofit2.Call<DistBeanDraftEssayList> getDraftEssayList2(int startNum, int pageSize) {
        retrofit2.Call<DistBeanDraftEssayList> call = getService().getDraftEssayList(startNum, pageSize);
        call.enqueue(new CommonCallback(DistBeanDraftEssayList.class, false));
        return call;
    }

    /**
     * The response type is DistBeanShareCompany while the service method is getDryingCompanyList;
     * keep the bean class here matched to the service's Call type.
     */
    public retrofit2.Call<DistBeanShareCompany> getDryingCompanyList2() {
        retrofit2.Call<DistBeanShareCompany> call = getService().getDryingCompanyList();
        call.enqueue(new CommonCallback(DistBeanShareCompany.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanShareAchievement> getPerformanceInfo2() {
        retrofit2.Call<DistBeanShareAchievement> call = getService().getPerformanceInfo();
        call.enqueue(new CommonCallback(DistBeanShareAchievement.class, false));
        return call;
    }

    /**
     * The parameter order differs from getSharedList: the two paging ints come first and
     * sourceType comes last, matching getIncomeList.
     */
    public retrofit2.Call<DistBeanInComeDetails> getIncomeList3(int startNum, int pageSize, String sourceType) {
        retrofit2.Call<DistBeanInComeDetails> call = getService().getIncomeList(startNum, pageSize, sourceType);
        call.enqueue(new CommonCallback(DistBeanInComeDetails.class, false));
        return call;
    }

    /**
     * Only sends the logout request. No state in this class is cleared, and the shared instance
     * stays in place for later calls.
     */
    public retrofit2.Call<DistBeanExitLogin> exitLogin2() {
        retrofit2.Call<DistBeanExitLogin> call = getService().exitLogin();
        call.enqueue(new CommonCallback(DistBeanExitLogin.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanUserInfo> getUserInfo2() {
        retrofit2.Call<DistBeanUserInfo> call = getService().getUserInfo();
        call.enqueue(new CommonCallback(DistBeanUserInfo.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanGetPhone> getUsersPhone2() {
        retrofit2.Call<DistBeanGetPhone> call = getService().getUsersPhone();
        call.enqueue(new CommonCallback(DistBeanGetPhone.class, false));
        return call;
    }

    /**
     * Paging here takes pageNo rather than startNum; status, pageNo and pageSize go to
     * getDispatchCouponList in that order.
     */
    public retrofit2.Call<DistBeanDispatchCoupon> getDispatchCouponList2(int status, int pageNo, int pageSize) {
        retrofit2.Call<DistBeanDispatchCoupon> call = getService().getDispatchCouponList(status, pageNo, pageSize);
        call.enqueue(new CommonCallback(DistBeanDispatchCoupon.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanDispatchCouponShare> getDispatchCouponShare2(String couponCode) {
        retrofit2.Call<DistBeanDispatchCouponShare> call = getService().getDispatchCouponShare(couponCode);
        call.enqueue(new CommonCallback(DistBeanDispatchCouponShare.class, false));
        return call;
    }

    /**
     * The response is the generic BeanResult rather than a dedicated bean; couponCode and objUin
     * go to getDispatchCoupon in that order.
     */
    public retrofit2.Call<BeanResult> getDispatchCoupon2(String couponCode, String objUin) {
        retrofit2.Call<BeanResult> call = getService().getDispatchCoupon(couponCode, objUin);
        call.enqueue(new CommonCallback(BeanResult.class, false));
        return call;
    }

    /**
     * Issues the same request as getDispatchCoupon2 and differs only by also passing extra to the
     * CommonCallback constructor, as uploadImageWithExtra does.
     */
    public retrofit2.Call<BeanResult> getDispatchCouponWithExtra(String couponCode, String objUin, Object extra) {
        retrofit2.Call<BeanResult> call = getService().getDispatchCoupon(couponCode, objUin);
        call.enqueue(new CommonCallback(BeanResult.class, false, extra));
        return call;
    }
}
