// Stand-in for the old WeChat SDK (libammsdk, not served by any registry): WeChat Pay's answer to a
// PayReq (errCode 0 paid, -2 cancelled by the user), with the request's prepayId and extData.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;
}
