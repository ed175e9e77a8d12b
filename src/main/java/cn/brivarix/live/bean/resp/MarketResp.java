/*
 * Serializable store listing of CommodityType groups plus level, nextexp, sendexp and nextlevel
 * values, all private and reached through plain getters and setters.
 */
package cn.brivarix.live.bean.resp;

import java.io.Serializable;
import java.util.List;

public class MarketResp implements Serializable {

	private List<CommodityType> store;
	private int level;
	private int nextexp;
	private int sendexp;
	private int nextlevel;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNextexp() {
		return nextexp;
	}

	public void setNextexp(int nextexp) {
		this.nextexp = nextexp;
	}

	public int getNextlevel() {
		return nextlevel;
	}

	public void setNextlevel(int nextlevel) {
		this.nextlevel = nextlevel;
	}

	public int getSendexp() {
		return sendexp;
	}

	public void setSendexp(int sendexp) {
		this.sendexp = sendexp;
	}

	/**
	 * Returns the held list itself, so changes the caller makes to it show in this object.
	 */
	public List<CommodityType> getStore() {
		return store;
	}

	/**
	 * Keeps the passed reference, not a copy made here.
	 */
	public void setStore(List<CommodityType> store) {
		this.store = store;
	}
}
