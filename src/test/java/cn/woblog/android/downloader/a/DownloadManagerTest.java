package cn.woblog.android.downloader.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualelio.vrpdlplayer.modules.main.listener.TagDownloadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.domain.DownloadInfo;

/** A download fetches the URL into its file, reporting progress and completion on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void downloadsUrlToFileWithProgress() throws Exception {
        final byte[] body = new byte[200 * 1024];
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 31);
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                // Read the request head up to the blank line.
                int matched = 0;
                while (matched < 4) {
                    int b = in.read();
                    if (b < 0) break;
                    matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        serving.start();

        String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/video.mp4";
        File target = new File(tmp.getRoot(), "dl/video.mp4");
        c manager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        DownloadInfo info = new DownloadInfo.Builder().setUrl(url).setPath(target.getPath()).build();
        final List<Integer> seen = new ArrayList<>();
        final DownloadInfo watched = info;
        info.setDownloadListener(new TagDownloadListener(new SoftReference<Object>(this)) {
            @Override
            public void onRefresh() {
                seen.add(watched.getStatus());
            }
        });
        manager.download(info);
        assertEquals(info, manager.getDownloadById(url.hashCode()));

        long deadline = System.currentTimeMillis() + 10000;
        while (info.getStatus() != DownloadInfo.STATUS_COMPLETED && info.getStatus() != DownloadInfo.STATUS_ERROR
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.close();

        assertEquals(DownloadInfo.STATUS_COMPLETED, info.getStatus());
        assertEquals(body.length, info.getSize());
        assertEquals(body.length, info.getProgress());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertTrue(seen.contains(DownloadInfo.STATUS_COMPLETED));
        assertEquals(DownloadInfo.STATUS_COMPLETED, (int) seen.get(seen.size() - 1));
    }
}
