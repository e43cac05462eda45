/*
 * Declares the app's HTTP endpoints for accounts, verification codes, favourites, coupons,
 * membership and prepaid cards, sign-in points, recommendations and store lookups as a Retrofit
 * service interface. Retrofit turns each method into a POST whose relative path is resolved
 * against the base URL of the Retrofit instance that creates the interface. Each method returns an
 * unstarted Call, which the caller must execute or enqueue, and a Call runs only once, so a retry
 * needs a clone. The response body is converted into the bean type named in the Call's generic
 * parameter.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.AutoLogin;
import com.dranerel.annotation.AutoLoginKind;
import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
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
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Methods marked FormUrlEncoded send their Field arguments as a form body. Ints are sent as
 * decimal text, and Retrofit drops a Field whose value is null. Retrofit rejects a form-encoded
 * method with no Field at creation, so the parameterless methods here must not get that
 * annotation. queryCoupons and queryOfflineCoupons post to the same path but parse the reply into
 * different beans, so the method called decides the response type. getCouponByUrl takes its whole
 * target from the Url argument at call time. Some methods carry Extra or AutoLogin, with kinds
 * FALSE or NUKONWN, as set per method.
 */
@Manager
public interface TemplateApi {

    /**
     * 判断能否注册成为会员
     */
    @POST("melmeto-user/api/card/checkVipInfo")
    Call<BeanBindVipCard> checkVipInfo();

    /**
     * 完善个人信息 参数(name(姓名)，sex(性别)，idcard(身份证))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/card/completeVipInfo")
    Call<BeanCompleteVipInfo> completeVipInfo(@Field("name") String name, @Field("sex") int sex,
                                              @Field("idcard") String idcard);

    /**
     * 注册会员 参数(name(姓名)，sex(性别)，idcard(身份证))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/card/registerBDVip")
    Call<BeanRegisterVip> registerVip(@Field("name") String name, @Field("sex") int sex,
                                      @Field("idcard") String idcard);

    /**
     * 获取用户手机号
     */
    @POST("melmeto-user/api/users/getPhone")
    Call<BeanGetPhone> getPhone();

    /**
     * 验证注册短信码和手机号是否匹配 参数(phone(手机号)，vCode(验证码))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/users/registerVerifyCode")
    Call<BeanResult> verifyRegisterCode(@Field("phone") String phone, @Field("vCode") String vCode);

    /**
     * 验证找回密码短信码和手机号是否匹配 参数(phone(手机号)，vCode(验证码))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/users/forgotPasswordVerifyCode")
    Call<BeanResult> verifyForgotPasswordCode(@Field("phone") String phone, @Field("vCode") String vCode);

    /**
     * 登录
     * 参数(phone(手机号)，pwd(密码)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/users/login")
    Call<BeanUserMobileLogin> login(@Field("phone") String phone, @Field("pwd") String pwd,
                                    @Field("imageCodeId") String imageCodeId, @Field("imageCode") String imageCode);

    /**
     * 注册
     * 参数(phone(手机号)，pwd(密码)，vCode(验证码)，gChan)
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/users/register")
    Call<BeanUserMobileRegister> register(@Field("phone") String phone, @Field("pwd") String pwd,
                                          @Field("vCode") String vCode, @Field("gChan") String gChan);

    /**
     * 重置密码
     * 参数(phone(手机号)，pwd(新密码)，vCode(验证码))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/users/forgotPassword")
    Call<BeanResult> resetPassword(@Field("phone") String phone, @Field("pwd") String pwd,
                                   @Field("vCode") String vCode);

    /**
     * 查询手机号对应的用户是否存在 参数(phone(手机号))
     */
    @FormUrlEncoded
    @POST("melmeto-rebate/api/rebateuser/verifyUserExist")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<BeanVerifyUserExist> verifyUserExist(@Field("phone") String phone);

    /**
     * 查询用户信息 参数(无)
     */
    @Extra
    @POST("melmeto-rebate/api/rebateuser/userInfo")
    Call<BeanUserInfo> getRebateUserInfo();

    /**
     * 订阅商品 参数(phone(手机号)，itemCode(商品id))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/subscribeNotice/subscribeProduct")
    Call<BeanResult> subscribeProduct(@Field("phone") String phone, @Field("itemCode") String itemCode);

    /**
     * 获取订阅商品用的手机号 参数(空)
     */
    @Extra
    @POST("melmeto-user/api/subscribeNotice/getPhone")
    Call<BeanGetPhone> getSubscribePhone();

