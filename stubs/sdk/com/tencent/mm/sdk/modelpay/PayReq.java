// Stand-in for the old WeChat Open SDK's PayReq (com.tencent.mm.sdk), which no registry serves: a
// request to pay one prepaid order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String extData;
}
