package cn.brivarix.live.bean;

/**
 * A lucky-gift reward to show: screen position of the popup, diamonds won and the winner.
 */
public class LuckyGiftBean {

    /**
     * Where the reward popup appears on screen.
     */
    private int x;
    private int y;
    private int rewardDiamonds;
    private String name;
    private String avatar;

    /**
     * All values are fixed here, as there are no setters.
     */
    public LuckyGiftBean(int x, int y, int rewardDiamonds, String name, String avatar) {
        this.x = x;
        this.y = y;
        this.rewardDiamonds = rewardDiamonds;
        this.name = name;
        this.avatar = avatar;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getRewardDiamonds() {
        return rewardDiamonds;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