    /**
     * 收藏商品 参数(itemCode(商品id))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/userCollection/collectProduct")
    Call<BeanCollectProduct> collectProduct(@Field("itemCode") String itemCode);

    /**
     * 移除收藏商品 参数(itemCode(商品id))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/userCollection/removeCollectionProduct")
    Call<BeanRemoveCollectProduct> removeCollectProduct(@Field("itemCode") String itemCode);

    /**
     * 关注品牌 参数(brandid(品牌id))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/userCollection/collectBrand")
    Call<BeanCollectBrand> collectBrand(@Field("brandid") String brandid);

    /**
     * 移除关注品牌 参数(brandid(品牌id))
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/userCollection/removeCollectionBrand")
    Call<TemplateFocusBrandOperation> removeCollectBrand(@Field("brandid") String brandid);

    /**
     * 判断品牌是否在关注列表中 参数(brandid(品牌id))
     */
    @Extra
    @FormUrlEncoded
    @AutoLogin(AutoLoginKind.FALSE)
    @POST("melmeto-user/api/userCollection/iscollectBrand")
    Call<BeanIsCollectBrand> isCollectBrand(@Field("brandid") String brandid);

    /**
     * 判断商品是否在收藏列表中 参数(itemCode(商品id))
     */
    @Extra
    @FormUrlEncoded
    @AutoLogin(AutoLoginKind.FALSE)
    @POST("melmeto-user/api/userCollection/iscollectProduct")
    Call<BeanIsCollectProduct> isCollectProduct(@Field("itemCode") String itemCode);

    /**
     * 分享商品 参数(itemCode(商品id))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/share/shareProduct")
    Call<BeanShareProduct> shareProduct(@Field("itemCode") String itemCode);

    /**
     * 获取注册短信验证码
     * 参数(phone(手机号)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/message/register")
    Call<BeanMessageCode> sendRegisterMessageCode(@Field("phone") String phone,
                                                  @Field("imageCodeId") String imageCodeId, @Field("imageCode") String imageCode);

    /**
     * 获取设置支付密码短信验证码
     * 参数(phone(手机号)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/message/setPayPassword")
    Call<BeanUserSetPayPwVCode> sendSetPayPasswordMessageCode(@Field("phone") String phone,
                                                              @Field("imageCodeId") String imageCodeId,
                                                              @Field("imageCode") String imageCode);

    /**
     * 获取找回密码短信验证码
     * 参数(phone(手机号)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/message/forgotPassword")
    Call<BeanMessageCode> sendForgotPasswordMessageCode(@Field("phone") String phone,
                                                        @Field("imageCodeId") String imageCodeId, @Field("imageCode") String imageCode);

    /**
     * 微信绑定手机号 参数(bindCode(微信绑定码)，phone(手机号)，pwd(密码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/users/wxBindPhone")
    Call<BeanWxBindPhone> bindWxPhone(@Field("bindCode") String bindCode, @Field("phone") String phone,
                                      @Field("pwd") String pwd);

    /**
     * 微信登录 参数(code(微信授权code))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/users/wxLogin")
    Call<BeanWxLogin> wxLogin(@Field("code") String code);

    /**
     * 获取登录状态 参数(空)
     */
    @POST("melmeto-user/api/users/getLoginStatus")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<BeanLoginStatus> getLoginStatus();

    /**
     * 用户退出 参数(空)
     */
    @POST("melmeto-user/api/users/exitLogin")
    Call<BeanExitLogin> logout();

    /**
     * @Description: 获取会员等级特权列表
     */
    @POST("melmeto-user/api/level/userLevePriviliege")
    Call<BeanUserLevelPrivilege> getUserLevelPrivilege();

    /**
     * @Description: 获取用户当前等级信息
     */
    @POST("melmeto-user/api/level/userLevelInfo")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<BeanUserLevelInfo> getUserLevelInfo();

    /**
     * 获取绑定微信短信验证码
     * 参数(phone(手机号)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/message/bindWexin")
    Call<BeanMessageCode> sendBindWeixinMessageCode(@Field("phone") String phone,
                                                    @Field("imageCodeId") String imageCodeId, @Field("imageCode") String imageCode);

    /**
     * 获取图片验证码
     * 参数（null）
     */
    @POST("melmeto-user/api/imageCode/createImageCode")
    Call<BeanImageCode> createImageCode();

