/*
 * Serializable credential fields. User extends this class and declares its own uid and qnettoken,
 * which hide these two.
 */
package cn.brivarix.live.bean;

import java.io.Serializable;

public class Verify implements Serializable {

    public long uid; // 用户ID
    public String token; // uid对应token
    public String privdata; // 易盾校验皮交
    public String expire; // 用户有效期
    public String qnettoken;// 七陌秘钥，用于登陆七陌SDK
}
