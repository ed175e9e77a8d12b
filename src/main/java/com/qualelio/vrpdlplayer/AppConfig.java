package com.qualelio.vrpdlplayer;

/**
 * App-wide ids of the third-party SDKs: Weibo/QQ app ids, WeChat app id and secret, and the
 * Tencent (GDT) ad app id with its ad-slot ids. The values are placeholders; real keys are
 * filled in when the app is registered with each platform.
 */
public class AppConfig {

    /** Weibo app key (AuthInfo / WeiboShareSDK). */
    public static final String QQ_APP_ID_ONE = "YOUR_WEIBO_APP_KEY";
    /** QQ connect app id (Tencent.createInstance). */
    public static final String QQ_APP_ID_TWO = "YOUR_QQ_APP_ID";

    /**
     * WeChat app id and its secret come from the same registration and are changed together.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /** Tencent GDT ad SDK app id. */
    public static final String TENCENT_APP_ID = "YOUR_GDT_APP_ID";
    /** Banner in the clip page. */
    public static final String EXTRA_AD_POS_ID_ONE = "YOUR_GDT_POS_ID_BANNER";
    /** Interstitial in the VR player. */
    public static final String EXTRA_AD_POS_ID_TWO = "YOUR_GDT_POS_ID_INTERSTITIAL";
    /** Native express ad in the VR player. */
    public static final String EXTRA_AD_POS_ID_THREE = "YOUR_GDT_POS_ID_PLAYER_NATIVE";
    /** Native express ad in the clip feed and after a clip ends. */
    public static final String EXTRA_AD_POS_ID_FOUR = "YOUR_GDT_POS_ID_FEED_NATIVE";
    /** Native express ad in the player exit dialog. */
    public static final String EXTRA_AD_POS_ID_FIVE = "YOUR_GDT_POS_ID_EXIT_DIALOG";
    /** Native express ad in the clip detail list. */
    public static final String EXTRA_AD_POS_ID_SIX = "YOUR_GDT_POS_ID_CLIP_LIST";
}
