package com.melmeto.android.template.bean;

/**
 * Event posted after a successful login.
 */
public class BeanRefresh {
}
