package com.dranerel.lib.report.bean;

/**
 * Tags are dot-separated three-part codes, and those with %d are filled with String.format before
 * reporting. In the 1102%d tags the digit joins the first part, so String.format(PTAG_GET_CODE, 1)
 * gives "11021.1.1". %1$d and %2$d take arguments by position, so String.format(PTAG_MAIN_SORT, 2,
 * 5) gives "13014.2.5". In PTAG_MY_OTHER and PTAG_TAKE_MY_ITEM the number fills the middle part
 * instead, so 3 gives "11016.3.1". PPRD_FORMAT uses %S, which upper-cases both arguments: "ab" and
 * "cd" give "OT.AB-IN.CD". The RD_ values are first parts of tags; for example, RD_MATERNAL_CHILD
 * "13008" heads the PTAG_AFFO_ banner, search and category tags.
 */
public class ReportEventCode {


    /** 用户登录 机构码 */
    public final static String PTAG_LOGIN = "11021.1.1";
    /** 用户注册 机构码 */
    public final static String PTAG_REGISTER = "11021.1.2";
    /** 发送验证码 机构码 */
    public final static String PTAG_GET_CODE = "1102%d.1.1";
    /** 获取验证码 机构码 */
    public final static String PTAG_GET_MSG_CODE = "1102%d.1.2";
    /** 提交 机构码 */
    public final static String PTAG_COMMIT = "1102%d.1.3";
    /** 忘记密码 机构码 */
    public final static String PTAG_FORGET_PWD = "11021.1.3";


    /** 点击搜索页面热门搜索关键词  机构码 */
    public final static String PTAG_SERCH_HOT = "11006.1.%d";
    /** 点击搜索历史记录关键词  机构码 */
    public final static String PTAG_SERCH_HISTORY = "11006.2.%d";
    /** 点击搜索结果页Tab  机构码 */
    public final static String PTAG_SERCH_RESULT_TAB = "11006.3.%d";
    /** 点击商品  机构码 */
    public final static String PTAG_SERCH_PRODUCT_CLICK = "13006.1.%d";




    /** 进入购物车页面  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_CART = "11007.1.1";
    /** 购物车-加入购物车  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_ADD_CART = "11007.1.2";
    /** 加入购物车-立即支付  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_PAY = "11007.1.3";
    /** 购物车-加入收藏  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_ADD_COLLECTION = "11007.1.4";
    /** 购物车-取消收藏  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_REMOVE_COLLECTION = "11007.1.5";
    /** 购物车-分享  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_SHARE = "11007.1.6";
    /** 购物车-分享渠道  机构码 */
    public final static String PTAG_PRODUCT_DETAIL_SHARE_TYPE = "11007.3.%d";



    /** 个人中心-订单管理-全部  机构码 */
    public final static String PTAG_MY_ORDER = "11016.1.%d";
    /** 个人中心-优惠券  机构码 */
    public final static String PTAG_MY_COUPON = "11016.3.%d";
    /** 个人中心-修改密码  机构码 */
    public final static String PTAG_MDF_PWD = "11016.14.1";
    /** 个人中心-修改支付密码  机构码 */
    public final static String PTAG_MDF_PAY_PWD = "11016.14.2";


    /** 首页-处理此格式 机构码 */
    public final static String PTAG_MAIN_SORT = "13014.%1$d.%2$d";


