/*
 * Holds the app's fixed names and hosts and builds the web page links it opens. The static block
 * chooses BASE_URL, BASE_URL_SHARE, A_CID and REPORT_REPORT_URL from HOST_STATUS. Each link field
 * below it is then built once, at class load, as BASE_URL_SHARE followed by its private PATH_
 * value. reset() rebuilds the URL_ fields by reflection from their PATH_ twins, so it has to run
 * after BASE_URL_SHARE changes for the links to follow the new host. init() only calls
 * ShareUrls.configureHosts().
 */
package com.dranerel.commonbusinesslib.constants;

import java.lang.reflect.Field;

/**
 * 应用常量类
 *
 */
@SuppressWarnings("unused")
public class AppConstants {
  public static final String APP_NAME = "shopapp";
  /**
   * Only the static block reads this, once at class load; assigning it later changes none of the
   * derived fields by itself.
   */
  public static boolean HOST_STATUS = true;
  public static final String DEBUG_URL = "https://api.shop-platform.example";
  public static final String DEBUG_URL_SHARE = "https://h5.shop-platform.example";
  public static final String PRE_URL = "https://api.shop-platform.example";
  public static final String PRE_URL_SHARE = "https://h5.shop-platform.example";
  public static final String RELEASE_URL = "https://api.shop-platform.example";
  public static final String RELEASE_URL_SHARE = "https://h5.shop-platform.example";
  public static final String DIST_URL = "http://dist.partner-mall.example/"; //分销的域名
  public static final String A_TOKEN = "A-TOKEN";
  public static final String PARA_A_SID = "A-SID";
  public static final String PARA_A_CID = "A-CID";
  public static final String PARA_A_UA = "A-UA";
  public static final String DEBUG_A_CID = "SHOPAPP";
  public static final String RELEASE_A_CID = "SHOPAPP";
  public static final String DEBUG_TAG = "SHOPAPP";
  public static final String COOKIE_TERMINAL = "APP_TERMINAL";
  public static final String REPORT_DEBUG_HOST_URL = "https://api.shop-platform.example/data_report/api/pv/test.jsp";
  public static final String REPORT_RELEASE_URL = "https://api.shop-platform.example/data_report/api/pv/pv.jsp";
  public static final String REPORT_SOURCE = "Shopapp";
  public static final String TOHOME_PROJECT_APP = "app";
  public static final String PROJECT_PRODUCT = "shopapp-product";
  public static final String PROJECT_MARKETING = "shopapp-marketing";
  public static final String PROJECT_USER = "shopapp-user";
  public static final String PROJECT_ORDER = "shopapp-order";
  public static final String PROJECT_REBATE = "shopapp-rebate";
  public static final String PROJECT_CONTENT = "shopapp-content";
  public static final String PROJECT_CRM = "shopapp-crm";
  public static final String SCAN_CODE_DOMAIN_BDEGO = "scan-merchant.example";
  /**
   * Prefix of every share link; getURL and reset read its current value rather than the value it
   * had at class load.
   */
  public static String BASE_URL;
  public static String BASE_URL_SHARE;
  public static String A_CID;
  public static String REPORT_REPORT_URL;

  static {
    // This block must stay above the URL fields: static initializers run in text order, and a link
    // built before BASE_URL_SHARE is set would concatenate null and start with "null". With
    // HOST_STATUS true, all four checks take their first branch.
    if (HOST_STATUS) {
      BASE_URL = DEBUG_URL;
    } else {
      BASE_URL = RELEASE_URL;
    }
    if (HOST_STATUS) {
      BASE_URL_SHARE = DEBUG_URL_SHARE;
    } else {
      BASE_URL_SHARE = RELEASE_URL_SHARE;
    }
    if (HOST_STATUS) {
      A_CID = RELEASE_A_CID;
    } else {
      A_CID = DEBUG_A_CID;
    }
    if (HOST_STATUS) {
      REPORT_REPORT_URL = REPORT_RELEASE_URL;
    } else {
      REPORT_REPORT_URL = REPORT_DEBUG_HOST_URL;
    }
  }

