/*
 * Follower bean whose own uid field hides User.uid, so code holding a User reference reads the
 * other field.
 */
package cn.brivarix.live.bean;

/**
 * des:粉丝bean
 */
public class Fan extends User {
    public long uid;
    public String head;
    public Fan() {
    }
}
