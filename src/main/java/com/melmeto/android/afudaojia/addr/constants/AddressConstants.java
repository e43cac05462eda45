/*
 * Intent extra keys under which address screens pass results back; the list screen puts a picked
 * address under resultAddressKey.
 */
package com.melmeto.android.afudaojia.addr.constants;

public class AddressConstants {

    /**
     * 返回值中地址的key
     */
    public static final String resultAddressKey = "RESULT_ADDRESS";

    /**
     * 返回值中地址id的key
     */
    public static final String resultAidKey = "RESULT_AID";
}
