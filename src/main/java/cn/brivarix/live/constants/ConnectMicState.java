package cn.brivarix.live.constants;

/**
 * The states run in order from INIT through REQUESTED and AGREE to CONNECTED.
 */
public enum ConnectMicState {
    INIT,//初始状态
    REQUESTED,//请求连麦
    AGREE,//同意连麦
    CONNECTED;//连麦中
}
