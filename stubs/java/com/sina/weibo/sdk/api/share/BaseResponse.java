// Stand-in for the old Sina Weibo SDK (3.x API, not served by any registry): the result of a share that
// Weibo hands back (errCode 0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
