/*
 * Starts each user-account, coupon, collection, card and store request of the TemplateApi Retrofit
 * service asynchronously and hands the started Call back to the caller. Callers get the client
 * from loadService, which lazily creates one shared instance. Every request method gets the
 * service through the inherited getService, builds a Call and enqueues it with a CommonCallback.
 * That callback carries the expected response class, a boolean flag and, in the WithExtra
 * variants, an extra object. Because Retrofit runs a Call once, the returned Call can be cancelled
 * but must not be enqueued or executed again.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.TemplateApi;
import com.melmeto.android.template.bean.BeanBindVipCard;
import com.melmeto.android.template.bean.BeanCollectBrand;
import com.melmeto.android.template.bean.BeanCollectProduct;
import com.melmeto.android.template.bean.BeanCompleteVipInfo;
import com.melmeto.android.template.bean.BeanCouponProInfo;
import com.melmeto.android.template.bean.BeanExitLogin;
import com.melmeto.android.template.bean.BeanGetCoupon;
import com.melmeto.android.template.bean.BeanGetPhone;
import com.melmeto.android.template.bean.BeanImageCode;
import com.melmeto.android.template.bean.BeanIsCollectBrand;
import com.melmeto.android.template.bean.BeanIsCollectProduct;
import com.melmeto.android.template.bean.BeanLoginStatus;
import com.melmeto.android.template.bean.BeanLogisAssistantList;
import com.melmeto.android.template.bean.BeanMessageCentre;
import com.melmeto.android.template.bean.BeanMessageCode;
import com.melmeto.android.template.bean.BeanOrderCount;
import com.melmeto.android.template.bean.BeanPropertyMessageList;
import com.melmeto.android.template.bean.BeanRegisterVip;
import com.melmeto.android.template.bean.BeanRemoveCollectProduct;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.BeanShareProduct;
import com.melmeto.android.template.bean.BeanSign;
import com.melmeto.android.template.bean.BeanSignPage;
import com.melmeto.android.template.bean.BeanSignSwappingCoupon;
import com.melmeto.android.template.bean.BeanStoreDetail;
import com.melmeto.android.template.bean.BeanStoreList;
import com.melmeto.android.template.bean.BeanUserCollectionBrandlist;
import com.melmeto.android.template.bean.BeanUserCollectionPlist;
import com.melmeto.android.template.bean.BeanUserCoupon;
import com.melmeto.android.template.bean.BeanUserCouponOfflineUseInfo;
import com.melmeto.android.template.bean.BeanUserExchangeCoupon;
import com.melmeto.android.template.bean.BeanUserGrouponsCnt;
import com.melmeto.android.template.bean.BeanUserHeadImage;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.bean.BeanUserInvitedList;
import com.melmeto.android.template.bean.BeanUserLevelInfo;
import com.melmeto.android.template.bean.BeanUserLevelPrivilege;
import com.melmeto.android.template.bean.BeanUserMobileLogin;
import com.melmeto.android.template.bean.BeanUserMobileRegister;
import com.melmeto.android.template.bean.BeanUserOfflineCoupon;
import com.melmeto.android.template.bean.BeanUserPrepayCardBinding;
import com.melmeto.android.template.bean.BeanUserPrepayCardBindingVCode;
import com.melmeto.android.template.bean.BeanUserPrepayCardInfo;
import com.melmeto.android.template.bean.BeanUserProductRecommend;
import com.melmeto.android.template.bean.BeanUserSetPayPw;
import com.melmeto.android.template.bean.BeanUserSetPayPwVCode;
import com.melmeto.android.template.bean.BeanUserShareCoupon;
import com.melmeto.android.template.bean.BeanUserVIPCardBinding;
import com.melmeto.android.template.bean.BeanUserVIPCardBindingVCode;
import com.melmeto.android.template.bean.BeanUserVIPCardInfo;
import com.melmeto.android.template.bean.BeanUserVerifyHasPayPw;
import com.melmeto.android.template.bean.BeanVerifyUserExist;
import com.melmeto.android.template.bean.BeanWxBindPhone;
import com.melmeto.android.template.bean.BeanWxLogin;
import com.melmeto.android.template.bean.TemplateFocusBrandOperation;

import retrofit2.Call;

/**
 * Binds ApiServiceHolder to TemplateApi, so getService() in every method below returns that
 * Retrofit interface and its request methods.
 */
public final class UserApiClient extends ApiServiceHolder<TemplateApi> {

    /**
     * Stays null until the first loadService call and is never reset anywhere in this class.
     */
    private static UserApiClient instance;

