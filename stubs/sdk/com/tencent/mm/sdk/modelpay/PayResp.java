// Stand-in for the old WeChat Open SDK's PayResp (com.tencent.mm.sdk), which no registry serves:
// WeChat's answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    /** 5: the answer to a payment. */
    @Override
    public int getType() {
        return 5;
    }
}
