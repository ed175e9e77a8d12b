// Stand-in for the old Sina Weibo SDK (3.x API, not served by any registry): the receiver of share
// results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