    /**
     * synchronized on a static method locks the class object, so two threads arriving together
     * cannot both see null and build two clients. Later calls still take the lock but only return
     * the stored instance.
     */
    public synchronized static UserApiClient loadService() {
        if (instance == null) {
            instance = new UserApiClient();
        }
        return instance;
    }


    /**
     * 手机号登录
     */
    public Call<BeanUserMobileLogin> mobileLogin(String phone, String pwd, String imageCodeId, String imageCode) {
        // Building the Call sends nothing yet. The request leaves only when enqueue runs on the
        // next line.
        Call<BeanUserMobileLogin> call = getService().login(phone, pwd, imageCodeId, imageCode);
        // enqueue is asynchronous, so this method returns before any response exists, and the
        // parsed result goes to CommonCallback rather than back to the caller. The hard-coded
        // false is shared by nearly every method here.
        call.enqueue(new CommonCallback<>(BeanUserMobileLogin.class, false));
        // The returned Call is already executed, so enqueue or execute on it throws
        // IllegalStateException in Retrofit. Use call.clone() to repeat the request; cancel()
        // still works to drop the pending response.
        return call;
    }

    /**
     * 手机号注册
     */
    public Call<BeanUserMobileRegister> mobileRegister(String phone, String pwd, String vCode, String gChan) {
        // gChan is forwarded unchanged as the fourth argument of register. No argument is checked
        // on this side, so empty strings reach the service as given.
        Call<BeanUserMobileRegister> call = getService().register(phone, pwd, vCode, gChan);
        call.enqueue(new CommonCallback<>(BeanUserMobileRegister.class, false));
        return call;
    }


