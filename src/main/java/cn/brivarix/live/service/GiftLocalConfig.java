package cn.brivarix.live.service;

/**
 * An unpacked gift animation package on disk: its folder and the path of its .json effect
 * description inside it.
 */
public class GiftLocalConfig {

    /**
     * Folder the package was unpacked into.
     */
    public String directory;
    /**
     * Full path of the package's .json effect description.
     */
    public String config;
}
