/*
 * Copies the bucket, key, ETag, location, request id, response headers and status code of a
 * finished multipart upload into this subclass, so the pauseable upload path can hand results back
 * under its own type.
 */
package cn.brivarix.live.util.oss;

import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;

public class PauseableUploadResult extends CompleteMultipartUploadResult {

    /**
     * 构造函数
     */
    public PauseableUploadResult(CompleteMultipartUploadResult result){

        setBucketName(result.getBucketName());
        setObjectKey(result.getObjectKey());
        setETag(result.getETag());
        setLocation(result.getLocation());
        setRequestId(result.getRequestId());

        setResponseHeader(result.getResponseHeader());
        setStatusCode(result.getStatusCode());

    }
}
