/*
 * Wraps a stream and reports the running byte count to an OSS progress callback as single bytes
 * are read, roughly every one percent of the stated size.
 */
package cn.brivarix.live.util.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    private InputStream stream;
    private OSSProgressCallback progressCallback;
    private long totalSize = 0;
    private long currentSize = 0;
    private long step = 1;

    public ProgressInputStream(InputStream inputStream, OSSProgressCallback callback, long size) {
        stream = inputStream;
        progressCallback = callback;
        totalSize = size;
        // For 1000000 bytes step is 10000, so progress fires every 10000 reads; at 100 bytes or
        // fewer step stays 1 and every read reports.
        if (size > 100) {
            step = size / 100;
        }
    }

    @Override
    public int read() throws IOException {
        int b = stream.read();
        currentSize++;
        // The final byte reports even when the size is not a multiple of step; the request
        // argument is passed as null.
        if (currentSize % step == 0 || currentSize == totalSize) {
            progressCallback.onProgress(null, currentSize, totalSize);
        }
        return b;
    }
}
