/*
 * Model of a user profile plus static helpers for the signed-in user, whose data is kept as JSON
 * under the key SP_USER. Every static lookup calls getLocalUser, which parses the saved JSON again
 * on each call. A change to a returned object therefore lasts only after commit writes it back.
 * The update helpers load, change fields, commit and return that same object. isLocal and isLogin
 * check against a fresh load each time.
 */
package cn.brivarix.live.bean;

import android.text.TextUtils;

import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.StringUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.Serializable;
import java.util.List;

public class User extends Verify implements Serializable {

    public static final int DEV = -1;
    public static final int FOLLOW = 1;
    public static final int UNFOLLOW = 0;

    /**
     * Holds the last LocalUser parsed by getLocalUser. Each call replaces it, so it never lets a
     * load be skipped.
     */
    protected static LocalUser mUser;

    /**
     * Hides the uid field of Verify, so code that sees this object as a Verify reads a separate
     * field.
     */
    public long uid;
    public int flag;
    public long rid;
    public String nickname;
    public String head; // 普通头像

    public String share_url;
    public String signature; // 个性签名
    public int level; // 直播等级
    public String leveldetail; // 红白升级
    public int rank; // vip等级

    /**
     * The default -1 makes getSexString return an empty string and getSexGender return male.
     */
    public int sex = -1; // 性别，0女，1男,-1不定
    public int hasfollow; // 是否关注
    public int limit; // 私信限制，关注/取关的回复中带回
    public int onlive; // 是否正在直播
    public String openid; // 微信号
    public int auth; //是否实名认证
    public int first;
    public int balance; // 账户余额

    public int followcnt;
    public int fancnt;

    public boolean is_certified;

    public int recvexp; // 累计收入
    public int sendexp; // 累计支出

    public String tag; // 等级标志，比如超级VIP
    public String tagurl;   //等级标志图片地址

    // 注册时初始化属性
    public int nextexp; // 距离下一个等级还需要多少经验

    public int nextlevel; // 下一个等级

    public int test; // 是否是受限的测试账户

    public GuardBean guard;


    /**
     * 网易的云信信息
     */
    public String netid;        // 网易的账号ID
    public String nettoken;     // 网易的账号密码
    public String tnetid;       // 第三方推流ID
    public String location;

    public List<Fan> fans;

    // 用于七陌客服IM
    public String qnettoken;

    public boolean isLocal() {
        return isLocal(this);
    }

    public boolean hasfollow() {
        return hasfollow == 1;
    }

    /**
     * Stores true as 1 and false as 0, the form hasfollow() checks for.
     */
    public void hasfollow(boolean yes) {
        hasfollow = yes ? 1 : 0;
    }

    public boolean isIdentified() {
        return auth == 1;
    }

    /**
     * Maps 1 to 男 and 0 to 女. Any other value, including the default -1, gives an empty string.
     */
    public String getSexString() {
        String sex = "";

        switch (this.sex) {
            case 1:
                sex = "男";
                break;
            case 0:
                sex = "女";
                break;
        }
        return sex;
    }

    /**
     * Any value other than 0, including -1 for unset, falls through to male.
     */
    public String getSexGender() {
        String sex = "male";

        switch (this.sex) {
            case 1:
                sex = "male";
                break;
            case 0:
                sex = "female";
                break;
        }
        return sex;
    }

    /**
     * 获取本地用户信息
     *
     * @return LocalUesr
     */
    public static LocalUser getLocalUser() {

        // Reads SharedPreferences on every call, so edits to an earlier returned object are not
        // seen here unless commit saved them.
        mUser = JsonUtils.parseObject(SPConfigUtil.load("SP_USER"), LocalUser.class);
        // When parsing gives null, a new LocalUser stands in, so this method does not return null.
        if (mUser == null) {
            mUser = new LocalUser();
        }
        return mUser;
    }

    /**
     * 获取本地用户的UID
     *
     * @return 返回UID
     */
    public static long getLocalUid() {
        return ((LocalUser) getLocalUser()).uid;
    }

