/*
 * Plain row model for one product in search results, with price kept as a string while stockCount
 * is an int.
 */
package com.melmeto.android.afudaojia.bean;

public class AffoBeanProductItem {
    public String itemCode;
    public String title;
    public String price;
    public String pprd;
    public String mainUri;
    public int stockCount;

    public AffoBeanProductItem() {
    }
}
