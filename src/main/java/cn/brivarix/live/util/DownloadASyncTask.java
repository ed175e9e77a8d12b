/*
 * Downloads one file from a URL on a background thread into a brivarixDownload folder on external
 * storage. When external storage is not mounted, the download cache directory is used instead. A
 * file that already exists is not overwritten, and any I/O error ends the task silently with no
 * result.
 */
package cn.brivarix.live.util;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadASyncTask extends AsyncTask<Void, Void, Void> {

    private String imgHttpUrl;

    public DownloadASyncTask(String imgHttpUrl) {
        this.imgHttpUrl = imgHttpUrl;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            URL url = new URL(imgHttpUrl);
            InputStream inputStream = url.openConnection().getInputStream();

            File base = null;
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                base = Environment.getExternalStorageDirectory();
            } else {
                base = Environment.getDownloadCacheDirectory();
            }

            // 创建本地base文件夹
            File brivarixBaseFile = new File(base.getAbsolutePath()
                    + "/brivarixDownload");
            if (!brivarixBaseFile.exists()) {
                brivarixBaseFile.mkdirs();
            }

            // 创建本地文件
            String fileName = imgHttpUrl.substring(imgHttpUrl.lastIndexOf("/"));
            String filePath = brivarixBaseFile.getAbsolutePath() + fileName;
            File localImgFile = new File(filePath);
            if (!localImgFile.exists()) {
                localImgFile.createNewFile();
                OutputStream outputStream = new FileOutputStream(localImgFile);
                try {
                    int readLen = 0;
                    byte[] buffer = new byte[1024];
                    while ((readLen = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, readLen);
                    }
                    outputStream.flush();
                } catch (IOException e) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                    // A failed copy deletes the partial file, so a later run does not skip it as
                    // already downloaded. The error is then rethrown to the outer catch.
                    localImgFile.delete();
                    throw e;
                }
                outputStream.close();
            }
            inputStream.close();
        } catch (IOException e) {
            return null;
        }
        return null;
    }

}
