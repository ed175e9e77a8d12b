/*
 * Income summary: avaexp, income, today and withdraw amounts, account binding, URLs and display
 * strings.
 */
package cn.brivarix.live.bean.resp;

import java.io.Serializable;

public class MyIncomeResp  implements Serializable {
	public int avaexp;
	public int income;
	public String incomeurl;
	public int hasaccount;//0没有 1有
	public String account;
	public int today;
	public int withdraw;
	public String total;
	public String tip;
	public String id;
	public String name;
	public String calcurl;
	public int bindwx;

	/**
	 * True only for hasaccount 1; 0 means no account, per the field note.
	 */
	public boolean hasBind(){
		return hasaccount == 1;
	}
}