    /**
     * 获取云信登入信息
     *
     * @return LoginInfo.
     */
    public static LoginInfo getNimLoginInfo() {
        User user = getLocalUser();
        // Returns null unless netid and nettoken are both non-empty and neither is the string "0".
        // For example, netid "0" with any token gives null.
        return user != null && !StringUtils.isEmpty(user.netid) && !user.netid.equals("0")
                && !StringUtils.isEmpty(user.nettoken) && !user.nettoken.equals("0")
                ? new LoginInfo(user.netid, user.nettoken) : null;
    }

    /**
     * 获取客服聊天的token,专为七陌使用
     *
     * @return QimLoginInfo.
     */
    public static QimLoginfo getQimLoginInfo() {
        User user = getLocalUser();
        Logger.i("TAG_ABS_IM_MESSAGE", user.netid);
        // Needs both netid and qnettoken to be non-empty. Unlike getNimLoginInfo, it does not
        // reject the string "0".
        return user != null && StringUtils.isNotEmpty(user.netid)
                && StringUtils.isNotEmpty(user.qnettoken) ? new QimLoginfo(user.netid, user.qnettoken) : null;

    }

    public static boolean isLocal(User user) {
        return user != null ? isLocal(user.uid) : false;
    }

    /**
     * A uid of 0 is never local, even when the saved user also has uid 0. This keeps a blank
     * LocalUser from matching.
     */
    public static boolean isLocal(long uid) {
        if (uid != 0) {
            User user = getLocalUser();
            return user != null && user.uid == uid;
        }
        return false;
    }

    /**
     * 设置本地用户的信息
     *
     * @param user 直播用户
     * @return LocalUser
     */
    public static User updateUser(User user) {

        // Copies a fixed subset of fields onto the saved user. Others, such as token, netid,
        // nettoken, rank and recvexp, keep their saved values.
        LocalUser localuser = getLocalUser();
        // With null input nothing is written and the saved user is returned unchanged.
        if (user != null) {
            localuser.uid = user.uid;
            localuser.balance = user.balance;
            localuser.nickname = user.nickname;
            localuser.head = user.head;

            localuser.fancnt = user.fancnt;
            localuser.followcnt = user.followcnt;
            localuser.sex = user.sex;
            localuser.signature = user.signature;

            localuser.auth = user.auth;
            localuser.tag = user.tag;
            localuser.tagurl = user.tagurl;
            localuser.level = user.level;

            localuser.nextlevel = user.nextlevel;
            localuser.nextexp = user.nextexp;
            localuser.sendexp = user.sendexp;

            localuser.is_certified = user.is_certified;

            // Saves the merged object. Without this the copied fields would live only in the
            // returned instance.
            localuser.commit();
        }
        return localuser;
    }

    /**
     * 更新本地用户的头像
     *
     * @param photo
     *            头像
     * @return LocalUesr
     */
    public static User updateAvatar(String photo) {

        // Loads the saved user, changes only the head and saves it at once.
        LocalUser localuser = getLocalUser();
        localuser.head = photo;
        localuser.commit();
        return localuser;
    }

    /**
     * 更新本地用户的昵称
     *
     * @param nickname
     *            昵称
     * @return LocalUesr
     */
    public static User updateNickname(String nickname) {

        // Loads the saved user, changes only the nickname and saves it at once.
        LocalUser localuser = getLocalUser();
        localuser.nickname = nickname;
        localuser.commit();
        return localuser;
    }

    public void commit() {
        // Serializes this whole object under SP_USER. Called on a plain User, it replaces the
        // saved user with that object's fields, and the next getLocalUser parses them as a
        // LocalUser.
        SPConfigUtil.save("SP_USER", JsonUtils.toJSONString(this));
    }

    public static boolean isLogin() {
        User user = getLocalUser();
        // Signed in means the saved User.uid is positive and the token inherited from Verify is
        // non-empty.
        return user != null && user.uid > 0 && !TextUtils.isEmpty(user.token);
    }

    @Override
    public String toString() {
        return JsonUtils.toJSONString(this);
    }

    @Override
    public int hashCode() {
        // Hashes uid, level, rank and auth joined as text. For example, uid 12, level 3, rank 0
        // and auth 1 give the string "12301".
        return (Long.valueOf(uid).toString() + level + rank + auth).hashCode();
    }

}
