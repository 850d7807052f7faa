// Stand-in for the old WeChat Open SDK's BaseReq (com.tencent.mm.sdk), which no registry serves:
// a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