    /**
     * 验证手机号码
     */
    public Call<BeanResult> verifyVCode(String phone, String vcode) {
        // Hits verifyRegisterCode, the registration check. checkPhoneVCode below hits
        // verifyForgotPasswordCode instead, so pick by flow rather than by method name.
        Call<BeanResult> call = getService().verifyRegisterCode(phone, vcode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false));
        return call;
    }

    /**
     * 验证手机号码
     */
    public Call<BeanResult> verifyVCodeWithExtra(String phone, String vcode, Object reserved) {
        Call<BeanResult> call = getService().verifyRegisterCode(phone, vcode);
        // Same request as verifyVCode. The only difference is the reserved object passed to the
        // three-argument CommonCallback constructor, so anything keyed on it is seen in the
        // callback, not in the request.
        call.enqueue(new CommonCallback<>(BeanResult.class, false, reserved));
        return call;
    }

    /**
     * 自动登录获取用户信息
     */
    public Call<BeanUserInfo> getUserInfoAutoLogin(boolean autoLogin) {
        // Uses the getUserInfo endpoint, unlike the getUserInfo() method near the end of this
        // class, which calls getRebateUserInfo.
        Call<BeanUserInfo> call = getService().getUserInfo();
        // autoLogin is the only caller-supplied value of the callback flag in this class. Every
        // other method passes false.
        call.enqueue(new CommonCallback<>(BeanUserInfo.class, autoLogin));
        return call;
    }


    /**
     * 修改用户信息
     */
    public Call<BeanResult> updateUserInfo(String loginName, String phone, String email, String sex, String birthday, String constellation) {
        // All six values are Strings, so they must stay in updateUserBaseInfo's parameter order.
        // Swapping, say, email and phone would still compile and send the wrong fields.
        Call<BeanResult> call = getService().updateUserBaseInfo(loginName, phone, email, sex, birthday, constellation);
        call.enqueue(new CommonCallback<>(BeanResult.class, false));
        return call;
    }

    /**
     * 修改用户信息
     */
    public Call<BeanResult> updateUserInfoWithExtra(String loginName, String phone, String email, String sex, String birthday, String constellation, Object reserved) {
        // Same six-field request as updateUserInfo, differing only in the reserved object handed
        // to the callback.
        Call<BeanResult> call = getService().updateUserBaseInfo(loginName, phone, email, sex, birthday, constellation);
        call.enqueue(new CommonCallback<>(BeanResult.class, false, reserved));
        return call;
    }

    /**
     * 获取已邀的好友信息
     */
    public Call<BeanUserInvitedList> getUserInvitedList() {
        // Takes no paging arguments, so whatever list the service returns arrives in a single
        // response.
        Call<BeanUserInvitedList> call = getService().getUserInvitedList();
        call.enqueue(new CommonCallback<>(BeanUserInvitedList.class, false));
        return call;
    }

    /**
     * 获取图形验证码
     */
    public Call<BeanImageCode> getImageCode() {
        // Takes no arguments. The image-code id and text sent by login and the message-code
        // methods are separate caller inputs here.
        Call<BeanImageCode> call = getService().createImageCode();
        call.enqueue(new CommonCallback<>(BeanImageCode.class, false));
        return call;
    }

    /**
     * 获取注册的验证码
     */
    public Call<BeanMessageCode> getMessageCode(String phoneNum, String imageCodeId, String imageCode) {
        // getMessageCode, getResetMessageCode and getWxMessageCode share one signature and the
        // BeanMessageCode response. They differ only in the endpoint: register, forgot password or
        // bind Weixin.
        Call<BeanMessageCode> call = getService().sendRegisterMessageCode(phoneNum, imageCodeId, imageCode);
        call.enqueue(new CommonCallback<>(BeanMessageCode.class, false));
        return call;
    }

    /**
     * 获取重设密码的验证码
     */
    public Call<BeanMessageCode> getResetMessageCode(String phoneNum, String imageCodeId, String imageCode) {
        // Same arguments as getMessageCode but sent to sendForgotPasswordMessageCode.
        Call<BeanMessageCode> call = getService().sendForgotPasswordMessageCode(phoneNum, imageCodeId, imageCode);
        call.enqueue(new CommonCallback<>(BeanMessageCode.class, false));
        return call;
    }


    /**
     * 验证手机验证码
     */
    public Call<BeanResult> checkPhoneVCode(String phone, String vcode) {
        // Checks the code against the forgot-password flow, not the registration flow used by
        // verifyVCode.
        Call<BeanResult> call = getService().verifyForgotPasswordCode(phone, vcode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false));
        return call;
    }

    /**
     * 验证手机验证码
     */
    public Call<BeanResult> checkPhoneVCodeWithExtra(String phone, String vcode, Object reserved) {
        // Identical request to checkPhoneVCode, plus the reserved object for the callback.
        Call<BeanResult> call = getService().verifyForgotPasswordCode(phone, vcode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false, reserved));
        return call;
    }


    /**
     * 重设密码
     */
    public Call<BeanResult> resetPassword(String phonen, String pwd, String vcode) {
        // The parameter phonen is passed as the phone argument of resetPassword, in the order
        // phone, password, code.
        Call<BeanResult> call = getService().resetPassword(phonen, pwd, vcode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false));
        return call;
    }

    /**
     * 重设密码
     */
    public Call<BeanResult> resetPasswordWithExtra(String phonen, String pwd, String vcode, Object reserved) {
        // Same reset request as resetPassword, with reserved forwarded to CommonCallback.
        Call<BeanResult> call = getService().resetPassword(phonen, pwd, vcode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false, reserved));
        return call;
    }


    /**
     * 退出登录
     */
    public Call<BeanExitLogin> exitLogin() {
        // The class keeps no user state besides the shared instance, so nothing local is cleared
        // here. Only the logout request is sent.
        Call<BeanExitLogin> call = getService().logout();
        call.enqueue(new CommonCallback<>(BeanExitLogin.class, false));
        return call;
    }

    /**
     * 获取个人中心各种订单数量
     */
    public Call<BeanOrderCount> getOrderCount() {
        // A single request returns the counts; no order status is passed.
        Call<BeanOrderCount> call = getService().getOrderCount();
        call.enqueue(new CommonCallback<>(BeanOrderCount.class, false));
        return call;
    }

    /**
     * 签到
     */
    public Call<BeanSign> getSign() {
        // Despite the getter name, this issues sign(), so calling it performs the check-in;
        // getSignPage only reads the page data.
        Call<BeanSign> call = getService().sign();
        call.enqueue(new CommonCallback<>(BeanSign.class, false));
        return call;
    }

    /**
     * 签到兑换优惠券
     */
    public Call<BeanSignSwappingCoupon> getSignSwappingCoupon(int type) {
        // type goes to swapCoupon as a raw int, with no range check on this side.
        Call<BeanSignSwappingCoupon> call = getService().swapCoupon(type);
        call.enqueue(new CommonCallback<>(BeanSignSwappingCoupon.class, false));
        return call;
    }

    /**
     * 签到页面信息
     */
    public Call<BeanSignPage> getSignPage() {
        // Reads sign-page data without arguments; pairs with getSign, which performs the action.
        Call<BeanSignPage> call = getService().getSignPage();
        call.enqueue(new CommonCallback<>(BeanSignPage.class, false));
        return call;
    }

    /**
     * 微信登录
     */
    public Call<BeanWxLogin> wxLogin(String code) {
        // The code string is the only argument, forwarded unchanged to wxLogin.
        Call<BeanWxLogin> call = getService().wxLogin(code);
        call.enqueue(new CommonCallback<>(BeanWxLogin.class, false));
        return call;
    }

    /**
     * 发送绑定微信的短信验证码
     */
    public Call<BeanMessageCode> getWxMessageCode(String phoneNum, String imageCodeId, String imageCode) {
        // Sends to sendBindWeixinMessageCode with the same phone and image-code arguments as the
        // other message-code methods.
        Call<BeanMessageCode> call = getService().sendBindWeixinMessageCode(phoneNum, imageCodeId, imageCode);
        call.enqueue(new CommonCallback<>(BeanMessageCode.class, false));
        return call;
    }

    /**
     * 微信绑定手机号
     */
    public Call<BeanWxBindPhone> wxBindPhone(String bindCode, String phone, String pwd) {
        // Argument order is bindCode, phone, pwd, matching bindWxPhone; all are Strings, so order
        // mistakes compile.
        Call<BeanWxBindPhone> call = getService().bindWxPhone(bindCode, phone, pwd);
        call.enqueue(new CommonCallback<>(BeanWxBindPhone.class, false));
        return call;
    }

    /**
     * 查询优惠券
     */
    public Call<BeanUserCoupon> getCoupons(int status, int pageNo, int pageSize, String offline) {
        // Pages by pageNo and pageSize, whereas the collection and logistics lists below page by a
        // startNum offset. offline is a String passed through as-is.
        Call<BeanUserCoupon> call = getService().queryCoupons(status, pageNo, pageSize, offline);
        call.enqueue(new CommonCallback<>(BeanUserCoupon.class, false));
        return call;
    }

    /**
     * 查询线下优惠券
     */
    public Call<BeanUserOfflineCoupon> getOfflineCoupons(int status, int pageNo, int pageSize, String offline) {
        // Same four arguments as getCoupons but a different endpoint and the BeanUserOfflineCoupon
        // response type.
        Call<BeanUserOfflineCoupon> call = getService().queryOfflineCoupons(status, pageNo, pageSize, offline);
        call.enqueue(new CommonCallback<>(BeanUserOfflineCoupon.class, false));
        return call;
    }

    /**
     * 根据条件查询优惠券
     */
    public Call<BeanUserCoupon> getCouponsByParams(String params, int status, int pageNo, int pageSize) {
        // params leads here, unlike getCoupons where status comes first, even though both return
        // BeanUserCoupon.
        Call<BeanUserCoupon> call = getService().queryValidCoupons(params, status, pageNo, pageSize);
        call.enqueue(new CommonCallback<>(BeanUserCoupon.class, false));
        return call;
    }

    /**
     * 兑换优惠券
     */
    public Call<BeanUserExchangeCoupon> exchangeCoupon(String couponCode) {
        // The coupon code is sent as given; an empty code is not rejected here.
        Call<BeanUserExchangeCoupon> call = getService().exchangeCoupon(couponCode);
        call.enqueue(new CommonCallback<>(BeanUserExchangeCoupon.class, false));
        return call;
    }

    /**
     * 分享优惠券
     */
    public Call<BeanUserShareCoupon> shareCoupon(String couponCode) {
        // Shares by coupon code and parses the reply as BeanUserShareCoupon.
        Call<BeanUserShareCoupon> call = getService().shareCoupon(couponCode);
        call.enqueue(new CommonCallback<>(BeanUserShareCoupon.class, false));
        return call;
    }

    /**
     * 查询拼团券数量
     */
    public Call<BeanUserGrouponsCnt> getGrouponsCount(String params) {
        // Calls getValidCouponCount with the params string; the count comes back in
        // BeanUserGrouponsCnt.
        Call<BeanUserGrouponsCnt> call = getService().getValidCouponCount(params);
        call.enqueue(new CommonCallback<>(BeanUserGrouponsCnt.class, false));
        return call;
    }

    /**
     * 线下优惠券使用信息
     */
    public Call<BeanUserCouponOfflineUseInfo> getCouponOfflineUseInfo(String couponCode) {
        // Looks up offline-use details for one coupon code.
        Call<BeanUserCouponOfflineUseInfo> call = getService().getCouponOfflineUseInfo(couponCode);
        call.enqueue(new CommonCallback<>(BeanUserCouponOfflineUseInfo.class, false));
        return call;
    }

    /**
     * 修改用户头像
     */
    public Call<BeanUserHeadImage> uploadHeadImage(String headImgUrl) {
        // Only the URL string goes to changeHeadImage; this method sends no image data.
        Call<BeanUserHeadImage> call = getService().changeHeadImage(headImgUrl);
        call.enqueue(new CommonCallback<>(BeanUserHeadImage.class, false));
        return call;
    }

    /**
     * 收藏商品
     */
    public Call<BeanCollectProduct> collectProduct(String itemCode) {
        // Adds the item to the collection; removeCollectProduct is the inverse.
        Call<BeanCollectProduct> call = getService().collectProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanCollectProduct.class, false));
        return call;
    }

    /**
     * 收藏商品
     */
    public Call<BeanCollectProduct> collectProductWithExtra(String itemCode, Object reserved) {
        // Same collect request, with reserved passed to the callback.
        Call<BeanCollectProduct> call = getService().collectProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanCollectProduct.class, false, reserved));
        return call;
    }

    /**
     * (取消)收藏商品
     */
    public Call<BeanRemoveCollectProduct> removeCollectProduct(String itemCode) {
        // Removes the item; check state first with isProductCollected if the caller needs it.
        Call<BeanRemoveCollectProduct> call = getService().removeCollectProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanRemoveCollectProduct.class, false));
        return call;
    }

    /**
     * (取消)收藏商品
     */
    public Call<BeanRemoveCollectProduct> removeCollectProductWithExtra(String itemCode, Object reserved) {
        // Same remove request, with reserved forwarded.
        Call<BeanRemoveCollectProduct> call = getService().removeCollectProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanRemoveCollectProduct.class, false, reserved));
        return call;
    }

    /**
     * 获取收藏的商品列表
     *
     * @param startNum 起始位置
     */
    public Call<BeanUserCollectionPlist> getCollectedProducts(int startNum, String issale) {
        // startNum is an offset into the list, not a page number; issale is forwarded as a String.
        Call<BeanUserCollectionPlist> call = getService().getCollectionProductList(startNum, issale);
        call.enqueue(new CommonCallback<>(BeanUserCollectionPlist.class, false));
        return call;
    }

    /**
     * 获取收藏的品牌列表
     *
     * @param startNum 起始位置
     */
    public Call<BeanUserCollectionBrandlist> getCollectedBrands(int startNum, String sortType) {
        // Offset-based like getCollectedProducts; sortType is passed through unchanged.
        Call<BeanUserCollectionBrandlist> call = getService().getCollectionBrandList(startNum, sortType);
        call.enqueue(new CommonCallback<>(BeanUserCollectionBrandlist.class, false));
        return call;
    }

    /**
     * (取消)关注品牌
     */
    public Call<TemplateFocusBrandOperation> focusBrand(String brandid) {
        // Sends the removeCollectBrand request, so calling it unfollows the brand; collectBrand is
        // the call that follows one.
        Call<TemplateFocusBrandOperation> call = getService().removeCollectBrand(brandid);
        call.enqueue(new CommonCallback<>(TemplateFocusBrandOperation.class, false));
        return call;
    }

    /**
     * (取消)关注品牌
     */
    public Call<TemplateFocusBrandOperation> focusBrandWithExtra(String brandid, Object reserved) {
        // Also sends removeCollectBrand, with the reserved object added to the callback.
        Call<TemplateFocusBrandOperation> call = getService().removeCollectBrand(brandid);
        call.enqueue(new CommonCallback<>(TemplateFocusBrandOperation.class, false, reserved));
        return call;
    }

    /**
     * 关注品牌
     */
    public Call<BeanCollectBrand> collectBrand(String brandid) {
        // Sends collectBrand; the reply parses as BeanCollectBrand, a different type from the
        // removal's TemplateFocusBrandOperation.
        Call<BeanCollectBrand> call = getService().collectBrand(brandid);
        call.enqueue(new CommonCallback<>(BeanCollectBrand.class, false));
        return call;
    }

    /**
     * 关注品牌
     */
    public Call<BeanCollectBrand> collectBrandWithExtra(String brandid, Object reserved) {
        // Same follow request, carrying reserved into CommonCallback.
        Call<BeanCollectBrand> call = getService().collectBrand(brandid);
        call.enqueue(new CommonCallback<>(BeanCollectBrand.class, false, reserved));
        return call;
    }

    /**
     * 是否已经关注品牌
     */
    public Call<BeanIsCollectBrand> isBrandCollected(String brandid) {
        // Reads the followed state only; it changes nothing on the server side of this call.
        Call<BeanIsCollectBrand> call = getService().isCollectBrand(brandid);
        call.enqueue(new CommonCallback<>(BeanIsCollectBrand.class, false));
        return call;
    }

    /**
     * 是否已经关注品牌
     */
    public Call<BeanIsCollectBrand> isBrandCollectedWithExtra(String brandid, Object reserved) {
        // Same check as isBrandCollected, plus reserved.
        Call<BeanIsCollectBrand> call = getService().isCollectBrand(brandid);
        call.enqueue(new CommonCallback<>(BeanIsCollectBrand.class, false, reserved));
        return call;
    }

    /**
     * 是否已经收藏商品
     */
    public Call<BeanIsCollectProduct> isProductCollected(String itemCode) {
        // Reads whether itemCode is collected, via isCollectProduct.
        Call<BeanIsCollectProduct> call = getService().isCollectProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanIsCollectProduct.class, false));
        return call;
    }

    /**
     * 是否已经收藏商品
     */
    public Call<BeanIsCollectProduct> isProductCollectedWithExtra(String itemCode, Object reserved) {
        // Same check as isProductCollected, plus reserved.
        Call<BeanIsCollectProduct> call = getService().isCollectProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanIsCollectProduct.class, false, reserved));
        return call;
    }

    /**
     * 获取用户等级信息
     */
    public Call<BeanUserLevelInfo> getUserLevelInfo() {
        // Takes no arguments; level data comes back as BeanUserLevelInfo.
        Call<BeanUserLevelInfo> call = getService().getUserLevelInfo();
        call.enqueue(new CommonCallback<>(BeanUserLevelInfo.class, false));
        return call;
    }

    /**
     * 获取用户等级特权
     */
    public Call<BeanUserLevelPrivilege> getUserLevelPrivilege() {
        // Separate endpoint from getUserLevelInfo, returning the privileges.
        Call<BeanUserLevelPrivilege> call = getService().getUserLevelPrivilege();
        call.enqueue(new CommonCallback<>(BeanUserLevelPrivilege.class, false));
        return call;
    }

    /**
     * 邀好友分享商品
     */
    public Call<BeanShareProduct> shareProduct(String itemCode) {
        // Forwards itemCode to shareProduct.
        Call<BeanShareProduct> call = getService().shareProduct(itemCode);
        call.enqueue(new CommonCallback<>(BeanShareProduct.class, false));
        return call;
    }


    /**
     * 获取预留手机号码
     */
    public Call<BeanGetPhone> getPhone() {
        // Calls getSubscribePhone, while getPhoneInfo calls getPhone. Both parse into
        // BeanGetPhone, so the endpoint decides which number comes back.
        Call<BeanGetPhone> call = getService().getSubscribePhone();
        call.enqueue(new CommonCallback<>(BeanGetPhone.class, false));
        return call;
    }

    /**
     * 获取预留手机号码
     */
    public Call<BeanGetPhone> getPhoneWithExtra(Object reserved) {
        // Same getSubscribePhone request, with reserved passed to the callback.
        Call<BeanGetPhone> call = getService().getSubscribePhone();
        call.enqueue(new CommonCallback<>(BeanGetPhone.class, false, reserved));
        return call;
    }

    /**
     * 到货通知
     */
    public Call<BeanResult> notifyItemForPhone(String phone, String itemCode) {
        // Arguments go as phone then itemCode to subscribeProduct.
        Call<BeanResult> call = getService().subscribeProduct(phone, itemCode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false));
        return call;
    }

    /**
     * 到货通知
     */
    public Call<BeanResult> notifyItemForPhoneWithExtra(String phone, String itemCode, Object reserved) {
        // Same subscription request as notifyItemForPhone, plus reserved.
        Call<BeanResult> call = getService().subscribeProduct(phone, itemCode);
        call.enqueue(new CommonCallback<>(BeanResult.class, false, reserved));
        return call;
    }

    /**
     * 获取推荐商品
     */
    public Call<BeanUserProductRecommend> getProductRecommend(int startNum, int pageSize) {
        // Offset-based paging: startNum is the first position and pageSize the count.
        Call<BeanUserProductRecommend> call = getService().getProductRecommend(startNum, pageSize);
        call.enqueue(new CommonCallback<>(BeanUserProductRecommend.class, false));
        return call;
    }


    /**
     * 获取电话信息
     */
    public Call<BeanGetPhone> getPhoneInfo() {
        // Uses the getPhone endpoint rather than getSubscribePhone.
        Call<BeanGetPhone> call = getService().getPhone();
        call.enqueue(new CommonCallback<>(BeanGetPhone.class, false));
        return call;
    }


    /**
     * 获取物流助手列表
     *
     * @param startNum 起始位置
     */
    public Call<BeanLogisAssistantList> getLogisAssistantList(int startNum) {
        // Only an offset is passed; the page size is left to the service.
        Call<BeanLogisAssistantList> call = getService().getLogisticsAssistantList(startNum);
        call.enqueue(new CommonCallback<>(BeanLogisAssistantList.class, false));
        return call;
    }


    /**
     * 获取资产提醒列表
     *
     * @param startNum 起始位置
     */
    public Call<BeanPropertyMessageList> getPropertyMessageList(int startNum) {
        // Calls getAssetsRemindList with the offset and parses the result as
        // BeanPropertyMessageList.
        Call<BeanPropertyMessageList> call = getService().getAssetsRemindList(startNum);
        call.enqueue(new CommonCallback<>(BeanPropertyMessageList.class, false));
        return call;
    }

    // 消息页面初始化接口
    public Call<BeanMessageCentre> getMessageCentre() {
        // Calls initMessagePage with no arguments.
        Call<BeanMessageCentre> call = getService().initMessagePage();
        call.enqueue(new CommonCallback<>(BeanMessageCentre.class, false));
        return call;
    }


    /**
     * 登录状态获取
     */
    public Call<BeanLoginStatus> getLoginStatus() {
        // Reads the login status with no arguments.
        Call<BeanLoginStatus> call = getService().getLoginStatus();
        call.enqueue(new CommonCallback<>(BeanLoginStatus.class, false));
        return call;
    }

    /**
     * 验证手机号是否已经存在
     */
    public Call<BeanVerifyUserExist> verifyUserExist(String mobile) {
        // Sends only the mobile number; the result says whether an account exists.
        Call<BeanVerifyUserExist> call = getService().verifyUserExist(mobile);
        call.enqueue(new CommonCallback<>(BeanVerifyUserExist.class, false));
        return call;
    }

    /**
     * 获取用户的VIP卡状态
     */
    public Call<BeanUserVIPCardInfo> getVipCardInfo() {
        // Reads the VIP card status with no arguments.
        Call<BeanUserVIPCardInfo> call = getService().getVipCardInfo();
        call.enqueue(new CommonCallback<>(BeanUserVIPCardInfo.class, false));
        return call;
    }

    /**
     * 绑定VIP卡
     *
     * @param phone  预留手机号
     * @param vCode  短信验证码
     * @param cardNo 卡号
     */
    public Call<BeanUserVIPCardBinding> bindVipCard(String phone, String vCode, String name, String cardNo) {
        // The order is phone, vCode, name, cardNo, all Strings, matching bindVipCard; name has no
        // javadoc entry above.
        Call<BeanUserVIPCardBinding> call = getService().bindVipCard(phone, vCode, name, cardNo);
        call.enqueue(new CommonCallback<>(BeanUserVIPCardBinding.class, false));
        return call;
    }

    /**
     * 获取用于绑定VIP卡的短信验证码
     */
    public Call<BeanUserVIPCardBindingVCode> getVipBindingVCode(String mobile, String captchaId, String userCaptcha) {
        // captchaId and userCaptcha travel with the mobile number, as in the other card and
        // payment code requests.
        Call<BeanUserVIPCardBindingVCode> call = getService().sendBindVipCardMessageCode(mobile, captchaId, userCaptcha);
        call.enqueue(new CommonCallback<>(BeanUserVIPCardBindingVCode.class, false));
        return call;
    }


    /**
     * 判断是否有支付密码
     */
    public Call<BeanUserVerifyHasPayPw> getPayPasswordStatus() {
        // Returns whether a payment password exists, via hasPayPassword.
        Call<BeanUserVerifyHasPayPw> call = getService().hasPayPassword();
        call.enqueue(new CommonCallback<>(BeanUserVerifyHasPayPw.class, false));
        return call;
    }

    /**
     * 设置支付密码
     */
    public Call<BeanUserSetPayPw> setPayPassword(String vCode, String phone, String payPassword) {
        // Note the order: vCode comes first, then phone, then payPassword, unlike most methods
        // here, which lead with the phone.
        Call<BeanUserSetPayPw> call = getService().setPayPassword(vCode, phone, payPassword);
        call.enqueue(new CommonCallback<>(BeanUserSetPayPw.class, false));
        return call;
    }

    /**
     * 获取设置支付密码的验证码
     */
    public Call<BeanUserSetPayPwVCode> getPayPasswordVCode(String mobile, String captchaId, String userCaptcha) {
        // Requests the SMS code that setPayPassword later sends as vCode.
        Call<BeanUserSetPayPwVCode> call = getService().sendSetPayPasswordMessageCode(mobile, captchaId, userCaptcha);
        call.enqueue(new CommonCallback<>(BeanUserSetPayPwVCode.class, false));
        return call;
    }


    /**
     * 获取用户绑定的预付卡
     */
    public Call<BeanUserPrepayCardInfo> getPrepayCardInfo(int startNum, int pageSize) {
        // Offset-based paging with startNum and pageSize, like getProductRecommend.
        Call<BeanUserPrepayCardInfo> call = getService().getPrepayCardInfo(startNum, pageSize);
        call.enqueue(new CommonCallback<>(BeanUserPrepayCardInfo.class, false));
        return call;
    }

    /**
     * 绑定预付卡
     */
    public Call<BeanUserPrepayCardBinding> bindPrepayCard(String cardPwd, String cardNo) {
        // cardPwd is passed before cardNo; both are Strings, so swapping them still compiles.
        Call<BeanUserPrepayCardBinding> call = getService().bindPrepayCard(cardPwd, cardNo);
        call.enqueue(new CommonCallback<>(BeanUserPrepayCardBinding.class, false));
        return call;
    }

    /**
     * 获取用于绑定预付卡的短信验证码
     */
    public Call<BeanUserPrepayCardBindingVCode> getPrepayBindingVCode(String mobile, String captchaId, String userCaptcha) {
        // Same captcha arguments as getVipBindingVCode, sent to sendBindPrepayCardMessageCode.
        Call<BeanUserPrepayCardBindingVCode> call = getService().sendBindPrepayCardMessageCode(mobile, captchaId, userCaptcha);
        call.enqueue(new CommonCallback<>(BeanUserPrepayCardBindingVCode.class, false));
        return call;
    }


    /**
     * 获取门店列表
     */
    public Call<BeanStoreList> getStoreList(String longitude, String latitude, String startNum, String pageSize) {
        // Every argument is a String here, paging included, so numeric values must be converted
        // first; for example, offset 0 and size 20 become "0" and "20".
        Call<BeanStoreList> call = getService().queryStoreList(longitude, latitude, startNum, pageSize);
        call.enqueue(new CommonCallback<>(BeanStoreList.class, false));
        return call;
    }


    /**
     * 获取门店详情
     */
    public Call<BeanStoreDetail> getStoreDetail(String longitude, String latitude, String shopName, String address) {
        // The store is identified by coordinates plus name and address, all forwarded as Strings.
        Call<BeanStoreDetail> call = getService().getStoreDetail(longitude, latitude, shopName, address);
        call.enqueue(new CommonCallback<>(BeanStoreDetail.class, false));
        return call;
    }

    /**
     * 获取优惠劵
     */
    public Call<BeanGetCoupon> fetchCoupon(String url) {
        // The whole url string is the request argument to getCouponByUrl.
        Call<BeanGetCoupon> call = getService().getCouponByUrl(url);
        call.enqueue(new CommonCallback<>(BeanGetCoupon.class, false));
        return call;
    }

    /**
     * 根据UPC获取优惠劵商品信息
     */
    public Call<BeanCouponProInfo> getCouponProductInfo(String upc) {
        // Looks up by UPC through getItemGroupByUpc.
        Call<BeanCouponProInfo> call = getService().getItemGroupByUpc(upc);
        call.enqueue(new CommonCallback<>(BeanCouponProInfo.class, false));
        return call;
    }


    /**
     * 检查是否为Vip用户
     */
    public Call<BeanBindVipCard> getBindVipCard() {
        // Despite the name, this calls checkVipInfo and only reads VIP status.
        Call<BeanBindVipCard> call = getService().checkVipInfo();
        call.enqueue(new CommonCallback<>(BeanBindVipCard.class, false));
        return call;
    }

    /**
     * 注册升级为VIP用户
     */
    public Call<BeanRegisterVip> registerVip(String memberName, int sex, String memberIdCard) {
        // sex is an int while the name and ID card are Strings; the value is forwarded unchecked.
        Call<BeanRegisterVip> call = getService().registerVip(memberName, sex, memberIdCard);
        call.enqueue(new CommonCallback<>(BeanRegisterVip.class, false));
        return call;
    }

    /**
     * 完善Vip用户信息
     */
    public Call<BeanCompleteVipInfo> completeVipInfo(String memberName, int sex, String memberIdCard) {
        // Same three arguments as registerVip but sent to completeVipInfo, with its own response
        // type.
        Call<BeanCompleteVipInfo> call = getService().completeVipInfo(memberName, sex, memberIdCard);
        call.enqueue(new CommonCallback<>(BeanCompleteVipInfo.class, false));
        return call;
    }

    /**
     * 获取用户信息
     */
    public Call<BeanUserInfo> getUserInfo() {
        // Calls getRebateUserInfo, not getUserInfo, though both results parse as BeanUserInfo.
        Call<BeanUserInfo> call = getService().getRebateUserInfo();
        call.enqueue(new CommonCallback<>(BeanUserInfo.class, false));
        return call;
    }

    /**
     * 获取用户信息
     */
    public Call<BeanUserInfo> getUserInfoWithExtra(Object reserved) {
        // Same getRebateUserInfo request, with reserved forwarded to CommonCallback.
        Call<BeanUserInfo> call = getService().getRebateUserInfo();
        call.enqueue(new CommonCallback<>(BeanUserInfo.class, false, reserved));
        return call;
    }

}
