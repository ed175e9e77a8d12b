// Stand-in for the old Sina Weibo SDK (3.x API, not served by any registry): a text to share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
