/*
 * Top-level category entry with a string id and a display name.
 */
package com.melmeto.android.template.bean.inner;

public class CategoryMainItem {
    public String categId;
    public String categName;
}
