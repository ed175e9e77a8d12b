/*
 * A LiveMessage that also carries the IM SDK message object; that field is not among the columns
 * LiveMessageDao writes.
 */
package cn.brivarix.live.database;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class IMLiveMessage extends LiveMessage {
    public IMMessage imMessage;

    public IMLiveMessage(long uid, long tuid, String cid, int msgtype, int from, int type, int subtype, String body) {
        super(uid, tuid, cid, msgtype, from, type, subtype, body);
    }
}
