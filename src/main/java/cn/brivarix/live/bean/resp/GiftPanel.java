/*
 * Gift panel entry whose hashCode comes from the text gid:count, so gid 5 and count 10 hash as
 * "5:10".
 */
package cn.brivarix.live.bean.resp;

public class GiftPanel {
    public int gid;
    public int price;
    public String name;
    public String image;
    public int count;

    @Override
    public int hashCode() {
        String key = gid + ":" + count;
        return String.valueOf(key).hashCode();
    }
}
