/*
 * Response wrapping a list of FixedContentResp text entries.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class FixedMessageResp {
    public List<FixedContentResp> texts;
}
