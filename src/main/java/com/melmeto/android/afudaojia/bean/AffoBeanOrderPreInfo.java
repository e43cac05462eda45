/*
 * Response model for the order preview, where data holds the money totals, the store with its
 * delivery choice, the store's promotions and the products being ordered. Every leaf value is a
 * String, including prices, stock counts and codes, so any arithmetic or numeric comparison needs
 * parsing first.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 订单预览信息.
 */
public class AffoBeanOrderPreInfo extends BaseResponse {
    public static class AffoStoreInfo {
        public String    storeId;               //本地门店编号
        public String    displayName;           //本地门店名称
        public String    telephone;             //门店电话
        public String    deliveryMethod;        //配送方式名信息（1=配送到家 2=店内自提 3=上门自提）
        public String    deliveryMethodName;    //配送方式信息（1=配送到家 2=店内自提 3=上门自提）
        public String    deliveryInfo;          //配送时间
    }

    public static class AffoOrderActiveInfo {
        /**
         * The meaning of salesDiscount and ProductCode depends on this code, so read salesType
         * before interpreting either of them.
         */
        public String    salesType;       //活动类型，0表示满赠，1表示满减，2表示铺货，3表示星级商品，4表示单品折扣，5表示成分特供 6 达人用药
        public String    salesActId;       //活动id,可能为空
        public String    salesDiscount;       //活动类型为1时金额，5,时二级分类，6时表示用户id
        public String    ProductCode;       //活动类型为1时金额，4时为商品id ,3时为分类
        public String    saleTypeName;       //活动名称
    }

    public static class AffoOrderProductInfo {
        public String    productCode;        //商品id
        public String    productName;          //商品名称
        public String    price;              //商品当前价格
        public String    preferentialPrice;  //商品原价格
        public String    productPictureUrl;   //商品图片url
        /**
         * A value of "0" marks the item as unbuyable; compare it as a string or parse it first.
         */
        public String    currentNumber;        //商品当前库存（为0时表示不能购买）
        public String    maxBuyCount;        //商品购买上限
    }

    public static class AffoOrderPreInfo {
        public String    commodityPrice;                            //商品总金额
        /**
         * Together with deliverFee and commodityPrice these are display strings; totelPrice is
         * supplied separately rather than computed here.
         */
        public String    preferentialFee;                           //优惠金额
        public String    deliverFee;                                //运费
        public String    totelPrice;                                //实收金额
        public String    note;                                      //备注

        public AffoStoreInfo storeInfo;                             //门店信息
        public ArrayList<AffoOrderActiveInfo> activeList;             //本地门店活动信息
        public ArrayList<AffoOrderProductInfo> productList;           //商品信息
    }
    public AffoOrderPreInfo data;                               //订单详情
}
