// Stand-in for the old WeChat Open SDK's BaseResp (com.tencent.mm.sdk), which no registry serves:
// WeChat's answer to a request, with its error code and text.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** The kind of request answered (5: a payment). */
    public abstract int getType();
}
