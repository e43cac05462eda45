package com.dranerel.commonbusinesslib.hotfix.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.bean.PatchBean;

/**
 * The hot-fix patch for the installed version; data is null when there is none.
 */
public class BeanAppPatch extends BaseResponse {
    public PatchBean.Patch data;

    public PatchBean getPatchBean() {
        if (data == null) {
            return null;
        }
        PatchBean bean = new PatchBean();
        bean.obj = data;
        return bean;
    }
}
