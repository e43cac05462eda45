/*
 * A page of ProductItem rows with the next offset. Its Data class is reused by
 * BeanProductSearchItemList, so changing it changes both replies.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.ProductItem;

import java.util.List;

public class BeanProductList extends BaseResponse {
    public Data data;

    public static class Data {
        public List<ProductItem> list;
        /**
         * Offset of the next page.
         */
        public int startNum;
    }
}
