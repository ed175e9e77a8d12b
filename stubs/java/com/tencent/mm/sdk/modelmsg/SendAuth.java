// Stand-in for the old WeChat SDK (libammsdk, not served by any registry): the login request and
// the reply WeChat would hand back with its one-time code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /**
     * Unlike the WeChat SDK, Resp here does not extend BaseResp, so it carries no errCode.
     */
    public static class Resp {
        public String code;
    }
}
