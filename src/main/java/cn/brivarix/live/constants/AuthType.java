/*
 * Integer codes 0 to 2 name the three login providers; interface fields are implicitly public,
 * static and final.
 */
package cn.brivarix.live.constants;

public interface AuthType {
    int wechat = 0;
    int weibo = 1;
    int qq = 2;
}
