/*
 * Response whose data is a list of GrouponNoticeContent entries, with no other members.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.GrouponNoticeContent;

import java.util.List;

public class BeanGrouponNotice extends BaseResponse {
    public List<GrouponNoticeContent> data;
}
