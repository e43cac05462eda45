/*
 * Request model for creating an order. It gathers the delivery method, store, consignee contact
 * and address, map point, selected products with their quantities, stock-shortage handling and a
 * remark. Every field is a public String whose getter and setter read or assign it directly with
 * no checks, so field access and the accessors are interchangeable. toString prints all twelve
 * fields, contact details included.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseRequest;

/**
 * 订单生成. 参数
 */

public class AffoClassOrderCreateParam extends BaseRequest {
    /**
     * Holds the numeric code as text, so compare it with "1", "2" or "3" rather than with
     * integers.
     */
    public String deliveryMethod;      //配送方式 1=配送到家 2=店内自提 3=上门自提
    public String storeId;             //当前门店id
    public String consignee;           //收货人
    public String consigneePhone;      //收货人电话
    public String consigneeCity;       //市
    public String consigneeRegion;     //县／区
    public String consigneeBuildingNO; //门牌号
    /**
     * Both coordinates travel in this single string, joined by a comma.
     */
    public String mapPoint;            //一公里内的选点地址 GPS_NE,GPS_NS
    /**
     * Several product codes are packed into one comma-joined string, e.g. "A01,B02", and
     * productNumberInfo holds the quantities the same way, e.g. "2,1".
     */
    public String productCodeInfo;     //选中productCode集合(splite ',')
    public String productNumberInfo;   //选中productNumber(glite ',')
    public String outOfStockInfo;      //缺货方式
    public String remark;              //备注


    /**
     * The explicit super() call adds nothing beyond the implicit one, and all fields start null.
     */
    public AffoClassOrderCreateParam() {
        super();
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    /**
     * Setters store the given value as is, null included; nothing limits it to the three codes.
     */
    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public String getConsigneeRegion() {
        return consigneeRegion;
    }

    public void setConsigneeRegion(String consigneeRegion) {
        this.consigneeRegion = consigneeRegion;
    }

    public String getConsigneeBuildingNO() {
        return consigneeBuildingNO;
    }

    public void setConsigneeBuildingNO(String consigneeBuildingNO) {
        this.consigneeBuildingNO = consigneeBuildingNO;
    }

    public String getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(String mapPoint) {
        this.mapPoint = mapPoint;
    }

    public String getProductCodeInfo() {
        return productCodeInfo;
    }

    public void setProductCodeInfo(String productCodeInfo) {
        this.productCodeInfo = productCodeInfo;
    }

    public String getProductNumberInfo() {
        return productNumberInfo;
    }

    public void setProductNumberInfo(String productNumberInfo) {
        this.productNumberInfo = productNumberInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOutOfStockInfo() {
        return outOfStockInfo;
    }

    public void setOutOfStockInfo(String outOfStockInfo) {
        this.outOfStockInfo = outOfStockInfo;
    }


    /**
     * Prints remark before outOfStockInfo, the reverse of their declaration order, and a null
     * field appears as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "AffoClassOrderCreateParam{" +
                "deliveryMethod='" + deliveryMethod + '\'' +
                ", storeId='" + storeId + '\'' +
                ", consignee='" + consignee + '\'' +
                ", consigneePhone='" + consigneePhone + '\'' +
                ", consigneeCity='" + consigneeCity + '\'' +
                ", consigneeRegion='" + consigneeRegion + '\'' +
                ", consigneeBuildingNO='" + consigneeBuildingNO + '\'' +
                ", mapPoint='" + mapPoint + '\'' +
                ", productCodeInfo='" + productCodeInfo + '\'' +
                ", productNumberInfo='" + productNumberInfo + '\'' +
                ", remark='" + remark + '\'' +
                ", outOfStockInfo='" + outOfStockInfo + '\'' +
                '}';
    }
}
