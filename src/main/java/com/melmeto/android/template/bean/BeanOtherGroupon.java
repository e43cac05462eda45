package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanOtherGroupon extends BaseResponse {
    public List<Item> data;

    /** An open group of the same offer that can still be joined. */
    public static class Item {
        public String groupOpenId;
        public String nickName;
        public int groupMember;
        public int groupNeedMember;
    }
}
