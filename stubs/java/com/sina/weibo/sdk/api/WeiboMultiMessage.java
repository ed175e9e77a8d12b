// Stand-in for the old Sina Weibo SDK (3.x API, not served by any registry): the message of a share
// request.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public BaseMediaObject mediaObject;
}