    /**
     * 设置支付密码 参数(vCode(验证码)，phone(手机号)，payPassword(支付密码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/card/setPayPassword")
    Call<BeanUserSetPayPw> setPayPassword(@Field("vCode") String vCode, @Field("phone") String phone,
                                          @Field("payPassword") String payPassword);

    /**
     * @Description: 获取关注品牌列表
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/userCollection/getColectionBrands")
    Call<BeanUserCollectionBrandlist> getCollectionBrandList(@Field("startNum") int startNum,
                                                             @Field("sortType") String sortType);

    /**
     * @Description: 获取收藏商品列表
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/userCollection/getCollectionPlist")
    Call<BeanUserCollectionPlist> getCollectionProductList(@Field("startNum") int startNum,
                                                           @Field("issale") String issale);

    /**
     * 获取优惠券列表 参数(status,startNum(数据分页用),pageSize(每页显示多少个条目),offline)
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/qryCoupons")
    Call<BeanUserCoupon> queryCoupons(@Field("status") int status, @Field("startNum") int startNum,
                                      @Field("pageSize") int pageSize, @Field("offline") String offline);

    /**
     * 获取线下优惠券列表 参数(status,startNum(数据分页用),pageSize(每页显示多少个条目),offline)
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/qryCoupons")
    Call<BeanUserOfflineCoupon> queryOfflineCoupons(@Field("status") int status, @Field("startNum") int startNum,
                                                    @Field("pageSize") int pageSize, @Field("offline") String offline);

    /**
     * 获取可用优惠券数量
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/qryValidCouponCnt")
    Call<BeanUserGrouponsCnt> getValidCouponCount(@Field("params") String params);

    /**
     * 获取可用优惠券列表
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/qryValidCoupons")
    Call<BeanUserCoupon> queryValidCoupons(@Field("params") String params, @Field("status") int status,
                                           @Field("startNum") int startNum, @Field("pageSize") int pageSize);

    /**
     * 兑换优惠券
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/exchangeCoupon")
    Call<BeanUserExchangeCoupon> exchangeCoupon(@Field("code") String code);

    /**
     * 分享优惠券
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/shareCoupon")
    Call<BeanUserShareCoupon> shareCoupon(@Field("couponCode") String couponCode);

    /**
     * 修改用户基本信息
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/users/updateUserBaseInfo")
    @Extra
    Call<BeanResult> updateUserBaseInfo(@Field("nickName") String nickName, @Field("phone") String phone,
                                        @Field("email") String email, @Field("sex") String sex,
                                        @Field("birthday") String birthday, @Field("constellatory") String constellatory);

    /**
     * 获取用户信息
     */
    @POST("melmeto-user/api/users/getUsersInfo")
    @AutoLogin(AutoLoginKind.NUKONWN)
    Call<BeanUserInfo> getUserInfo();

    /**
     * 获取邀请的用户列表
     */
    @POST("melmeto-user/api/users/getUsersList")
    Call<BeanUserInvitedList> getUserInvitedList();

    /**
     * 获取物流到货提醒
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/notifyLogistics/getNotifyLogistics")
    Call<BeanLogisAssistantList> getLogisticsAssistantList(@Field("startNum") int startNum);

    /**
     * 获取资产提醒
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/myAssets/assetsRemind")
    Call<BeanPropertyMessageList> getAssetsRemindList(@Field("startNum") int startNum);

    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/users/changeheadimg")
    Call<BeanUserHeadImage> changeHeadImage(@Field("headImgUrl") String headImgUrl);

    /**
     * 获取消息中心页面数据
     */
    @POST("melmeto-user/api/messageCenter/initMessagePage")
    Call<BeanMessageCentre> initMessagePage();

    /**
     * 获取用户订单个数
     */
    @POST("melmeto-order/api/order/orderCount")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<BeanOrderCount> getOrderCount();

    /**
     * @Description: 绑定会员卡
     * 参数(phone(手机号)，vCode(验证码)，name(姓名)，cardNo(会员卡号))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/card/bindVipCard")
    Call<BeanUserVIPCardBinding> bindVipCard(@Field("phone") String phone, @Field("vCode") String vCode,
                                             @Field("name") String name, @Field("cardNo") String cardNo);

    /**
     * @Description: 获取会员卡信息
     */
    @POST("melmeto-user/api/card/vipCardInfo")
    Call<BeanUserVIPCardInfo> getVipCardInfo();

