package cn.brivarix.live.constants;

/**
 * 用户页面的类型，我的页面和一般人的页面
 */
public enum EUserPageType {
    /**
     * The enum keeps two page kinds apart, MINE and GUEST.
     */
    MINE, // 我的页面
    GUEST // 一般人的页面
}