    /** 首页-推送消息  机构码 */
    public final static String PTAG_HOME_MSG = "11013.1.1";
    /** 首页-搜索框  机构码 */
    public final static String PTAG_HOME_SERCH = "13013.4.1";
    /** 首页-品类amp  机构码 */
    public final static String PTAG_CATE = "13013.2.%d";
    /** 首页-限时特价amp  机构码 */
    public final static String PTAG_TAKE_STATISTICS = "11001.2.%d";
    /** 首页-限时特价-商品  机构码 */
    public final static String PTAG_TAKE_LIMIT_REWARD = "11001.4.%d";
    /** 首页-banner  机构码 */
    public final static String PTAG_BANNER = "13013.1.%d";
    /** 首页-品牌名库amp  机构码 */
    public final static String PTAG_GROUPON = "13013.3.1";
    /** 首页-品牌名库  机构码 */
    public final static String PTAG_MAIN_BRAND = "13015.1.%d";
    /** 搜索  机构码 */
    public final static String PTAG_SERCH = "13015.2.1";
    /** 首页-品牌名库-商品  机构码 */
    public final static String PTAG_GROUPON_ITEM = "13014.1.%d";
    /** 商品详情页-浏览量 机构码 */
    public final static String PTAG_PRODUCT_DETAIL_RECOMMEND = "13007.2.%d";
    /** 首页-大家都在买  机构码 */
    public final static String PTAG_HOT_PRODUCT = "13013.3.%d";
    /** 首页-限时特价  机构码 */
    public final static String PTAG_TAKE_SHARE = "11001.3.%d";
    /** 首页-限时幸运抽  机构码 */
    public final static String PTAG_TAKE_HOME_LUCKY_DRAW = "11001.7.1";
    /** 首页-家都在买-商品  机构码 */
    public final static String PTAG_TAKE_HOME_PRODUCT = "11001.6.%d";
    /** 首页-号外amp  机构码 */
    public final static String PTAG_TAKE_ENTRY = "13013.5.1";
    /** 首页-号外  机构码 */
    public final static String PTAG_TAKE_HOME_CATE = "11001.5.%d";

	/*********************************返利购*********************************/

    /** 点击搜索进入搜索页面  机构码 */
    public final static String PTAG_TAKE_SEARCH = "11001.1.1";
    /** 点击搜索结果搜索关键词  机构码 */
    public final static String PTAG_TAKE_SEARCH_HOT = "11002.1.%d";
    /** 点击搜索分类结果列表item的关键词分类  机构码 */
    public final static String PTAG_TAKE_SEARCH_RESULT_CATE = "11002.2.%d";
    /** 点击搜索分类结果列表item的单个商品分类  机构码 */
    public final static String PTAG_TAKE_SEARCH_RESULT_PRODUCT = "11002.3.%d";
    /** 点击搜索页面全部分类tag  机构码 */
    public final static String PTAG_TAKE_CATE = "11001.1.2";
    /** 点击搜索页面全部分类tag的一级二级结果列表item  机构码 */
    public final static String PTAG_TAKE_CATE_PAGE = "11003.%1$d.%2$d";
    /** 点击个人中心  机构码 */
    public final static String PTAG_TAKE_MY_USER = "11005.1.1";
    /** 点击我的分享列表展示item  机构码 */
    public final static String PTAG_TAKE_MY_SHARE_LIST = "11005.2.1";
    /** 点击我的奖励等tag列表展示item  机构码 */
    public final static String PTAG_TAKE_MY_ITEM = "11005.%d.1";
    /** 点击发现频道的挣钱工具  机构码 */
    public final static String PTAG_TAKE_FIND_TOOL = "11004.1.1";
    /** 点击专题和资讯页面中十大热卖活动  机构码 */
    public final static String PTAG_TAKE_FIND_ACTIVITY = "11004.1.2";
    /** 点击分类标签列表展示  机构码 */
    public final static String PTAG_TAKE_FIND_CATE = "11004.2.%d";
    /** 点击资讯页面的社区话题列表展示及导读列表展示  机构码 */
    public final static String PTAG_TAKE_FIND_TEXT = "11004.3.%d";
    /** 首页-图片  机构码 */
    public final static String PTAG_TAKE_BANNER = "13001.1.%d";


	/*********************************本地购*********************************/

