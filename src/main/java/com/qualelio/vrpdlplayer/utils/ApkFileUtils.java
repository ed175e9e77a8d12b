/*
 * Prepares an empty .apk file named by the caller inside a VRAPK folder at the root of external
 * storage. The folder, the file and a readiness flag are published through static fields, which
 * later callers read after createFile has run.
 */
package com.qualelio.vrpdlplayer.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ApkFileUtils {

    public static final String APK_FOLDER_NAME="VRAPK";//创建文件夹名称
    public static boolean apkReady;//判断外部储存空间是否可用
    public static File apkDir=null;//VRAPK文件夹路径
    public static File apkFile=null;//VRAPK文件路径

    public static void createFile(String name) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Set before the folder and file are made. Only unmounted storage or a failed
                // createNewFile turns it back to false, so a file that already exists leaves it
                // true.
                apkReady = true;
                apkDir = new File(Environment.getExternalStorageDirectory() + "/"+APK_FOLDER_NAME+"/");
                apkFile = new File(apkDir + "/"+name+".apk");
                Log.e("csacas",apkDir + "/"+name+".apk");
                if (!apkDir.exists()) {
                    apkDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    try {
                        apkFile.createNewFile();
                    } catch (IOException e) {
                        apkReady=false;
                        e.printStackTrace();
                    }
                }
            } else {
                apkReady=false;
            }
    }


}
