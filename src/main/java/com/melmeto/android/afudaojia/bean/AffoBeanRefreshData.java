/*
 * Simple flag holder whose refresh field starts false until a caller sets it.
 */
package com.melmeto.android.afudaojia.bean;

public class AffoBeanRefreshData {
    public boolean refresh = false;
}
