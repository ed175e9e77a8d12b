/*
 * List of DynamicDatasBean entries plus an int hasMore page flag.
 */
package cn.brivarix.live.bean.resp;

import java.util.List;

public class DynamicBean {

    public List<DynamicDatasBean> list;
    public int hasMore;
}
