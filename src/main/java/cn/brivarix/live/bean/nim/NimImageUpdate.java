/*
 * Snapshot of an image message by uuid: its attachment, plus the message status and the attachment
 * transfer status taken from the IMMessage.
 */
package cn.brivarix.live.bean.nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public class NimImageUpdate {
    public String  Uuid;
    public MsgAttachment   attachment;  //图片附件,message.getAttachment()
    public MsgStatusEnum  status;   //消息状态(fail, sending, unread), IMMessage.getStatus()
    public AttachStatusEnum attachStatus; //消息附件状态（无，下载中，传输成功，传输失败）, IMMessage.getAttachStatus()
}
