package cn.brivarix.live.bean;

public class VerifyWithPhotoStateInfoBean {

    public String ctime;
    /**
     * Values other than 0, 1 or 2 have no meaning here.
     */
    public int status; // 审核状态(int) 0：待审 1：通过  2：拒绝
    public long uid;

    public String authtime; // 审核时间
    /**
     真实姓名,默认为空
     */
    public String name;
    /**
     手机号，默认为空
     */
    public String phone;
    /**
     身份证号码，默认为空
     */
    public String idcard;
    /**
     用于实名认证的审核照片URL地址，默认为空
     */
    public String photo;
}
