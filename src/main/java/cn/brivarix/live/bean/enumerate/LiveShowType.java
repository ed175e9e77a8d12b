package cn.brivarix.live.bean.enumerate;

/**
 * Discovery list tabs; the constant names stay lower-case as declared.
 */
public enum LiveShowType {

    hot, ///发现 热门
    follow, //发现 关注
    lasted //发现最新
}
