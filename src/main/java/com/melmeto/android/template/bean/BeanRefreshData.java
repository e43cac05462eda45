package com.melmeto.android.template.bean;

/**
 * Event that asks the order lists to reload.
 */
public class BeanRefreshData {
}