  /**
   * 商品详情地址
   */
  private static String PATH_PRODUCT_DETAIL = "/pro-andriod.html#!/pro-imgs/%s";
  /**
   * The result still holds a %s placeholder that must be filled, for example with String.format,
   * before the link is used; URL_PRODUCT_DETAIL_SPEC and URL_BRAND_DETAILS work the same way.
   */
  public static String URL_PRODUCT_DETAIL = BASE_URL_SHARE + PATH_PRODUCT_DETAIL;
  /**
   * 商品规格参数地址
   */
  private static String PATH_PRODUCT_DETAIL_SPEC = "/pro-andriod.html#!/pro-params/%s";
  public static String URL_PRODUCT_DETAIL_SPEC = BASE_URL_SHARE + PATH_PRODUCT_DETAIL_SPEC;
  /**
   * 品牌详情地址
   */
  private static String PATH_BRAND_DETAILS = "/brand.html#!/brand-details/%s/1";
  public static String URL_BRAND_DETAILS = BASE_URL_SHARE + PATH_BRAND_DETAILS;
  /**
   * 服务原则地址
   */
  private static String PATH_SERVICEURL = "/all-service.html#!/b2c-service";
  public static String URL_SERVICEURL = BASE_URL_SHARE + PATH_SERVICEURL;
  /**
   * 用户反馈地址
   */
  private static String PATH_FEED_BACK = "/feedback.html?appJson={type:600}";
  public static String URL_FEED_BACK = BASE_URL_SHARE + PATH_FEED_BACK;
  /**
   * 参团地址
   */
  private static String PATH_GROUP_ING_BACK = "/groupon.html#!/join-status/";
  /**
   * Ends open, so the full link needs a value appended; URL_GROUPON_SHARE, URLGROUPON_STATUS_SHARE
   * (gbid=), URL_SHARE (#id-) and URL_DIST_SHARE_DRYING_ACHIEVEMENT (g_chan=) are the same.
   */
  public static String URL_GROUP_ING_BACK = BASE_URL_SHARE + PATH_GROUP_ING_BACK;

  /**
   * 活动说明
   */
  private static String PATH_GROUPON_DETAIL_FLOW = "/pro-andriod.html#!/groupon-rule";
  public static String URL_GROUPON_DETAIL_FLOW = BASE_URL_SHARE + PATH_GROUPON_DETAIL_FLOW;

  /**
   * 新邀请好友url
   */
  private static String PATH_INVITE_FRIEND_NEW = "/invitation.html#!/inviter";
  public static String URL_INVITE_FRIEND_NEW = BASE_URL_SHARE + PATH_INVITE_FRIEND_NEW;

  /**
   * 积分说明
   */

  private static String PATH_INTEGRAL_HELP = "/user-level.html?appJson={type:600}#!/explain-bean";
  public static String URL_INTEGRAL_HELP = BASE_URL_SHARE + PATH_INTEGRAL_HELP;

  /**
   * 关于我们
   */
  private static String PATH_ABOUTUSURL = "/about2.html?appJson={type:600}";
  public static String URL_ABOUTUSURL = BASE_URL_SHARE + PATH_ABOUTUSURL;

  /**
   * 帮助
   */
  private static String PATH_HELP = "/help.html?appJson={type:600}";
  public static String URL_HELP = BASE_URL_SHARE + PATH_HELP;

  /**
   * 金币规则
   */
  private static String PATH_GOLD_COINS_RULE = "/goldCoinsRule.html?appJson={type:600}";
  public static String URL_GOLD_COINS_RULE = BASE_URL_SHARE + PATH_GOLD_COINS_RULE;

  /**
   * 拼团分享链接
   */
  private static String PATH_GROUPON_SHARE = "/groupon.html#!/detail/";
  public static String URL_GROUPON_SHARE = BASE_URL_SHARE + PATH_GROUPON_SHARE;

