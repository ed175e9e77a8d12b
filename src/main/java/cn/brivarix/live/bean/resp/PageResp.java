package cn.brivarix.live.bean.resp;

public class PageResp {

	public int hasmore;

	/**
	 * Only the value 1 means more pages; anything else ends paging.
	 */
	public boolean hasMore() {
		return hasmore == 1;
	}

}
