/*
 * Wraps a banner list as a list item whose holderType is 0.
 */
package cn.brivarix.live.bean;

import cn.brivarix.live.bean.resp.Banner;

import java.util.List;

public class HotBanner  extends BaseType{
    public List<Banner> banners;
    public HotBanner(List<Banner> banners) {
        // The value 0 tells it apart from LiveRoom, which sets holderType 1.
        this.holderType = 0;
        this.banners = banners;
    }
}
