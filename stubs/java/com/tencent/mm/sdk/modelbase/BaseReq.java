// Stand-in for the old WeChat SDK (libammsdk, not served by any registry): common base of the
// requests IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
