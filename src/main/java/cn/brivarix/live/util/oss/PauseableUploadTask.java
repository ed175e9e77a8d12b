package cn.brivarix.live.util.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;

/**
 * Handle of one multipart upload. pause() cancels the running upload without reporting a failure;
 * resume() starts the upload of the same request again.
 */
public class PauseableUploadTask {

    private final OSS oss;
    private final PauseableUploadRequest request;
    private final OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult> callback;
    private OSSAsyncTask<CompleteMultipartUploadResult> task;
    private volatile boolean paused;
    /**
     * Counts start() calls; a failure belonging to an earlier start is dropped.
     */
    private volatile int generation;

    PauseableUploadTask(OSS oss, PauseableUploadRequest request,
                        OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult> callback) {
        this.oss = oss;
        this.request = request;
        this.callback = callback;
    }

    synchronized void start() {
        paused = false;
        // Captured so that the callback can tell whether it belongs to the latest start.
        final int current = ++generation;
        task = oss.asyncMultipartUpload(request, new OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult>() {
            @Override
            public void onSuccess(MultipartUploadRequest r, CompleteMultipartUploadResult result) {
                // Success is forwarded with this task's request rather than the SDK's argument.
                callback.onSuccess(request, new PauseableUploadResult(result));
            }

            @Override
            public void onFailure(MultipartUploadRequest r, ClientException clientException, ServiceException serviceException) {
                // The cancel done by pause() arrives here as a failure. It is hidden while paused
                // or after a newer start.
                if (!paused && current == generation) {
                    callback.onFailure(request, clientException, serviceException);
                }
            }
        });
    }

    public synchronized void pause() {
        paused = true;
        // A finished task is not cancelled.
        if (task != null && !task.isCompleted()) {
            task.cancel();
        }
    }

    public void resume() {
        // resume() only restarts a paused task; start() clears paused.
        if (paused) {
            start();
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
