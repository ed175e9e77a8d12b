/*
 * Downloads one URL into a target file on a pool thread and reports through IDownCallBack:
 * onDownLoadStart first, then success or failure. Content is not checked here, so verifying the
 * file is left to the caller's callback.
 */
package cn.brivarix.live.service;

import android.text.TextUtils;
import android.util.Log;

import cn.brivarix.live.database.DownMessage;
import cn.brivarix.live.util.network.HttpUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownRunnable implements Runnable {

    private static final String TAG = DownRunnable.class.getSimpleName();


    private File mTargetFile;

    private DownMessage config;
    private IDownCallBack callBack;

    /**
     * The callback may be null; each call site checks it before use.
     */
    public DownRunnable(File target, DownMessage config, IDownCallBack callBack) {
        this.mTargetFile = target;
        this.config = config;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // A null config reports failure without a start; a URL that is empty or blank after
        // trimming returns after onDownLoadStart with no further callback.
        if (config == null) {
            if (callBack != null) {
                callBack.onDownLoadFailed();
            }
        } else {
            if (callBack != null) {
                callBack.onDownLoadStart();
            }

            String urlStr = config.getUrl();
            if (!TextUtils.isEmpty(urlStr)) {
                urlStr = urlStr.trim();
                if (!TextUtils.isEmpty(urlStr)) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    final Request request = new Request.Builder()
                            .url(urlStr)
                            .build();
                    try {

                        // execute() blocks this pool thread until the response headers arrive; a
                        // connection error lands in the outer catch and is reported as a failure.
                        Response response = HttpUtils.getClient().newCall(request).execute();
                        byte[] bytes = new byte[8 * 1024];
                        int length = 0;
                        long fileLength = 0;
                        long currentLength = 0;
                        try {
                            inputStream = response.body().byteStream();
                            fileLength = response.body().contentLength();
                            // An error status (e.g. a 404 page) is a failure and leaves the target file as it was.
                            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                            // The output stream opens only after the status check, so an error
                            // response leaves an existing file untouched, while a successful one
                            // overwrites it from the start.
                            fileOutputStream = new FileOutputStream(mTargetFile);
                            while ((length = inputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, length);
                                currentLength += length;
                                // Progress is only logged. contentLength() is -1 when the length
                                // is unknown, which makes the figure negative; with a known
                                // length, 4096 of 16384 bytes logs 25.
                                Log.d(TAG, "progress=" + (int) (currentLength * 1.0f / fileLength * 100f));
                            }
                            fileOutputStream.flush();
                            // The caller's MD5 check still catches a body that arrived damaged.
                            if (callBack != null) {
                                callBack.onDownLoadSuccess();
                            }
                            Log.d(TAG, "文件下载成功 url:" + config.getUrl());
                        } catch (Exception e) {
                            Log.d(TAG, "文件下载失败 url:" + config.getUrl());
                            if (callBack != null) {
                                callBack.onDownLoadFailed();
                            }
                        } finally {
                            // Both streams are closed whatever the outcome, and close errors are
                            // ignored because the result has already been reported.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {

                                }
                            }
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "io excpetion url:" + config.getUrl());
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onDownLoadFailed();
                        }
                    }
                }
            }
        }
    }
}
