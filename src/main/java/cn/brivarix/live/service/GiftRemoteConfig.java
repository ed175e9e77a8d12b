package cn.brivarix.live.service;

/**
 * One gift animation package offered by the server (an item of gift_list): gift id, download URL
 * and the checksum of the zip.
 */
public class GiftRemoteConfig {

    public long gid;
    public String url;
    /**
     * Kept as the text the server sent; nothing here parses it.
     */
    public String checksum;
}
