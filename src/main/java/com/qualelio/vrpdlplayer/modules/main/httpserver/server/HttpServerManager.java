/*
 * Static start and stop control for the single VideoHttpServer, plus the HTML string that server
 * returns on every response.
 */
package com.qualelio.vrpdlplayer.modules.main.httpserver.server;

import java.io.IOException;

public class HttpServerManager {

	private static  String htmlsource = null;// 没有文件响应的HTML字符串
	public static boolean running = false;//是否运行中
	public static void setHtmlsource(String htmlsource) {
		HttpServerManager.htmlsource = htmlsource;
	}
	public static String getHtmlsource(){
		return htmlsource;
	}

	private static VideoHttpServer videoHttpServer;
	//开启服务，可以设置端口号
	public static void startServer(int port){

		// Only the first call's port takes effect because ServerSingleton reuses its instance;
		// running blocks a second start and stays false if start throws.
		videoHttpServer=ServerSingleton.getInstance(port);
		try {
			if(!running){
				videoHttpServer.start();
				running = true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 关闭服务
	public static void stopServer(){
		if (videoHttpServer != null) {
			videoHttpServer.stop();
			running = false;
		}
	}
}
