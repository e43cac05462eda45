package com.melmeto.android.template.bean.inner;

public class AddrItemInfo {
}
