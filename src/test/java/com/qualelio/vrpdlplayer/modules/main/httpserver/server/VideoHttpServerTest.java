package com.qualelio.vrpdlplayer.modules.main.httpserver.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.qualelio.vrpdlplayer.modules.main.httpserver.config.ServerConfig;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** A file sent over WiFi lands in the upload directory, which is made when missing; names leaving it are refused. */
@RunWith(RobolectricTestRunner.class)
public class VideoHttpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadIsSavedInUploadDir() throws Exception {
        File sent = tmp.newFile("upload.tmp");
        byte[] content = "frames".getBytes("UTF-8");
        Files.write(sent.toPath(), content);
        File uploadDir = new File(tmp.getRoot(), "MyVRVideo");
        ServerConfig.SAVE_DIR = uploadDir.getAbsolutePath();

        Map<String, String> files = new HashMap<>();
        files.put("file", sent.getAbsolutePath());
        Map<String, String> params = new HashMap<>();
        params.put("file", "clip.mp4");
        VideoHttpServer server = new VideoHttpServer(0);
        server.serve("/", NanoHTTPD.Method.POST, new HashMap<String, String>(), params, files);
        assertArrayEquals(content, Files.readAllBytes(new File(uploadDir, "clip.mp4").toPath()));

        params.put("file", "../escape.mp4");
        server.serve("/", NanoHTTPD.Method.POST, new HashMap<String, String>(), params, files);
        assertFalse(new File(tmp.getRoot(), "escape.mp4").exists());
    }
}
