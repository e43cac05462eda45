/*
 * Second-level category entry with the same string id and name fields.
 */
package com.melmeto.android.template.bean.inner;

public class CategorySecondItem {
    public String categId;
    public String categName;
}
