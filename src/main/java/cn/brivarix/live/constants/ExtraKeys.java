package cn.brivarix.live.constants;

/**
 * QIM_APP_ID is the cloud messaging SDK AppID, typed as Integer.
 */
public interface ExtraKeys {
    // 云通信 SDK AppID
    Integer QIM_APP_ID = 0;
}
