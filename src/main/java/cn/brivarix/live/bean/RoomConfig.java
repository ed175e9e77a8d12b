/*
 * Plain holder of per-room settings with defaults that apply until something calls a setter.
 * ConfigFromServer keeps one as its room field, and its getHeartImg reads the first image of the
 * heart setting.
 */
package cn.brivarix.live.bean;

/**
 * 一些直播房间配置
 *
 */
public class RoomConfig {

    private int camera = 0;
    private int comment = 1;
    private int gift = 1;
    private int giftinterval = 1;
    /**
     * Null until set. ConfigFromServer.getHeartImg checks it, and the list inside it, for null
     * before reading.
     */
    private HeartImg heart;

    private String notice = "星光直播提倡绿色文明直播，网警24小时在线巡查，直播内容涉及吸烟、低俗、色情、暴露等都将直接封号。";
    private int shareinterval = 300;
    private String title = "";
    /**
     * Unlike the other fields it is public, has no getter or setter and defaults to 50.
     */
    public int star = 50;     // 得多少个点赞会申请一次房间状态

    public int getCamera() {
        return camera;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getGiftinterval() {
        return giftinterval;
    }

    public void setGiftinterval(int giftinterval) {
        this.giftinterval = giftinterval;
    }

    public HeartImg getHeart() {
        return heart;
    }

    public void setHeart(HeartImg heart) {
        this.heart = heart;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getShareinterval() {
        return shareinterval;
    }

    public void setShareinterval(int shareinterval) {
        this.shareinterval = shareinterval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
