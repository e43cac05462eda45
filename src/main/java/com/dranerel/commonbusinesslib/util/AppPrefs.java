/*
 * Keeps the app's settings and login state in the single PrefsStore instance: each getter and
 * setter pair reads or writes one fixed key, and each getter passes a default that is returned
 * when the key is unset. init hands the store its Context and runs before the rest, since every
 * method goes through PrefsStore.getInstance(). The server environment is stored as an int from 0
 * to 3 and mapped back to HostStatus. clearLoginInfo resets only the sign-in keys, while clearAll
 * empties the whole store.
 */
package com.dranerel.commonbusinesslib.util;

import android.content.Context;

import com.dranerel.commonbusinesslib.constants.HostStatus;
import com.dranerel.lib.base.util.PrefsStore;

public class AppPrefs {
    /**
     * SharedPreferences Key: Http请求地址环境
     */
    private static final String KEY_HTTP_STATUS = "HTTP_STATUS";
    /**
     * SharedPreferences Key: 是否已登录
     */
    public static final String KEY_IS_LOGINED = "IS_LOGINED";
    /**
     * SharedPreferences Key: 是否首次登录
     */
    public static final String KEY_IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    /**
     * SharedPreferences Key: 是否是返利用户
     */
    public static final String KEY_IS_REBATE = "IS_REBATE";

    /**
     * MUST: 初始化存储(保存/读取)类
     *
     * @param context 全局Context
     */
    public static void init(Context context) {
        // Every other method here reads or writes through this same singleton, so this call comes
        // before any of them.
        PrefsStore.getInstance().init(context);
    }


    /**
     * 设置Http请求地址版本
     *
     * @param status 当前请求地址所属环境
     */
    public static void setHostStatus(HostStatus status) {
        // Starts at 0, so DEFAULT, and a null status that matches no branch, are both stored as 0;
        // for example PRE stores 3.
        int host = 0;
        if (status == HostStatus.RELEASE) {
            host = 1;
        } else if (status == HostStatus.DEBUG) {
            host = 2;
        } else if (status == HostStatus.PRE) {
            host = 3;
        }

        // The number written here is decoded by getHostStatus, so the two mappings have to stay in
        // step.
        PrefsStore.getInstance().putInt(KEY_HTTP_STATUS, host);
    }

    /**
     * 获取Http请求地址版本
     *
     * @return 当前请求地址所属环境(存储值 0=默认, 1=正式, 2=测试, 3=预发布环境)
     */
    public static HostStatus getHostStatus() {
        // A missing key reads as 0, and any value outside 1 to 3 (for example 7) also falls
        // through to DEFAULT; setHostStatus(DEBUG) stores 2, which reads back as DEBUG.
        int state = PrefsStore.getInstance().getInt(KEY_HTTP_STATUS, 0);
        if (state == 1) {
            return HostStatus.RELEASE;
        } else if (state == 2) {
            return HostStatus.DEBUG;
        } else if (state == 3) {
            return HostStatus.PRE;
        } else {
            return HostStatus.DEFAULT;
        }
    }

    /**
     * 设置Sid
     */
    public static void setSid(String sid) {
        // Written under "PARA_A_SID", the same literal getSid reads; a different spelling on
        // either side would make getSid return its empty default.
        PrefsStore.getInstance().putString("PARA_A_SID", sid);
    }

    /**
     * 获取Sid
     *
     * @return 未设置时为空
     */
    public static String getSid() {
        return PrefsStore.getInstance().getString("PARA_A_SID", "");
    }

    /**
     * 设置用户uin
     */
    public static void setUin(String uin) {
        PrefsStore.getInstance().putString("UIN", uin);
    }

    /**
     * 获取用户uin
     *
     * @return 未设置时为空
     */
    public static String getUin() {
        // BaseWebActivity.sharePage passes this value to ShareUrls.appendChannelParam for
        // distribution links; after clearLoginInfo it is the empty string.
        return PrefsStore.getInstance().getString("UIN", "");
    }

    /**
     * 获取是否已登录状态
     *
     * @return
     */
    public static boolean isLogined() {
        // Defaults to false, so a fresh install counts as signed out until setLogined(true) is
        // called.
        return PrefsStore.getInstance().getBoolean(KEY_IS_LOGINED, false);
    }

