/*
 * Room info for the broadcaster's own stream; the constructor presets the anchor to the cached
 * local user.
 */
package cn.brivarix.live.bean;

/**
 * Description: 主播直播信息
 */
public class AnchorLiveInfo extends SimpleRoomInfo {


    public String tagurl;//头像标签
    public String stream;//推流名称
    public String fms;//推流地址

    public AnchorLiveInfo() {
        this.anchor = LocalUser.getLocalUser();
    }
}
