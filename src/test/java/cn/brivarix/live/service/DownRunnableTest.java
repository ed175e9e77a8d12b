package cn.brivarix.live.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.brivarix.live.database.DownMessage;

/** A gift download that the server answers with an error page. */
@RunWith(RobolectricTestRunner.class)
public class DownRunnableTest {

    @Test
    public void errorPageFailsAndKeepsTheFile() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gift.zip");
        Files.write(zip.toPath(), "已下载的礼物".getBytes(StandardCharsets.UTF_8));
        DownMessage message = new DownMessage();
        message.setUrl("http://static.live.example/gift/none.zip"); // 404
        final StringBuilder calls = new StringBuilder();
        new DownRunnable(zip, message, new IDownCallBack() {
            public void onDownLoadStart() { calls.append("start "); }
            public void onDownLoadSuccess() { calls.append("success"); }
            public void onDownLoadFailed() { calls.append("failed"); }
        }).run();
        assertEquals("start failed", calls.toString());
        assertEquals("已下载的礼物", new String(Files.readAllBytes(zip.toPath()), StandardCharsets.UTF_8));
    }
}
