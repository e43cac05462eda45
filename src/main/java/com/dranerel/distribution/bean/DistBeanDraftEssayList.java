/*
 * Carries data in BeanDistFindText.Data: a startNum and an EssayInfo list.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 草稿日记列表, paged like BeanDistFindText
 */
public class DistBeanDraftEssayList extends BaseResponse {
    public BeanDistFindText.Data data;
}
