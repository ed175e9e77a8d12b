/*
 * Response holding a list of GiftRemoteConfig entries in gift_list.
 */
package cn.brivarix.live.bean.resp;

import cn.brivarix.live.service.GiftRemoteConfig;

import java.util.List;

public class GiftConfigResp {
    public List<GiftRemoteConfig> gift_list;
}
