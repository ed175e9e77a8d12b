package cn.brivarix.live.util.oss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

/**
 * Starts pausable multipart uploads into one bucket with a fixed part size.
 */
public class MultiPartUploadManager {

    private final OSS oss;
    private final String bucket;
    private final int partSize;

    /**
     * partSize applies to every upload this manager starts.
     */
    public MultiPartUploadManager(OSS oss, String bucket, int partSize) {
        this.oss = oss;
        this.bucket = bucket;
        this.partSize = partSize;
    }

    /**
     * Builds the request, starts it at once and returns the handle for pause and resume.
     */
    public PauseableUploadTask asyncUpload(String uploadObject, String uploadFilePath,
                                           OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult> callback,
                                           OSSProgressCallback<PauseableUploadRequest> progressCallback) {
        PauseableUploadRequest request = new PauseableUploadRequest(bucket, uploadObject, uploadFilePath, partSize);
        // With no progress callback, the request has none set.
        if (progressCallback != null) {
            request.setProgressCallback(progressCallback);
        }
        PauseableUploadTask task = new PauseableUploadTask(oss, request, callback);
        task.start();
        return task;
    }
}
