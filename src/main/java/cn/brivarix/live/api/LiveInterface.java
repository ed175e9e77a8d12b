/*
 * Names the SDK's integration areas as no-argument methods, one each for sharing, streaming,
 * login, payment, authorization, configuration, event reporting and account binding.
 */
package cn.brivarix.live.api;

public interface LiveInterface {

    /**
     * 分享
     */
    void Share();

    /**
     * 推流接口
     */
    void Push();

    /**
     * 登录
     */
    void Login();

    /**
     * 支付
     */
    void Pay();

    /**
     * 授权
     */
    void Auth();

    /**
     * SDK相关的一些配置
     */
    void Config();

    /**
     * 自定义事件埋点
     */
    void EventReport();

    /**
     * 绑定微信账户
     */
    void BindWxAccount();

}
