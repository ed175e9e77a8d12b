/*
 * Combines a set of shared string key constants with a mutable per-user record holding id, login,
 * avatar, a number, nickname, rank, coin total, and invite and share counts. An instance is built
 * either by one of two constructors, each filling a different subset, or empty and then through
 * setters. Fields that are not set keep Java defaults of null or zero. Getters and setters read
 * and write each field directly with no checks.
 */
package com.qualelio.vrpdlplayer.modules.main.bean;

public class PrefKeys {

    /**
     * Static key strings are shared by the whole class and are separate from the per-instance
     * fields below; no method here reads them.
     */
    public static String KEY_USER_ID = "user_id";
    public static String KEY_USER_LOGIN = "user_login";
    public static String KEY_AVATAR = "avatar";
    public static String KEY_PDL_NUMBER = "pdl_number";
    public static String KEY_PHONE_NUMBER = "phon_number";
    public static String KEY_NICK_NAME = "nick_name";
    public static String KEY_WIFI = "wifi";
    public static String KEY_LODE = "lode";
    public static String AVATAR_PATH = "avatar_path";
    public static String STORED_FLAG = "stored_flag";
    public static String IS_LOGGED_IN = "is_logged_in";
    public static String SHARE_FLAG = "share_flag";
    private String user_id;
    private String user_login;
    private String avatar;
    private String pdl_number;
    private String nick_name;
    private int rank;
    private long gain_coin;
    private int invite_num;
    private int share_num;

    /**
     * Sets id, avatar, nickname and the four numeric fields; user_login and pdl_number stay null.
     */
    public PrefKeys(String userId, String avatar, String nickName, int rank, long gainCoin, int inviteNum, int shareNum) {
        super();
        this.user_id = userId;
        this.avatar = avatar;
        this.nick_name = nickName;
        this.rank = rank;
        this.gain_coin = gainCoin;
        this.invite_num = inviteNum;
        this.share_num = shareNum;
    }

    /**
     * Leaves every field null or zero, so callers must fill it through the setters.
     */
    public PrefKeys() {

    }

    public String getPdl_number() {
        return pdl_number;
    }

    public void setPdl_number(String pdl_number) {
        this.pdl_number = pdl_number;
    }

    /**
     * Sets identity fields only; nick_name stays null and rank, gain_coin, invite_num and
     * share_num stay 0.
     */
    public PrefKeys(String userId, String userLogin, String avatar, String pdlNumber) {
        super();
        this.user_id = userId;
        this.user_login = userLogin;
        this.avatar = avatar;
        this.pdl_number = pdlNumber;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String userId) {
        this.user_id = userId;
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String userLogin) {
        this.user_login = userLogin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nickName) {
        this.nick_name = nickName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getGain_coin() {
        return gain_coin;
    }

    public void setGain_coin(long gainCoin) {
        this.gain_coin = gainCoin;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(int inviteNum) {
        this.invite_num = inviteNum;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int shareNum) {
        this.share_num = shareNum;
    }
}