  /**
   * 拼团状态分享链接
   */
  private static String PATH_GROUPON_STATUS_SHARE = "/groupon/grouponitem.html?gbid=";
  /**
   * This name lacks the "URL_" prefix, so the reflection loop in reset() skips it and reset()
   * rebuilds it explicitly after the loop.
   */
  public static String URLGROUPON_STATUS_SHARE = BASE_URL_SHARE + PATH_GROUPON_STATUS_SHARE;

 /**
   * 奖励规则
   */
  private static String PATH_COMMISSION_RULES = "/rebate/commission_rules.html?appJson={type:600}";
  public static String URL_COMMISSION_RULES = BASE_URL_SHARE + PATH_COMMISSION_RULES;

  /**
   * 邀请通知
   */
  private static String PATH_INVITE_FRIED = "/rebate/invite.html?appJson={type:602}";
  public static String URL_INVITE_FRIED = BASE_URL_SHARE + PATH_INVITE_FRIED;
  /**
   * 售后服务
   */
  private static String PATH_AFTER_SALES = "/sale-support.html?appJson={type:600}";
  public static String URL_AFTER_SALES = BASE_URL_SHARE + PATH_AFTER_SALES;
  /**
   * 限时奖励
   */
  private static String PATH_LIMIT_RULES = "/rebate/limitedtime_rules.html?appJson={type:600}";
  public static String URL_LIMIT_RULES = BASE_URL_SHARE + PATH_LIMIT_RULES;
  /**
   * 金币娃娃
   */
  private static String PATH_GOLD_COIN_LOTTERY = "/rebate/roulette.html#!/roulette";
  public static String URL_GOLD_COIN_LOTTERY = BASE_URL_SHARE + PATH_GOLD_COIN_LOTTERY;
  /**
   * 拼团说明
   */
  private static String PATH_INSTRUCTION = "/instruction.html?appJson={type:600}";
  public static String URL_INSTRUCTION = BASE_URL_SHARE + PATH_INSTRUCTION;
  /**
   *  等级特权说明
   */
  private static String PATH_MY_PRIVILEGE_ALL = "/user-level.html?appJson={type:600}#!/explain-level";
  public static String URL_MY_PRIVILEGE_ALL = BASE_URL_SHARE + PATH_MY_PRIVILEGE_ALL;
  /**
   * 成长值规则
   */
  private static String PATH_GROUP_VALUE_RULE = "/user-level.html?appJson={type:600}#!/explain-exp";
  public static String URL_GROUP_VALUE_RULE = BASE_URL_SHARE + PATH_GROUP_VALUE_RULE;
  /**
   * 会员卡说明
   */
  private static String PATH_CARD_RULE = "/user-card.html#!/card-discription";
  public static String URL_CARD_RULE = BASE_URL_SHARE + PATH_CARD_RULE;
  /**
   * 升级为分销商大使页面
   */
  private static String PATH_UPGRADE_TO_DIST = "/rebate/rebate-promote.html#!/index";
  public static String URL_UPGRADE_TO_DIST = BASE_URL_SHARE + PATH_UPGRADE_TO_DIST;
  /**
   * 分销商中心
   */
  private static String PATH_DIST_USERCENTER = "/rebate/account.html";
  public static String URL_DIST_USERCENTER = BASE_URL_SHARE + PATH_DIST_USERCENTER;
  /**
   * 用来在分销商分享商品页展示待分享的商品的URL<br>
   */
  private static String PATH_DIST_SHARE = "/item.jsp";
  public static String URL_DIST_SHARE = BASE_URL_SHARE + PATH_DIST_SHARE;
  /**
   * 用来在分销商商品详情页展示待分享的商品的URL<br>
   */
  private static String PATH_DIST_SHARE_PRODUCT = "/item.html";
  public static String URL_DIST_SHARE_PRODUCT = BASE_URL_SHARE + PATH_DIST_SHARE_PRODUCT;
  /**
   * 普通商品分享的url
   */
  private static String PATH_SHARE = "/item.html#id-";
  public static String URL_SHARE = BASE_URL_SHARE + PATH_SHARE;
  /**
   * 用来在分销商编辑商品页展示待分享的商品的URL
   */
  private static String PATH_DIST_EDIT_PREVIEW = "/sharepage.html";
  public static String URL_DIST_EDIT_PREVIEW = BASE_URL_SHARE + PATH_DIST_EDIT_PREVIEW;
  /**
   * 用来在分销商分享商品页展示待分享的商品的URL 分享的页面
   */
  private static String PATH_DIST_EDIT_SHARE = "/sharepage.jsp";
  public static String URL_DIST_EDIT_SHARE = BASE_URL_SHARE + PATH_DIST_EDIT_SHARE;
  /**
   * 用来在分销商分享名片页展示待分享的商品的URL
   */
  private static String PATH_DIST_SHARE_BUSINESS_CARD = "";

