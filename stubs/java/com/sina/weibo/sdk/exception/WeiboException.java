// Stand-in for the old Sina Weibo SDK (3.x API, not served by any registry): the error handed to
// WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
