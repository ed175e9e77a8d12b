/*
 * Lazily creates one VideoHttpServer; the first call's port binds it and later ports are ignored.
 */
package com.qualelio.vrpdlplayer.modules.main.httpserver.server;

/**
 * 单例模式，
 *
 *
 */
public class ServerSingleton {

	private static VideoHttpServer instance;

	public static VideoHttpServer getInstance(int port){
		if(instance==null){
			instance=new VideoHttpServer(port);
		}
		return instance;
	}
}
