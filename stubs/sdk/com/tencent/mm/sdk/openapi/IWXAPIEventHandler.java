// Stand-in for the old WeChat Open SDK's IWXAPIEventHandler (com.tencent.mm.sdk), which no
// registry serves: receives what WeChat sends back to the app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
