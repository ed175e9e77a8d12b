/*
 * Both constants are lowercase, so name() returns "nickname" and "signature".
 */
package cn.brivarix.live.constants;

// 表示哪一个编辑界面
public enum EditType {
    nickname,
    signature,
}
