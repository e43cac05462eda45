/*
 * Address part of an order preview, holding the consignee name, phone, city, region, building
 * number and map point, all as strings.
 */
package com.melmeto.android.afudaojia.bean;

public class AffoClassOrderPreAddr {
    public String consignee;
    public String consigneePhone;
    public String consigneeCity;
    public String consigneeRegion;
    public String consigneeBuildingNO;
    public String mapPoint;
}
