package cn.brivarix.live.bean.resp.base;

import cn.brivarix.live.util.JsonUtils;

/**
 * What a commodity payment bought, carried as JSON {"type":..,"gid":..} in the payment's extra
 * data and posted with EVENT_BUY_COMMODITY_SUCCESS.
 */
public class CommodityPayData {

    /**
     * Together with gid, names the commodity bought.
     */
    private int type;
    private int gid;

    /** Null when the text is not such JSON. */
    public static CommodityPayData parse(String text) {
        return JsonUtils.parseObject(text, CommodityPayData.class);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }
}
