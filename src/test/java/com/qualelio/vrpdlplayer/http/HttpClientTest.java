package com.qualelio.vrpdlplayer.http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older screens' form requests (/home, /inv): encoded form out, body or failure back. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void postsEncodedFormAndDeliversBody() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer(200, "{\"code\":200,\"data\":\"[]\"}")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("_tk", "xxx");
            params.put("goods", "[{\"id\":1,\"n\":\"a&b\"}]");
            Recorder cb = new Recorder();
            // The URL starts with a space, and the request must still reach the server.
            HttpClient.request(HttpClient.REQUEST_METHOD, " " + server.url("/home/mallv1/exchange"), params, cb);
            cb.await();
            assertEquals("{\"code\":200,\"data\":\"[]\"}", cb.result);
            assertTrue(server.requestHead.startsWith("POST /home/mallv1/exchange "));
            // Every JSON character is percent-encoded, so "&" becomes %26 and the value cannot
            // split into two fields. The expected pair order is the HashMap's iteration order for
            // these two keys.
            assertEquals("_tk=xxx&goods=%5B%7B%22id%22%3A1%2C%22n%22%3A%22a%26b%22%7D%5D", server.requestBody);
        }
    }

    @Test
    public void non200ReplyIsAFailure() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer(404, "no")) {
            Recorder cb = new Recorder();
            HttpClient.request(HttpClient.REQUEST_METHOD, server.url("/home/coin/"), new HashMap<String, String>(), cb);
            cb.await();
            // A 404 ends in onFailed, never in onSuccess with the body "no".
            assertNotNull(cb.failure);
        }
    }

    /**
     * The fields are volatile because the callback may run on another thread while await reads
     * them on the test thread.
     */
    static class Recorder implements RequestCallback {
        volatile String result;
        volatile Exception failure;

        @Override
        public void onSuccess(String result) {
            this.result = result;
        }

        @Override
        public void onFailed(Exception exc) {
            failure = exc;
        }

        void await() throws InterruptedException {
            // Up to 700 rounds of 10 ms, about 7 s, idling the main looper each round in case the
            // callback is posted there.
            for (int i = 0; i < 700 && result == null && failure == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no callback", result != null || failure != null);
        }
    }

    /**
     * Test helper: answers one HTTP request on the loopback interface with a fixed status and body and
     * keeps the request text (head and body) it received.
     */
    public static class LocalHttpServer implements AutoCloseable {

        private static final Charset UTF8 = Charset.forName("UTF-8");
        private final ServerSocket server;
        private final Thread thread;
        public volatile String requestHead;
        public volatile String requestBody;

        public LocalHttpServer(final int status, final String body) throws IOException {
            // Port 0 picks a free port, and the backlog of 1 takes connections on loopback only.
            // One request is answered, then the thread ends.
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (Socket socket = server.accept()) {
                        InputStream in = socket.getInputStream();
                        ByteArrayOutputStream head = new ByteArrayOutputStream();
                        // Reads byte by byte up to the blank line that ends the head, so no body
                        // byte is consumed with it. A closed stream stops the loop with a partial
                        // head.
                        while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
                            int b = in.read();
                            if (b < 0) break;
                            head.write(b);
                        }
                        requestHead = head.toString("UTF-8");
                        int length = 0;
                        // The header name is matched case-insensitively, and substring(15) skips
                        // "content-length:", which is 15 characters. Without the header the body
                        // is empty.
                        for (String line : requestHead.split("\r\n")) {
                            if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                                length = Integer.parseInt(line.substring(15).trim());
                            }
                        }
                        byte[] data = new byte[length];
                        int read = 0;
                        // read may return fewer bytes than asked, so it loops up to length. A
                        // closed stream keeps what has arrived.
                        while (read < length) {
                            int n = in.read(data, read, length - read);
                            if (n < 0) break;
                            read += n;
                        }
                        requestBody = new String(data, 0, read, UTF8);
                        byte[] reply = body.getBytes(UTF8);
                        OutputStream out = socket.getOutputStream();
                        // Clients go by the status code, not the "X" reason. Content-Length with
                        // Connection: close lets the client end its read without waiting.
                        out.write(("HTTP/1.1 " + status + " X\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                                + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(UTF8));
                        out.write(reply);
                        out.flush();
                    } catch (IOException ignored) {
                    }
                }
            });
            thread.start();
        }

        public String url(String path) {
            return "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + path;
        }

        @Override
        public void close() throws IOException {
            // Closing the socket wakes a blocked accept with a SocketException, so the thread ends
            // even if no request came.
            server.close();
        }
    }
}
