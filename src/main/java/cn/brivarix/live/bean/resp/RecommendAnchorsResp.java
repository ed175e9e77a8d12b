/*
 * Response holding the list of RecommendAnchor entries.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class RecommendAnchorsResp {
    public List<RecommendAnchor> anchors;
}
