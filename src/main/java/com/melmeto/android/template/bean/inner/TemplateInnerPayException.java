package com.melmeto.android.template.bean.inner;

/**
 * Event posted when the pay flow is left; screens that wait on it close. Not a Throwable.
 */
public class TemplateInnerPayException {
}
