package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseRequest;

/**
 * 提交订单条件
 */
public class OrderCommitParam extends BaseRequest{
    /**
     * Same fields as AffoClassOrderCreateParam but with no accessors. Changing one class does not
     * change the other, so keep the two aligned.
     */
    public String deliveryMethod;       //配送方式 1=配送到家 2=店内自提 3=上门自提
    public String storeId;              //当前门店id
    public String consignee;            //收货人
    public String consigneePhone;       //收货人电话
    public String consigneeCity;        //收货地址-市
    public String consigneeRegion;      //收货地址-县`区
    public String consigneeBuildingNO;  //收货地址-门牌号
    public String mapPoint;             //收货地址-一公里内的选点地址 GPS_NE,GPS_NS
    public String productCodeInfo;      //选中productCode集合(splite ',')
    public String productNumberInfo;    //选中productNumber(glite ',')
    public String remark;               //备注
    public String outOfStockInfo;       //缺货方式
}
