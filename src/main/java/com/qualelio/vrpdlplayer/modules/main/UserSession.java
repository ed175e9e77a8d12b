/*
 * Keeps the current user's login data in memory: ids, login type, display name, tokens, avatar and
 * a coin count. getInstance lazily creates one shared instance, while the public constructor still
 * allows separate ones, and copy moves every field from one instance to another. A session counts
 * as logged in exactly when its uid is non-empty, so reset also acts as logging out.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.text.TextUtils;

public class UserSession {

    private static UserSession instance;

    private String uid;
    private String loginType;
    private String name;
    private String accessToken;
    private String refreshToken;
    private String avatar;
    private long coins;


    public UserSession() {
        reset();
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Puts every field back to its signed-out default (empty strings, login type "third" and 0
     * coins), which makes getLoginState return false.
     */
    public void reset() {
        uid = "";
        loginType = "third";
        name = "";
        accessToken = "";
        refreshToken = "";
        avatar = "";
        coins = 0;
    }

    /**
     * Copies every field from u into this session; u must not be null.
     */
    public void copy(UserSession u) {
        uid = u.getUid();
        loginType = u.getLoginType();
        name = u.getName();
        accessToken = u.getAccessToken();
        refreshToken = u.getRefreshToken();
        avatar = u.getAvatar();
        coins = u.getCoins();
    }

    /**
     * True when uid is neither null nor empty, since TextUtils.isEmpty checks both.
     */
    public boolean getLoginState(){
        if (TextUtils.isEmpty(uid)) {
            return false;
        } else {
            return true;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "access_token='" + accessToken + '\'' +
                ", uid='" + uid + '\'' +
                ", login_type='" + loginType + '\'' +
                ", nickname='" + name + '\'' +
                ", refresh_token='" + refreshToken + '\'' +
                ", avatar='" + avatar + '\'' +
                ", coins=" + coins +
                '}';
    }
}
