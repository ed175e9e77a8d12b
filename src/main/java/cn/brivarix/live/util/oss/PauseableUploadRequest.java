package cn.brivarix.live.util.oss;

import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;

/**
 * Multipart upload of one local file to bucket/objectKey in parts of partSize bytes.
 */
public class PauseableUploadRequest extends MultipartUploadRequest<PauseableUploadRequest> {

    public PauseableUploadRequest(String bucketName, String objectKey, String uploadFilePath, long partSize) {
        super(bucketName, objectKey, uploadFilePath);
        // Part size is fixed here for the lifetime of the request.
        setPartSize(partSize);
    }
}