    /** 首页-banner点击  机构码 */
    public final static String PTAG_AFFO_BANNER = "13008.2.1";
    /** 孕婴模块搜索  机构码 */
    public final static String PTAG_AFFO_SEARCH = "13008.1.1";
    /** 孕婴模块-分类  机构码 */
    public final static String PTAG_AFFO_CATE = "13008.3.%d";
    /** 孕婴模块-全部分类  机构码 */
    public final static String PTAG_AFFO_ALL_CATE = "13009.%1$d.%2$d";
    /** 搜索热词  机构码 */
    public final static String PTAG_AFFO_SEARCH_HOT = "11010.1.%d";
    /** 条件筛选 机构码 */
    public final static String PTAG_AFFO_SEARCH_PRODUCT = "13010.1.%d";


    /** 订单确认页面-支付 机构码 */
    public final static String PTAG_ORDER_CONFIRM_PAY = "11019.2.1";

    /** 首页-扫描二维码按钮点击  机构码 */
    public final static String PTAG_AFFO_CART = "11011.1.2";
    /** 购物车-加入购物车  机构码 */
    public final static String PTAG_AFFO_ADD_CART = "11011.1.1";
    /** 购物车-去结算  机构码 */
    public final static String PTAG_AFFO_TO_PAY = "11011.1.3";

    /** 订单付款页-支付宝支付  机构码 */
    public final static String PTAG_ORDER_CONFIRM_TO_PAY = "11019.3.1";
    /**
     * This tag shares page code 11019 with PTAG_ORDER_CONFIRM_TO_PAY, and only the middle part, 4
     * instead of 3, tells the two apart. Middle parts 1 and 2 on this page are taken by
     * PTAG_ADDR_SAVE and PTAG_ORDER_CONFIRM_PAY.
     */
    public final static String PTAG_ORDER_CONFIRM_TO_PAY_2 = "11019.4.1";

    /** 购物车-加入分享  机构码 */
    public final static String PTAG_CART_COLLECTION = "11018.2.1";
    /** 购物车-结算  机构码 */
    public final static String PTAG_CART_PAY = "11018.1.1";

    /** 首页-选择地址去保存（地址选择页面）  机构码 */
    public final static String PTAG_ADDR_SAVE = "11019.1.1";

    /** 个人中心-我的  机构码 */
    public final static String PTAG_MY_PRODUCT = "13016.1.%d";
    /** 个人中心-待付款，待发货等  机构码 */
    public final static String PTAG_MY_OTHER = "11016.%d.1";
    /** 个人中心-我要开店  机构码 */
    public final static String PTAG_STORE = "13016.17.1";
    /** 个人中心-改成vip会员amp  机构码 */
    public final static String PTAG_VIP_CARD = "13016.15.1";
    /** 个人中心-我的等级  机构码 */
    public final static String PTAG_PRE_CARD = "13016.16.1";
    /** 个人中心-我的等级 机构码 */
    public final static String PTAG_MY_GRADE= "11016.13.1";
    /** 个人中心-我的签到  机构码 */
    public final static String PTAG_MY_SIGN = "11016.11.1";
    /** 个人中心-我的签到进去-签到  机构码 */
    public final static String PTAG_SIGN_CLICK = "11016.11.2";
    /** 个人中心-我的签到-兑换 机构码 */
    public final static String PTAG_SIGN_EXCHAGE_1 = "11016.11.3";
    /** 个人中心-我的签到-兑换-我知道了 机构码 */
    public final static String PTAG_SIGN_EXCHAGE_2 = "11016.11.4";
    /** 个人中心-头像，昵称 机构码 */
    public final static String PTAG_MY_USERINFO= "11016.12.1";
    /** 个人中心-我的收藏 机构码 */
    public final static String PTAG_MY_COLLECTION = "13017.1.%d";

	/* 页面PV缓存 */
    public static final String PPRD_FORMAT = "OT.%1$S-IN.%2$S";

    /**
     * 孕婴模块
     */
    public static final String RD_MATERNAL_CHILD = "13008";

    /**
     * 美食全球购
     */
    public static final String RD_FOOD = "13011";

    /**
     * 美丽全球购
     */
    public static final String RD_BEAUTY = "13009";

    /**
     * 健康全球购
     */
    public static final String RD_HEALTH = "13010";
}
