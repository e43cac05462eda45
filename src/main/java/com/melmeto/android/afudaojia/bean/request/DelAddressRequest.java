/*
 * Request naming the address to delete by its aid.
 */
package com.melmeto.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class DelAddressRequest extends BaseRequest {
  public long aid;
}
