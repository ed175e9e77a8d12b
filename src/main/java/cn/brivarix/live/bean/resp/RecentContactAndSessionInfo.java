/*
 * Pairs the messaging SDK's RecentContact with a SessionInfo in one Serializable object.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.SessionInfo;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class RecentContactAndSessionInfo implements Serializable {
    /**
     * Stores both references as given, with no null check on either.
     */
    public RecentContactAndSessionInfo(RecentContact contact, SessionInfo sessionInfo){
        this.contact = contact;
        this.sessionInfo = sessionInfo;
    }
    public RecentContact contact;
    public SessionInfo sessionInfo;
}
