package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 晒公司: the companies a promoter can show and share.
 */
public class DistBeanShareCompany extends BaseResponse {
    public List<CompanyInfo> data;

    public static class CompanyInfo {
        public String companyName;
        public String logo;
        public String shareUrl;
    }
}
