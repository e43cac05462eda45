/*
 * Turns in-app link URLs into screen launches, sharing and payment actions. A URL is parsed by
 * AppJsonParser into an AppJson whose numeric type is split by its hundreds digit in
 * dispatchAppJson; one private handler per hundred then picks the exact type. Most handlers build
 * an Intent, fill extras from appJson.extra, add the ptag and start it, returning true, or return
 * false for a type they don't handle. The share, affo and other-action handlers return true
 * whether or not the type matched. openUrlWithTitlePtag is the one entry point that falls back to
 * the in-app web screen for URLs that are not app-json links.
 */
package com.melmeto.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.user.activity.AboutActivity;
import com.dranerel.commonbusinesslib.user.activity.UserContactUsActivity;
import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.home.activity.DistHaveShareActivity;
import com.dranerel.distribution.message.activity.DistMessageDetailActivity;
import com.dranerel.distribution.message.activity.DistMessageOrderListActivity;
import com.dranerel.distribution.message.activity.DistMessageSystemListActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.distribution.user.activity.DistCashCommissionActivity;
import com.dranerel.distribution.user.activity.DistMyCoinActivity;
import com.dranerel.distribution.user.activity.DistPersonalHomePageActivity;
import com.dranerel.distribution.user.activity.TemplateDistDispatchCouponActivity;
import com.dranerel.distribution.user.activity.TemplateDistIncomeDetailednessActivity;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.AppJson;
import com.melmeto.android.R;
import com.melmeto.android.afudaojia.home.AffoHomeActivity;
import com.melmeto.android.afudaojia.product.activity.AffoProductDetailActivity;
import com.melmeto.android.base.activity.TWebActivity;
import com.melmeto.android.template.TemplateActivity;
import com.melmeto.android.template.addr.activity.AddressActivity;
import com.melmeto.android.template.addr.activity.AddressAddActivity;
import com.melmeto.android.template.groupon.activity.GrouponDetailActivity;
import com.melmeto.android.template.groupon.activity.GrouponListActivity;
import com.melmeto.android.template.groupon.activity.GrouponOrderActivity;
import com.melmeto.android.template.groupon.activity.GrouponProductDetailActivity;
import com.melmeto.android.template.home.activity.ExemptionActivity;
import com.melmeto.android.template.home.activity.OverseasActivity;
import com.melmeto.android.template.order.activity.TemplateOrderDetailActivity;
import com.melmeto.android.template.order.activity.TemplateOrderListNewActivity;
import com.melmeto.android.template.order.activity.TemplateOrderMyNewActivity;
import com.melmeto.android.template.product.activity.ProductActivity;
import com.melmeto.android.template.product.activity.ProductDetailActivity;
import com.melmeto.android.template.product.activity.ProductSearchResultActivity;
import com.melmeto.android.template.user.activity.LoginActivity;
import com.melmeto.android.template.user.activity.SettingActivity;
import com.melmeto.android.template.user.activity.UserCouponMainActivity;
import com.melmeto.android.wxapi.manager.PayLauncher;
import com.melmeto.android.wxapi.manager.PayManager;

import de.greenrobot.event.EventBus;

/**
 * Holds no state; every method is static and uses the passed Context both to build intents and to
 * start them.
 */
public class AppJsonRouter {
    /**
     * Reads ptag from the URL's query string and hands it on; openUrlWithPtag would read the same
     * parameter again when this value is empty, so both paths give the same ptag.
     */
    public static boolean openUrl(Context context, String url) {
        return openUrlWithPtag(context, url, Uri.parse(url).getQueryParameter("ptag"));
    }

    /**
     * The URL goes to the parser without an isAppJsonUrl check, so a plain web URL is not opened
     * as a web page here; whatever the parser returns goes to dispatchAppJson, which yields false
     * for null. A caller-given ptag wins, and a null or empty one falls back to the URL's ptag
     * parameter.
     */
    public static boolean openUrlWithPtag(Context context, String url, String ptag) {
        AppJson appJson = AppJsonParser.parseAppJson(url);
        if (TextUtils.isEmpty(ptag)) {
            ptag = Uri.parse(url).getQueryParameter("ptag");
        }

        return dispatchAppJson(context, appJson, ptag);
    }

