/*
 * Response holding a list of SessionInfo entries.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.SessionInfo;

import java.util.List;

public class SessionInfoResp {
    public List<SessionInfo> infos;
}
