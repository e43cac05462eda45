/*
 * Declares an empty public class in this package, with no members.
 */
package com.melmeto.android.template.order.activity;

public class OrderActivityPlaceholder {
}
