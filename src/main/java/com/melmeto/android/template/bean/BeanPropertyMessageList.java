/*
 * A page of MessageItem rows with startNum, in the same shape as BeanLogisAssistantList but as a
 * separate class.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.MessageItem;

import java.util.List;

public class BeanPropertyMessageList extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<MessageItem> list;
    }
}
