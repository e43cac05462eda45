// Stand-in for the WeChat Open SDK (legacy com.tencent.mm.sdk, no registry serves it): where WeChat's calls arrive.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
