/*
 * Holds a page of recharge records with a total count and a more-pages flag.
 */
package cn.brivarix.live.bean;

import java.util.LinkedList;

public class RechargeResp {
		public LinkedList<RechargeRecord> list;
		public int total;
		public boolean hasMore;

		/**
		 * False when list is null or empty.
		 */
		public boolean hasRecords() {
			return (list != null) && !list.isEmpty();
		}
}