    /**
     * Same as openUrl, but through openUrlWithTitlePtag, so the title is only used when the URL
     * turns out not to be an app-json link.
     */
    public static boolean openUrlWithTitle(Context context, String url, String title) {
        return openUrlWithTitlePtag(context, url, title, Uri.parse(url).getQueryParameter("ptag"));
    }

    /**
     * The result is the dispatch result for app-json URLs (false for unknown types) and always
     * true for the web fallback, since starting TWebActivity is counted as handled.
     */
    public static boolean openUrlWithTitlePtag(Context context, String url, String title, String ptag) {
        if (AppJsonParser.isAppJsonUrl(url)) {
            AppJson appJson = AppJsonParser.parseAppJson(url);
            if (TextUtils.isEmpty(ptag)) {
                ptag = Uri.parse(url).getQueryParameter("ptag");
            }

            return dispatchAppJson(context, appJson, ptag);
        } else {
            startWebActivity(context, title, url, ptag);
        }

        return true;
    }

    /**
     * Central switch used by all the openUrl variants. The hundreds digit of type chooses the
     * handler by integer division: 303 / 100 = 3 goes to openProductPage, 950 / 100 = 9 and any
     * type below 100 give no case, so false.
     */
    public static boolean dispatchAppJson(Context context, AppJson appJson, String ptag) {
        // A ptag that starts with "2" loses that first character before it is passed on, for
        // example "2105" becomes "105" and a lone "2" becomes an empty string; ptags starting with
        // anything else are passed unchanged.
        if (!TextUtils.isEmpty(ptag) && ptag.startsWith("2")) {
            ptag = "" + ptag.substring(1, ptag.length());
        }

        // A null AppJson, for example when the parser could not read the URL, starts nothing and
        // returns false.
        if (appJson != null) {
            switch (appJson.type / 100) {
                case 1:
                    return openTemplatePage(context, appJson, ptag);
                case 2:
                    return openSortPage(context, appJson, ptag);
                case 3:
                    return openProductPage(context, appJson, ptag);
                case 4:
                    return openOrderPage(context, appJson, ptag);
                case 5:
                    return openDistributionPage(context, appJson, ptag);
                case 6:
                    return openSharePage(context, appJson, ptag);
                case 7:
                    return openAffoPage(context, appJson, ptag);
                case 8:
                    return handleOtherAction(context, appJson, ptag);
            }
        }

        return false;
    }


    /**
     * Web-page opener that takes its ptag only from the URL's own query parameter.
     */
    public static void openWebPage(Context context, String title, String url) {
        startWebActivity(context, title, url, Uri.parse(url).getQueryParameter("ptag"));
    }

