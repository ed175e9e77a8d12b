/*
 * Embedded NanoHTTPD server that answers GET with HttpServerManager's HTML string and treats any
 * other method as an upload. Each received file is copied into ServerConfig.SAVE_DIR under the
 * "file" parameter's name, skipping paths outside that directory, then the same HTML is returned.
 */
package com.qualelio.vrpdlplayer.modules.main.httpserver.server;

import com.qualelio.vrpdlplayer.modules.main.httpserver.config.DirectoryUtils;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.ServerConfig;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class VideoHttpServer extends NanoHTTPD {

	public VideoHttpServer(int port) {
		super(port);
	}

	//响应请求
	@Override
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> params, Map<String, String> files) {

		if (Method.GET.equals(method)) {
			return newFixedLengthResponse(HttpServerManager.getHtmlsource());
		} else {
			FileInputStream mInputStream;
			// Every entry is written to the same savePath, so with several files a later one
			// replaces an earlier one. A failed copy prints its stack trace and the loop
			// continues.
			for (String key : files.keySet()) {

				try {
					String savePath = ServerConfig.SAVE_DIR + "/" + params.get("file");
					if (!isInsideSaveDir(savePath)) {
						continue;
					}
					mInputStream = new FileInputStream(files.get(key));
					//执行上传操作
					byte[] buffer = new byte[1024]; // Adjust if you want
					int bytesRead;
					FileOutputStream randomAccessFile = null;
					randomAccessFile = new FileOutputStream(DirectoryUtils.getFile(savePath));
					while ((bytesRead = mInputStream.read(buffer)) != -1) {
						randomAccessFile.write(buffer, 0, bytesRead);
					}
					randomAccessFile.close();
					mInputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			//返回文件上传的结果，这里暂时先返回请求字符串HTML提示语
			return newFixedLengthResponse(HttpServerManager.getHtmlsource());
		}
	}

	/**
	 * True only if the canonical target lies strictly below the canonical save directory. For
	 * example, with SAVE_DIR /data/up, the name a.mp4 passes while ../x resolves to /data/x and
	 * fails. The appended separator keeps a sibling like /data/upload from matching.
	 */
	private static boolean isInsideSaveDir(String path) throws IOException {
		String base = new File(ServerConfig.SAVE_DIR + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base) && target.length() > base.length();
	}
}
