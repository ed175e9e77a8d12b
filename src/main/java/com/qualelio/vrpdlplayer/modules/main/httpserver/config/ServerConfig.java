/*
 * Fixed port and server name, plus the upload directory that VideoHttpServer resolves paths
 * against.
 */
package com.qualelio.vrpdlplayer.modules.main.httpserver.config;

public abstract class ServerConfig {
    public static final int PORT = 8899;
    public static final String SERVER_NAME = "MyVRVideo";
    // 作为被动接受数据的服务器时，数据保存的目录
    public static String SAVE_DIR;
}