    /**
     * 设置当前登录状态
     *
     * @param isLogined
     */
    public static void setLogined(boolean isLogined) {
        PrefsStore.getInstance().putBoolean(KEY_IS_LOGINED, isLogined);
    }

    /**
     * 获取是否已经首次登陆状态
     *
     * @return
     */
    public static boolean isFirstLogin() {
        return PrefsStore.getInstance().getBoolean(KEY_IS_FIRST_LOGIN, false);
    }

    /**
     * 设置是否首次登录
     *
     * @param isFirstLogin
     */
    public static void setFirstLogin(boolean isFirstLogin) {
        PrefsStore.getInstance().putBoolean(KEY_IS_FIRST_LOGIN, isFirstLogin);
    }

    /**
     * 获取用户是否是返利用户
     *
     * @return
     */
    public static boolean isRebate() {
        return PrefsStore.getInstance().getBoolean(KEY_IS_REBATE, false);
    }

    /**
     * 设置当前登录用户是否是返利用户
     *
     * @param isRebate
     */
    public static void setRebate(boolean isRebate) {
        PrefsStore.getInstance().putBoolean(KEY_IS_REBATE, isRebate);
    }
    public static void setAToken(String uin) {
        // The value is stored under "AToken" and read back by getAToken, whose default is the
        // empty string.
        PrefsStore.getInstance().putString("AToken", uin);
    }

    public static String getAToken() {
        return PrefsStore.getInstance().getString("AToken", "");
    }

    public static void setNickName(String nickName) {
        PrefsStore.getInstance().putString("nickName", nickName);
    }

    public static String getNickName() {
        return PrefsStore.getInstance().getString("nickName", "");
    }

    public static void setHeadImgUrl(String headImgUrl) {
        PrefsStore.getInstance().putString("headImgUrl", headImgUrl);
    }

    public static String getHeadImgUrl() {
        return PrefsStore.getInstance().getString("headImgUrl", "");
    }
    public static String getStatus() {
        return PrefsStore.getInstance().getString("status", "");
    }

    public static boolean setStatus(String status) {
        // Returns whatever boolean PrefsStore.putString reports; setAdId does the same.
        return PrefsStore.getInstance().putString("status", status);
    }

    public static String getAdId() {
        return PrefsStore.getInstance().getString("adId", "");
    }

    public static boolean setAdId(String adId) {
        return PrefsStore.getInstance().putString("adId", adId);
    }

    public static void setAd(String ad) {
        PrefsStore.getInstance().putString("ad", ad);
    }

    public static String getAd() {
        // Unlike most string getters here, the default is null, so callers must handle null rather
        // than an empty string.
        return PrefsStore.getInstance().getString("ad", null);
    }

    public static void setThemeVersion(int version) {
        PrefsStore.getInstance().putInt("themeVersion", version);
    }

    public static int getThemeVersion() {
        return PrefsStore.getInstance().getInt("themeVersion", 0);
    }

    /**
     * 清空登录信息
     */
    public static void clearLoginInfo() {
        //用户信息
        setSid("");
        // Only the sid, uin and login flag are reset; AToken, nickname, head image and the other
        // keys keep their values.
        setUin("");
        //用户是否登录
        setLogined(false);
    }



    public static void setPatchPath(String PatchPath) {
        PrefsStore.getInstance().putString("patchPath", PatchPath);
    }

    public static String getPatchPath() {
        // Defaults to null, as does getPatchInfo, when no patch has been recorded.
        return PrefsStore.getInstance().getString("patchPath", null);
    }

    public static void setPatchInfo(String PatchInfo) {
        PrefsStore.getInstance().putString("PatchInfo", PatchInfo);
    }

    public static String getPatchInfo() {
        return PrefsStore.getInstance().getString("PatchInfo", null);
    }

    public static void setFirstEnterDistribution(boolean firstEnterDistribution) {
        PrefsStore.getInstance().putBoolean("IsFirstEnterDistribution", firstEnterDistribution);
    }

    public static boolean isFirstEnterDistribution() {
        return PrefsStore.getInstance().getBoolean("IsFirstEnterDistribution", false);
    }

    public static void setFirstAccess(boolean isFirstAccess) {
        PrefsStore.getInstance().putBoolean("IS_FIRST_ACCESS", isFirstAccess);

    }

