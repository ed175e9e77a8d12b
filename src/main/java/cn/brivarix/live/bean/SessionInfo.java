package cn.brivarix.live.bean;

public class SessionInfo extends NickHead {
    /**
     * Any value other than 1 counts as no permission.
     */
    public int limit; //0:没有权限  1：有权限
    public int hasfollow; //0:未关注  1：已关注
    // 0拍照或者从照片选择上传，1从服务器下载喜欢的照片上传
    public int openType = 0;
    public String netid;

}
