/*
 * Member page; hasMore is true only when hasmore is 1.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class FollowFansResp {
    public short hasmore;
    public List<FollowFansMebResp> members;

    public boolean hasMore(){
        return hasmore == 1;
    }
}
