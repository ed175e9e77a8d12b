// Stand-in for the old WeChat SDK (libammsdk, not served by any registry): the app's entry screen
// that takes WeChat's answers (IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
