/*
 * Holds one chat or live message as a plain bean: sender uid, receiver tuid, a tag in cid, several
 * integer type codes, a text body, a creation time, read and success flags, a state code and three
 * spare string fields. The long constructor sets every column including id, while the short one
 * fills defaults for a freshly created message.
 */
package cn.brivarix.live.database;

public class LiveMessage {

	private Long id;
	private long uid;
	private long tuid;
	private String cid;
	private int msgtype;
	/**
	 * Integer code copied from the constructor's from_type argument; it is separate from uid, the
	 * sender id.
	 */
	private int from;
	private int type;
	private int subtype;
	private String body;
	private long createtime;/* 创建时间便于排序 */
	private boolean success;
	private boolean read;/* 消息是否已读 */
	/**
	 * Filled from the long constructor's succss argument, and set to 0 by the short constructor.
	 */
	private int state;
	
	private String field1;
	private String field2;
	private String field3;
	public LiveMessage() {
	}
	
	/**
	 * Parameter names differ from the fields: from and to become uid and tuid, tag becomes cid,
	 * from_type becomes from, target fills success and succss fills state.
	 */
	public LiveMessage(Long id,long from,long to, String tag,int msgtype,int from_type,int type, int subtype,
			String body,long createtime,boolean target,boolean read,int succss,String field1,String field2,String field3) {
		this.id = id;
		uid=from;
		tuid=to;
		cid=tag;
		this.msgtype=msgtype;
		this.from = from_type;
		this.type = type;
		this.subtype = subtype;
		this.body = body;
		this.createtime=createtime;
		this.success=target;
		this.read=read;
		this.state=succss;
		this.field1 = field1;
		this.field2 = field2;
		this.field3 = field3;
	}

	/**
	 * Leaves id null, stamps createtime with the current time in milliseconds, and marks the
	 * message successful, unread and in state 0; LiveMessageManager orders its queries by this
	 * createtime.
	 */
	public LiveMessage(long from,long to, String tag,int msgtype,int from_type,int type, int subtype,
			String body) {
		uid=from;
		tuid=to;
		cid=tag;
		this.msgtype=msgtype;
		this.from = from_type;
		this.type = type;
		this.subtype = subtype;
		this.body = body;
		this.createtime=System.currentTimeMillis();
		this.success=true;
		this.read=false;
	    this.state=0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getTuid() {
		return tuid;
	}

	public void setTuid(long tuid) {
		this.tuid = tuid;
	}

	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	
	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}	
	
	public boolean getRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getField1() {
		return field1;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public String getField2() {
		return field2;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}

	public String getField3() {
		return field3;
	}

	public void setField3(String field3) {
		this.field3 = field3;
	}
}