    /**
     * The web screen receives the URL, title and ptag under the keys "url", "EXTRA_TITLE" and
     * "EXTRA_PTAG". No FLAG_ACTIVITY_NEW_TASK is set, so the context is expected to be an
     * Activity.
     */
    public static void startWebActivity(Context context, String title, String url, String ptag) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_PTAG", ptag);
        intent.setClass(context, TWebActivity.class);
        context.startActivity(intent);
    }

    /**
     * Types 100 to 199. Each case only sets the target class and extras; the shared tail after the
     * switch adds the ptag and starts the activity, so a case that returns early launches nothing.
     */
    private static boolean openTemplatePage(Context context, AppJson appJson, String ptag) {
        Intent intent = new Intent();
        switch (appJson.type) {
            case 100: // 首页	100
                intent.setClass(context, TemplateActivity.class);
                intent.putExtra("enterAction", "ACTION_ENTER_HOME");
                // SINGLE_TOP with CLEAR_TOP makes an existing TemplateActivity in the task come
                // forward with the activities above it closed, and the new enterAction arrives as
                // a new intent instead of a second home screen; 103 and 104 use the same flags
                // with other enterAction values.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 101: // 关税豁免	101
                Logger.log("AppJsonUtil ExemptionActivity type:" + appJson.type);
                Logger.log("AppJsonUtil ExemptionActivity title:" + appJson.extra.get("title"));
                intent.putExtra("EXTRA_TITLE", appJson.extra.get("title"));
                intent.setClass(context, ExemptionActivity.class);
                break;
            case 102: // 海外直购	102
                Logger.log("AppJsonUtil OverseasActivity title:" + appJson.extra.get("title"));
                intent.putExtra("EXTRA_TITLE", appJson.extra.get("title"));
                intent.setClass(context, OverseasActivity.class);
                break;
            case 103: // 购物车	103
                intent.setClass(context, TemplateActivity.class);
                intent.putExtra("enterAction", "ACTION_ENTER_CARTVIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 104: // 我的	104
                intent.setClass(context, TemplateActivity.class);
                intent.putExtra("enterAction", "ACTION_ENTER_MYVIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 120: // 打开H5 120   url,title
                // Both url and title come from the link's extra map, unlike startWebActivity where
                // they are method arguments.
                intent.putExtra("url", appJson.extra.get("url"));
                intent.putExtra("EXTRA_TITLE", appJson.extra.get("title"));
                intent.setClass(context, TWebActivity.class);
                break;
            case 121: //  营销活动   actid
                intent.setClass(context, ProductActivity.class);
                // 121 and 123 open the same ProductActivity; 121 passes only the activity id,
                // while 123 passes funid, categoryId and title as the category name.
                intent.putExtra("EXTRA_ACT_ID", appJson.extra.get("actid"));
                break;
            case 123: //  打开商品列表  123
                intent.setClass(context, ProductActivity.class);
                intent.putExtra("EXTRA_FUN_ID", appJson.extra.get("funid"));
                intent.putExtra("EXTRA_CATE_ID", appJson.extra.get("categoryId"));
                intent.putExtra("EXTRA_CATE_NAME", appJson.extra.get("title"));
                break;
            case 130: // 拼团   130
                intent.setClass(context, GrouponListActivity.class);
                break;
            case 140: // 小店  140
                intent.setClass(context, DistributionActivity.class);
                // The upgrade event is posted on the default EventBus before the activity is
                // started, so registered subscribers of that event see it before the distribution
                // screen launches.
                EventBus.getDefault().post(AppConstants.URL_UPGRADE_TO_DIST);
                break;
            case 150: // 到家首页	150
                intent.setClass(context, AffoHomeActivity.class);
                break;
            default: // a type this version doesn't know opens nothing
                return false;
        }

        // Shared tail for every matched template case: each launched intent carries the ptag,
        // already stripped of a leading "2" by dispatchAppJson.
        intent.putExtra("EXTRA_PTAG", ptag);
        context.startActivity(intent);
        return true;
    }

    /**
     * Types 200 to 299, with the same build-then-start tail as openTemplatePage.
     */
    private static boolean openSortPage(Context context, AppJson appJson, String ptag) {
        Intent intent = new Intent();
        switch (appJson.type) {
            case 200: // 分类	200
                // Unlike the home, cart and my cases of openTemplatePage, the sort tab of
                // TemplateActivity is opened with no intent flags.
                intent.setClass(context, TemplateActivity.class);
                intent.putExtra("enterAction", "ACTION_ENTER_SORT");
                break;
            case 201: // 搜索结果	201
                intent.setClass(context, ProductSearchResultActivity.class);
                intent.putExtra("categId", "");
                intent.putExtra("secondCategId", "");
                intent.putExtra("EXTRA_HOT_SEARCH", appJson.extra.get("keyword"));
                break;
            case 202: // 二级分类 categoryId  分类id, funid  二级分类id
                // 201 and 202 share ProductSearchResultActivity: 201 fills both category ids with
                // empty strings and passes the keyword, while 202 passes categoryId and funid and
                // no keyword.
                intent.setClass(context, ProductSearchResultActivity.class);
                intent.putExtra("categId", appJson.extra.get("categoryId"));
                intent.putExtra("secondCategId", appJson.extra.get("funid"));
                break;
            default: // a type this version doesn't know opens nothing
                return false;
        }
        intent.putExtra("EXTRA_PTAG", ptag);
        context.startActivity(intent);
        return true;
    }

    /**
     * Types 300 to 399. 300 and 302 to 304 all read the item code from "pid"; 302 to 304 open the
     * same distribution detail screen and differ only in the boolean extras below.
     */
    private static boolean openProductPage(Context context, AppJson appJson, String ptag) {
        Intent intent = new Intent();
        switch (appJson.type) {
            case 300: // 常规商品	300
                intent.setClass(context, ProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", appJson.extra.get("pid"));
                break;
            case 301: // 拼团商品详情	301
                intent.setClass(context, GrouponProductDetailActivity.class);
                intent.putExtra("EXTRA_GBPID", appJson.extra.get("gbpid"));
                break;
            case 302: // 分销商品详情	302
                intent.setClass(context, DistProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", appJson.extra.get("pid"));
                break;
            case 303: // 跳转商品详情有奖励	303
                intent.setClass(context, DistProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", appJson.extra.get("pid"));
                intent.putExtra("EXTRA_LIMIT_REWARD", true);
                break;
            case 304: // 跳转商品详情，隐藏部分视图	304
                intent.setClass(context, DistProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", appJson.extra.get("pid"));
                intent.putExtra("EXTRA_HIDE_VIEW", true);
                break;
            default: // a type this version doesn't know opens nothing
                return false;
        }
        intent.putExtra("EXTRA_PTAG", ptag);
        context.startActivity(intent);
        return true;
    }

    /**
     * Types 400 to 499, mostly account and order screens, with the same shared tail that adds the
     * ptag and starts the intent.
     */
    private static boolean openOrderPage(Context context, AppJson appJson, String ptag) {
        Intent intent = new Intent();
        switch (appJson.type) {
            case 400: // 我的订单	400  index tab
                // The "index" extra must be a decimal integer: Integer.valueOf throws
                // NumberFormatException for a missing or non-numeric value. Index 0 opens the
                // all-orders screen, and 1 to 3 share TemplateOrderListNewActivity, told apart by
                // EXTRA_FROM.
                int position = Integer.valueOf(appJson.extra.get("index"));
                //0全部订单,1待付款,2待发货,3已完成
                if (position == 0) {
                    intent.setClass(context, TemplateOrderMyNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "ALL");
                } else if (position == 1) {
                    intent.setClass(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITPAY");
                } else if (position == 2) {
                    intent.setClass(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "WAITDELIVER");
                } else if (position == 3) {
                    intent.setClass(context, TemplateOrderListNewActivity.class);
                    intent.putExtra("EXTRA_FROM", "FINISH");
                }
                // "tab" is optional and checked for emptiness before parsing, so a missing tab is
                // skipped; a present one is stored as an int, for example "2" becomes EXTRA_TAB =
                // 2.
                if (!TextUtils.isEmpty(appJson.extra.get("tab"))) {
                    int tab = Integer.valueOf(appJson.extra.get("tab"));
                    intent.putExtra("EXTRA_TAB", tab);
                }
                break;

            case 401: // 订单详情	401
                intent.setClass(context, TemplateOrderDetailActivity.class);
                intent.putExtra("extra_orderno", appJson.extra.get("orderid"));
                break;
            case 410: // 拼团订单	410
                intent.setClass(context, GrouponOrderActivity.class);
                break;
            case 411: // 拼团详情	411
                intent.setClass(context, GrouponDetailActivity.class);
                intent.putExtra(GrouponDetailActivity.EXTRA_GROUP_OPEN_ID, appJson.extra.get("groupOpenId"));
                break;
            case 420: // 地址管理	420
                intent.setClass(context, AddressActivity.class);
                // The enter_action extra here is the string "0", not an int.
                intent.putExtra("enter_action", "0");
                break;
            case 421: // 新增地址	421
                intent.setClass(context, AddressAddActivity.class);
                break;
            case 430: // 优惠劵	430
                Integer.valueOf(appJson.extra.get("index"));
                intent.setClass(context, UserCouponMainActivity.class);
                break;
            case 440: // 登录/注册	440
                // 440, 441 and 442 all open LoginActivity; only ENTER_FLAG tells them apart, and
                // 442 passes none.
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("ENTER_FLAG", "ENTER_FROM_COUNT");
                break;
            case 441: // 修改密码	441
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("ENTER_FLAG", "ENTER_FROM_MDF_PWD");
                break;
            case 442:
                intent.setClass(context, LoginActivity.class);
                break;
            case 450: // 个人设置	450
                intent.setClass(context, SettingActivity.class);
                break;
            case 451: // 关于	451
                intent.setClass(context, AboutActivity.class);
                break;
            case 452: // 联系我们	452
                intent.setClass(context, UserContactUsActivity.class);
                break;
            default: // a type this version doesn't know opens nothing
                return false;
        }
        intent.putExtra("EXTRA_PTAG", ptag);
        context.startActivity(intent);
        return true;
    }

    /**
     * Types 500 to 599. 513 and 561 return false before anything is built, the same result as an
     * unknown type.
     */
    private static boolean openDistributionPage(Context context, AppJson appJson, String ptag) {
        Intent intent = new Intent();
        switch (appJson.type) { // 小店	500
            case 500: // 已分享商品	500
                intent.setClass(context, DistHaveShareActivity.class);
                break;
            case 501: // 收益明细	501
                intent.setClass(context, TemplateDistIncomeDetailednessActivity.class);
                break;
            case 502: // 现金分佣	502
                intent.setClass(context, DistCashCommissionActivity.class);
                break;
            case 510: // 消息列表	510
                intent.setClass(context, DistMessageSystemListActivity.class);
                break;
            case 511: // 消息详情	511
                intent.setClass(context, DistMessageDetailActivity.class);
                break;
            case 512: // 我的订单消息	512
                intent.setClass(context, DistMessageOrderListActivity.class);
                break;
            case 513: // 暂不处理	513
                return false;
            case 520: // 商品搜索
                // 520 and 521 open the same search screen with no extras besides the ptag.
                intent.setClass(context, DistProductSearchActivity.class);
                break;
            case 521:
                intent.setClass(context, DistProductSearchActivity.class);
                break;
            case 530: // 编辑发布	530
                intent.setClass(context, DistEditActivity.class);
                break;
            case 531:
                // 跳转进入预览页，isOwner 为 "1" 时重新编辑
                intent.putExtra("EXTRA_EID", appJson.extra.get("eid"));
                // eid and can_quote are copied as strings even when missing.
                intent.putExtra("EXTRA_CAN_QUOTE", appJson.extra.get("can_quote"));
                String isOwner = appJson.extra.get("isOwner");
                // The action defaults to ENTER_FROM_INCLUDE. Only isOwner "1" switches it to
                // ENTER_FROM_REEDIT and also sets EXTRA_ISOWNER to true; "0", empty, null or any
                // other value keeps the default and adds no EXTRA_ISOWNER.
                String action = "ENTER_FROM_INCLUDE";
                if (!TextUtils.isEmpty(isOwner)) {
                    if (isOwner.equals("1")) {
                        action = "ENTER_FROM_REEDIT";
                    } else if (isOwner.equals("0")) {
                        action = "ENTER_FROM_INCLUDE";
                    }
                }

                if ("1".equals(isOwner)) {
                    intent.putExtra("EXTRA_ISOWNER", true);
                }
                intent.putExtra("EXTRA_ACTION", action);
                intent.setClass(context, DistPreviewActivity.class);
                break;
            case 540: // 查看主页	540
                intent.setClass(context, DistPersonalHomePageActivity.class);
                // isOwner 为 "1" 时才附带参数
                String eid = appJson.extra.get("isOwner");
                if ("1".equals(eid)) {
                    intent.putExtra("EXTRA_EID", appJson.extra.get("eid"));
                }
                // setFlags replaces any earlier flags with CLEAR_TOP alone, so with a standard
                // launch mode an existing personal home page in the task and everything above it
                // are closed and a fresh instance is created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 550: // 发现活动	550
                // 550 and 560 both open DistributionActivity and differ only in ENTER_ACTION,
                // passed under the upper-case key, not the enterAction key used for
                // TemplateActivity.
                intent.setClass(context, DistributionActivity.class);
                intent.putExtra("ENTER_ACTION", "ACTION_ENTER_FIND_ACTIVITY");
                break;
            case 560: // 我的活动	560
                intent.setClass(context, DistributionActivity.class);
                intent.putExtra("ENTER_ACTION", "ACTION_ENTER_MY_ACTIVITY");
                break;
            case 561: // 暂不处理 561
                return false;
            case 562: // 我的金币	562
                intent.setClass(context, DistMyCoinActivity.class);
                break;
            case 563: // 我的邀请好友
                // The URL is the fixed invite constant and the title comes from a string resource;
                // nothing is read from the link's extras.
                intent.setClass(context, TWebActivity.class);
                intent.putExtra("url", AppConstants.URL_INVITE_FRIED);
                intent.putExtra("EXTRA_TITLE", context.getString(R.string.dist_my_invist_fried));
                break;
            case 564: // 领券中心
                // A fresh intent replaces the empty one; nothing was added to the old one, so
                // nothing is lost, and the ptag is still added after the switch.
                intent = new Intent(context, TemplateDistDispatchCouponActivity.class);
                intent.putExtra("uin", appJson.extra.get("uin"));
                break;
            default: // a type this version doesn't know opens nothing
                return false;
        }
        intent.putExtra("EXTRA_PTAG", ptag);
        context.startActivity(intent);
        return true;
    }

    /**
     * Types 600 to 699. The context is cast to Activity, so calls with any other Context throw
     * ClassCastException for 601 to 604. 601 and 603 make the same call, as do 602 and 604, which
     * pass one more true argument. 600 returns false, while any other type, matched or not,
     * returns true; the ptag is not used.
     */
    private static boolean openSharePage(Context context, AppJson appJson, String ptag) {
        switch (appJson.type) {
            case 600: //分享 600
                return false;
            case 601:
                ShareActivity.with((Activity) context, context).share(appJson.extra.get("title"), appJson.extra.get("desc"), appJson.extra.get("image"), appJson.extra.get("content"), false);
                break;
            case 602:
                ShareActivity.with((Activity) context, context).share(appJson.extra.get("title"), appJson.extra.get("desc"), appJson.extra.get("image"), appJson.extra.get("content"), false, true);
                break;
            case 603:
                ShareActivity.with((Activity) context, context).share(appJson.extra.get("title"), appJson.extra.get("desc"), appJson.extra.get("image"), appJson.extra.get("content"), false);
                break;
            case 604:
                ShareActivity.with((Activity) context, context).share(appJson.extra.get("title"), appJson.extra.get("desc"), appJson.extra.get("image"), appJson.extra.get("content"), false, true);
                break;
        }

        return true;
    }

    private static boolean openAffoPage(Context context, AppJson appJson, String ptag) {
        switch (appJson.type) {
            case 700: // 到家商品详情	700 itemCode
                // Only 700 starts anything, and its intent carries the itemCode but no ptag; every
                // type returns true.
                Intent intent = new Intent(context, AffoProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", appJson.extra.get("itemCode"));
                context.startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Types 800 to 899 run actions instead of opening a screen: 800 hands payNo, payType,
     * businessType and cbFunname to PayLauncher, and 801 reports success to PayManager. Any type
     * returns true, and the ptag is not used.
     */
    private static boolean handleOtherAction(Context context, AppJson appJson, String ptag) {
        switch (appJson.type) {
            case 800: //去支付 payNo payType businessType
                Logger.debug("------------------------>>>>处理800开头其他操作事件");
                PayLauncher.getInstance().startPay(context, appJson.extra.get("payNo"), appJson.extra.get("payType"), appJson.extra.get("businessType"), appJson.extra.get("cbFunname"));
                break;
            case 801: //支付成功回调
                PayManager.getInstance(context).notifySuccess();
                break;
        }

        return true;
    }
}
