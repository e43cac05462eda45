/*
 * Request for addresses, scoped by a store id.
 */
package com.melmeto.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class GetAddressRequest extends BaseRequest {

    public String storeId;
}