  public static String URL_DIST_SHARE_BUSINESS_CARD = BASE_URL_SHARE + PATH_DIST_SHARE_BUSINESS_CARD;
  /**
   * 分销商内网 成绩分销商的介绍
   */
  private static String PATH_DIST_SHARE_DRYING_ACHIEVEMENT = "/rebate/invitation.html?g_chan=";

  public static String URL_DIST_SHARE_DRYING_ACHIEVEMENT = BASE_URL_SHARE + PATH_DIST_SHARE_DRYING_ACHIEVEMENT;

  /**
   * 促销开始 商品详情页
   */

  private static String PATH_REBATE_DIST_SHARE_PRODUCT =
      "/rebate/item.html";

  public static String URL_REBATE_DIST_SHARE_PRODUCT = BASE_URL_SHARE + PATH_REBATE_DIST_SHARE_PRODUCT;

  /**
   * 我的团队
   */

  private static String PATH_REBATE_DIST_MY_GROUP =
      "/rebate/my-team.html?appJson={type:600}#!/team-list";

  /**
   * Gives the same result as the direct concatenations above. It works at class load only because
   * the static block has already set BASE_URL_SHARE.
   */
  public static String URL_REBATE_DIST_MY_GROUP = getURL(PATH_REBATE_DIST_MY_GROUP);

  public static void init() {
    ShareUrls.configureHosts();
  }

  /**
   * 根据PATH字段重新生成URL字段<br>
   * <b>规则</b> <br>
   * 1. 基本值为PATH_+变量名<br>
   * 2. PATH对应的URL为URL_+变量名<br>
   */
  public static void reset() throws IllegalAccessException {
    Class<?> clz = AppConstants.class;
    // Returns every field declared here, private PATH_ fields and the constants included. Because
    // the caller is this same class, the private ones can be read without setAccessible.
    Field[] fs = clz.getDeclaredFields();
    for (Field f : fs) {
      String key = f.getName();
      // Pairing is by name only: URL_HELP uses PATH_HELP. URLGROUPON_STATUS_SHARE has no "URL_"
      // prefix and is rebuilt separately after the loop.
      if (key != null && key.startsWith("URL_")) {
        try {
          // For example, URL_HELP maps to PATH_HELP. replace() swaps every "URL_" in the name, so
          // a URL field name may contain that text only once.
          String basePathKey = key.replace("URL_", "PATH_");
          Field pathField = clz.getDeclaredField(basePathKey);
          // For a static field, the argument passed to get() is ignored, and so is the one passed
          // to set() below.
          String path = pathField.get(pathField.getName()).toString();
          f.set(key, getURL(path));
        } catch (NoSuchFieldException e) {
          // A URL_ field with no PATH_ twin is only logged and keeps its old value, and the loop
          // goes on with the next field.
          e.printStackTrace();
        }
      }
    }
    URLGROUPON_STATUS_SHARE = getURL(PATH_GROUPON_STATUS_SHARE);
  }

  /**
   * 在分享域名后拼接路径
   */
  public static String getURL(String url) {
    // Plain concatenation with no slash handling, so the path has to begin with "/" itself.
    return BASE_URL_SHARE + url;
  }

}
