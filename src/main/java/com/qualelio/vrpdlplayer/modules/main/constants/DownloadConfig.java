/*
 * Download-related constants; DOWNLOAD_DIR is computed once, when the class is first used, from
 * the external storage root plus "download".
 */
package com.qualelio.vrpdlplayer.modules.main.constants;

import android.os.Environment;

public class DownloadConfig {

    public static final String APP_NAME = "QualeLio";

    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "download";

    public static final String DOWNLOAD_ACTIVITY_CLASS = "com.qualelio.vrpdlplayer.modules.video.down.DownloadManageActivity";

    public static final String DEFAULT_CODE = "123456789";

    public static final String END_FLAG = "end";

    public static final int MAX_DOWNLOAD_TASKS = 3;//downloadqueue最大任务数
}
