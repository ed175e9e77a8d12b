package cn.brivarix.live.bean;

/**
 * Advert of the hot list (config "ads"): picture img, click target, jump kind (0 web page,
 * 1 apk download, 2 in-app link) and pos, the number of rooms it follows. Holder type 2.
 */
public class AdItem extends BaseType {

    private String img;
    private String target;
    private int jump;
    /**
     * Counts rooms: 3 places the advert after the third room.
     */
    private int pos;

    public AdItem() {
        // Every advert carries holder type 2 from construction.
        this.holderType = 2;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getJump() {
        return jump;
    }

    public void setJump(int jump) {
        this.jump = jump;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
