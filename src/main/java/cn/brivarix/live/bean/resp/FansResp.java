/*
 * Response holding the list of Fan entries.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.bean.Fan;

import java.util.List;

public class FansResp {
    public List<Fan> fans;
}
