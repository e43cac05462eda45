/*
 * Abstract generic holder pairing a response code, typed data, desc and tid; it must be subclassed
 * to be used.
 */
package com.melmeto.android.template.bean;

public abstract class BaseResponseBean<T> {
    public int code;
    public T data;
    public String desc;
    public String tid;
}