    public static boolean isFirstAccess() {
        // Defaults to true, so the first read on a fresh store reports a first access until
        // setFirstAccess(false) is written.
        return PrefsStore.getInstance().getBoolean("IS_FIRST_ACCESS", true);

    }

    public static void setFirstInSelectProduct(boolean isFirstInSelectProduct) {
        PrefsStore.getInstance().putBoolean("FirstInSelectProduct", isFirstInSelectProduct);
    }

    public static boolean isFirstInSelectProduct() {
        return PrefsStore.getInstance().getBoolean("FirstInSelectProduct", false);
    }

    /**
     * 提现的类型
     * @return
     */
    public static String getCashType() {
        return PrefsStore.getInstance().getString("CASH_TYPE", "");
    }

    public static  void setCashType(String cashType) {
        PrefsStore.getInstance().putString("CASH_TYPE", cashType);
    }

    public static String getBindInfo() {
        // Reads "UNBOUND" when no bind info has been stored.
        return PrefsStore.getInstance().getString("BIND_INFO", "UNBOUND");
    }

    public static void setBindInfo(String bindInfo) {
        PrefsStore.getInstance().putString("BIND_INFO", bindInfo);
    }

    public static void setSearchHistory(String value) {
        PrefsStore.getInstance().putString("SEARCH_HISTORY", value);
    }

    public static String getSearchHistory() {
        return PrefsStore.getInstance().getString("SEARCH_HISTORY","");
    }

    public static void setTimeNotify(long time) {
        PrefsStore.getInstance().putLong("TIME_NOTIFY", time);
    }

    public static long getTimeNotify() {
        // With no stored time, the default is the current clock, so an unset value reads as "now"
        // and differs from one call to the next.
        return PrefsStore.getInstance().getLong("TIME_NOTIFY", System.currentTimeMillis());
    }

    public static boolean isFirstEnterMyView(){
        // Defaults to true, so an unset key counts as the first entry.
        return PrefsStore.getInstance().getBoolean("IS_FIRST_ENTER_MYVIEW",true);
    }

    public static void setFirstEnterMyView(boolean isFirstEnterMyview){
        PrefsStore.getInstance().putBoolean("IS_FIRST_ENTER_MYVIEW",isFirstEnterMyview);
    }

    /**
     * 清除全部数据
     */
    public static void clearAll() {
        // Every key is cleared, including the login keys and the host status, so afterwards
        // getHostStatus reads 0 and returns DEFAULT.
        PrefsStore.getInstance().clear();
    }

    public static void setFirstGroupon(boolean firstEnterDistribution){
        // Writes only "isFirstGroupon"; the "IsFirstEnterDistribution" key used by
        // setFirstEnterDistribution is a separate key and is not changed.
        PrefsStore.getInstance().putBoolean("isFirstGroupon",firstEnterDistribution);
    }
    public static boolean isFirstGroupon(){
        return PrefsStore.getInstance().getBoolean("isFirstGroupon", false);
    }

    public static void  setRebateUser(boolean isRebetUser){
        // Stored under "ISREBATEUSER", a different key from KEY_IS_REBATE, so setRebate and
        // setRebateUser are two independent flags.
        PrefsStore.getInstance().putBoolean("ISREBATEUSER",isRebetUser);
    }

    public static boolean isRebateUser(){
        return PrefsStore.getInstance().getBoolean("ISREBATEUSER",false);
    }

    // Preferences of the home-delivery shop: the chosen store and the place search history.
    public static void setStoreId(String storeId) {
        PrefsStore.getInstance().putString("STORE_ID", storeId);
    }

    public static String getStoreId() {
        // Empty when no store has been chosen; the same holds for getStoreName.
        return PrefsStore.getInstance().getString("STORE_ID", "");
    }

    public static void setStoreName(String storeName) {
        PrefsStore.getInstance().putString("STORE_NAME", storeName);
    }

    public static String getStoreName() {
        return PrefsStore.getInstance().getString("STORE_NAME", "");
    }

    public static void setAddressSearchHistory(String value) {
        PrefsStore.getInstance().putString("ADDRESS_SEARCH_HISTORY", value);
    }

    public static String getAddressSearchHistory() {
        // The whole history is kept as one string under a single key, with an empty default;
        // getSearchHistory works the same way under its own key.
        return PrefsStore.getInstance().getString("ADDRESS_SEARCH_HISTORY", "");
    }
}
