// Stand-in for the old WeChat SDK (libammsdk, not served by any registry): common base of the
// answers WeChat hands back to the app's entry screens.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
}
