/*
 * Holds one balance record: amount, order id, time, status and kind.
 */
package cn.brivarix.live.bean;

public class RechargeRecord {
	public int price;
	public String longOid;
	public long ctime;
	public boolean status;

	/**
	 * 1 by default; only the int constructor changes it.
	 */
	public int type = 1;//1 充值，2，提现


	public RechargeRecord() {}

	public RechargeRecord(int type) {
		this.type = type;
	}
}