    /**
     * @Description: 获取绑定会员卡短信验证码
     * 参数(phone(手机号)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/message/bindVipCard")
    Call<BeanUserVIPCardBindingVCode> sendBindVipCardMessageCode(@Field("phone") String phone,
                                                                 @Field("imageCodeId") String imageCodeId, @Field("imageCode") String imageCode);

    /**
     * @Description: 绑定预存卡
     * 参数(passwd(密码)，cardNo(卡号))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/card/bindPreCard")
    Call<BeanUserPrepayCardBinding> bindPrepayCard(@Field("passwd") String passwd, @Field("cardNo") String cardNo);

    /**
     * @Description: 获取预存卡信息
     * 参数(startNum(数据分页用)，pageSize(每页显示多少个条目))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/card/preCardInfo")
    Call<BeanUserPrepayCardInfo> getPrepayCardInfo(@Field("startNum") int startNum,
                                                   @Field("pageSize") int pageSize);

    /**
     * @Description: 获取绑定预存卡短信验证码
     * 参数(phone(手机号)，imageCodeId(图片验证码id)，imageCode(图片验证码))
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/message/bindPreCard")
    Call<BeanUserPrepayCardBindingVCode> sendBindPrepayCardMessageCode(@Field("phone") String phone,
                                                                       @Field("imageCodeId") String imageCodeId, @Field("imageCode") String imageCode);

    /**
     * @Description: 验证用户是否设置了支付密码 参数(null)
     */
    @POST("melmeto-user/api/card/havePayPassword")
    Call<BeanUserVerifyHasPayPw> hasPayPassword();

    /**
     * @Description: 签到
     */
    @POST("melmeto-user/api/usersPoint/sign")
    Call<BeanSign> sign();

    /**
     * 获取签到页面信息 参数（none）
     */
    @POST("melmeto-user/api/usersPoint/getSignPage")
    Call<BeanSignPage> getSignPage();

    /**
     * 积分兑换优惠券 参数(type)
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/usersPoint/swappingCoupon")
    Call<BeanSignSwappingCoupon> swapCoupon(@Field("type") int type);

    /**
     * @Description: 获取商品推荐列表
     * @param startNum  数据分页用
     * @param pageSize  每页显示多少个条目
     */
    @FormUrlEncoded
    @AutoLogin(AutoLoginKind.FALSE)
    @POST("melmeto-user/api/recommend/productRecommend")
    Call<BeanUserProductRecommend> getProductRecommend(@Field("startNum") int startNum,@Field("pageSize") int pageSize);

    /**
     * @Description: 通过指定地址领取优惠券
     */
    @POST
    Call<BeanGetCoupon> getCouponByUrl(@Url String url);

    /**
     * @Description: 获取商品的优惠券信息
     * @param upc 商品upc
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/group/getItemGroupByUpc")
    Call<BeanCouponProInfo> getItemGroupByUpc(@Field("upc") String upc);

    //************************
    // Shop
    //************************
    /**
     * @Description: 获取门店信息
     * @param longitude 经度
     * @param latitude 纬度
     * @param startNum 第几页
     * @param pageSize 每页几个
     */
    @FormUrlEncoded
    @POST("melmeto-crm/api/shop/queryShopList")
    Call<BeanStoreList> queryStoreList(@Field("longitude") String longitude, @Field("latitude") String latitude,
                                         @Field("startNum") String startNum, @Field("pageSize") String pageSize);

    /**
     * @Description: 获取门店详情
     * @param longitude 经度
     * @param latitude 纬度
     * @param shopName 门店名称
     * @param address 门店地址
     */
    @FormUrlEncoded
    @POST("melmeto-crm/api/shop/showShop")
    Call<BeanStoreDetail> getStoreDetail(@Field("longitude") String longitude, @Field("latitude") String latitude,
                                             @Field("shopName") String shopName, @Field("address") String address);

    //************************
    // Offline Coupon
    //************************
    /**
     * @Description: 通过优惠券编号获取优惠券使用门店
     * @param couponCode 优惠券编码
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/b2c/coupon/queryUseInfo")
    Call<BeanUserCouponOfflineUseInfo> getCouponOfflineUseInfo(@Field("couponCode") String couponCode);



}
