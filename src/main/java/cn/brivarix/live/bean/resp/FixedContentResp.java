/*
 * Single content string, one entry of FixedMessageResp texts.
 */
package cn.brivarix.live.bean.resp;

public class FixedContentResp {
    public String content;
}
