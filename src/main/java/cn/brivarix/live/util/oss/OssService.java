/*
 * Uploads images to an OSS bucket in four ways: a local file sent whole, a Bitmap compressed to
 * JPEG, a local file first scaled on a background thread, or a file sent in parts through
 * MultiPartUploadManager when the service was built with pause support. setImageData must run
 * first: it copies the callback URL, callback body and bucket from an ApplyImageResp and builds
 * the OSS client whose credentials come from STSGetter, and the upload methods read these shared
 * fields. The single-shot paths attach the same callbackUrl/callbackBody pair when a callback
 * address is set, then hand the request to asyncPutObject.
 */
package cn.brivarix.live.util.oss;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.brivarix.live.bean.resp.ApplyImageResp;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.img.BitmapUtil;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OssService {

    /**
     * Part size passed to MultiPartUploadManager: 256 * 1024 = 262144 bytes.
     */
    private final static int partSize = 256 * 1024;
    public final static String TAG = "OssService";
    /**
     * Built by setImageData; the upload paths use it directly, so setImageData must be called
     * before any upload.
     */
    private OSS oss;
    /**
     * Null until setImageData runs with pause support on.
     */
    private MultiPartUploadManager multiPartUploadManager;
    /**
     * Filled by setImageData; while it is null no server callback parameters are added to a
     * request.
     */
    private String callbackAddress;
    private String callbackBody;
    private String bucket;

    /**
     * Fixed at construction; only when true does setImageData create the multipart manager, and
     * asyncMultiPartUpload returns null while it is false.
     */
    private boolean mIsPause = false;

    /**
     * Default has no pause support, so only the single-shot uploads work.
     */
    public OssService() {
        this(false);
    }

    public OssService(boolean isPause) {
        mIsPause = isPause;
    }

    /**
     * 初始化OSS服务参数
     * 需在调用上传方法前设置数据
     *
     * @param images oss协议模型
     */
    public void setImageData(ApplyImageResp images) {

        // A null response leaves the client, bucket and callback fields as they were.
        if (null != images) {
            callbackAddress = images.callbackurl;
            callbackBody = images.callbackbody;
            bucket = images.bucket;

            // STSGetter supplies the temporary credentials, so no access key is held in this
            // class.
            STSGetter credentialProvider = new STSGetter();
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            oss = new OSSClient(MainApplication.get(), images.host, credentialProvider, conf);
        }

        // The manager is rebuilt on each call, so it takes the client and bucket just set.
        if (mIsPause) {
            multiPartUploadManager = new MultiPartUploadManager(oss, bucket, partSize);
        }

    }

    /**
     * 对图片文件异步一次性上传，结果和进度只写入日志
     *
     * @param objectKey 图片被上传后在Oss上的object
     * @param localFile 图片本地文件路径
     */
    public void asyncPutImage(String objectKey, String localFile) {
        // An empty key or a missing file ends the call with only a log warning.
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        final File file = new File(localFile);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        // The request names the file path, so the file is read by the SDK rather than loaded here.
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localFile);
        // The server callback is attached only when setImageData supplied a callback URL; the body
        // goes with it unchanged.
        if (callbackAddress != null)
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    put("callbackBody", callbackBody);
                }
            });

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Multiplying in long before dividing keeps the percentage exact: 50000 of 200000
                // bytes gives 100 * 50000 / 200000 = 25.
                Logger.i("上传进度: " + String.valueOf((int) (100L * currentSize / totalSize)) + "%");
            }
        });

        // Results are only logged, so callers of this overload get no notice of success or
        // failure.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.i("ETag", result.getETag());
                Logger.i("RequestId", result.getRequestId());
                Logger.i("Bucket: " + bucket + "\nObject: " + request.getObjectKey() + "\nETag: "
                        + result.getETag() + "\nRequestId: " + result.getRequestId() + "\nCallback: "
                        + result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // When both exceptions are present the service exception's text replaces the
                // client one, so only it reaches the final log line.
                String info = "";
                if (clientException != null) {
                    clientException.printStackTrace();
                    info = clientException.toString();
                }
                if (serviceException != null) {
                    Logger.e(serviceException);
                    Logger.i(serviceException.toString());
                    info = serviceException.toString();
                }
                Logger.i(info);
            }
        });
    }

    /**
     * 对图片数据进行异步分块上传
     *
     * @param uploadObject 图片被上传后在Oss上的object
     * @param uploadFilePath 要上传的本地文件路径
     * @param callback 上传回传
     * @param progressCallback 上传进度回调
     * @return 异步分块上传任务句柄
     */
    public PauseableUploadTask asyncMultiPartUpload(String uploadObject,
                                                    String uploadFilePath,
                                                    @NonNull OSSCompletedCallback<PauseableUploadRequest, PauseableUploadResult> callback,
                                                    final OSSProgressCallback<PauseableUploadRequest> progressCallback) {

        // Each rejection below returns null instead of a task, so callers must check the handle.
        if (!mIsPause) {
            //一次性上传不支持暂停
            Logger.i(TAG, "not support pause upload,please set isPause true.");
            return null;
        }

        if (uploadObject.equals("")) {
            Logger.i("AsyncMultiPartUpload", "ObjectNull");
            return null;
        }

        File file = new File(uploadFilePath);
        if (!file.exists()) {
            Logger.i("AsyncMultiPartUpload", "FileNotExist");
            Logger.i("LocalFile", uploadFilePath);
            return null;
        }

        Logger.i("MultiPartUpload", uploadFilePath);

        // Arguments pass through to the manager unchanged and its task is returned as-is.
        PauseableUploadTask task = multiPartUploadManager.asyncUpload(uploadObject, uploadFilePath, callback, progressCallback);

        return task;
    }

    /**
     * 对Bitmap数据进行异步一次性上传
     *
     * @param bitmap 上传的头像的Bitmap
     * @param uploadObject 头像被上传后在Oss上的object
     * @param callback 上传回传
     */
    public void asyncPutImageBitmap(Bitmap bitmap, String uploadObject, @NonNull OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // A null bitmap returns silently and the callback is never called.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 40 of 100 shrinks the upload; the whole JPEG is held in memory as the
            // request body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
            byte[] data = baos.toByteArray();

            PutObjectRequest put = new PutObjectRequest(bucket, uploadObject, data);
            if (callbackAddress != null)
                put.setCallbackParam(new HashMap<String, String>() {
                    {
                        put("callbackUrl", callbackAddress);
                        put("callbackBody", callbackBody);
                    }
                });

            // No progress callback is set on this path, so only completion is reported.
            oss.asyncPutObject(put, callback);
        }
    }

    /**
     * Works like the file upload below but first passes the file to BitmapUtil.scaleImg with 1080
     * and 1920, uploads that bitmap as JPEG bytes at quality 40, and falls back to the original
     * file when scaling returns null; an empty key or missing file only logs a warning.
     */
    public void asyncPutImage(String objectKey,
                              String localFile,
                              @NonNull final OSSCompletedCallback<PutObjectRequest, PutObjectResult> userCallback){
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        final File file = new File(localFile);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        // Scaling happens inside flatMap so it runs on the io scheduler when subscribed, and
        // because observeOn uses the immediate scheduler, onNext also runs on that io thread.
        Observable.just(localFile)
                .flatMap(new Func1<String, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(String s) {
                        return Observable.just(BitmapUtil.scaleImg(s,1080,1920));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors, such as a failure inside scaleImg, are printed only in dev mode
                        // and userCallback is not called.
                        if (HttpConfig.DEV_MODEL) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        PutObjectRequest put;

                        // A null bitmap falls back to uploading the unscaled file by path.
                        if (bitmap != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                            byte[] data = baos.toByteArray();

                            put = new PutObjectRequest(bucket, objectKey, data);
                        }else {
                            put = new PutObjectRequest(bucket, objectKey, localFile);
                        }

                        if (callbackAddress != null)
                            put.setCallbackParam(new HashMap<String, String>() {
                                {
                                    put("callbackUrl", callbackAddress);
                                    put("callbackBody", callbackBody);
                                }
                            });

                        // No progress callback is attached on this path.
                        oss.asyncPutObject(put, userCallback);
                    }
                });
    }

    /**
     * 对图片数据异步一次性上传
     *
     * @param objectKey 图片被上传后在Oss上的object
     * @param localFile 图片本地文件路径
     * @param userCallback 上传回调
     */
    public void asyncPutImage(String objectKey,
                              String localFile,
                              @NonNull OSSCompletedCallback<PutObjectRequest, PutObjectResult> userCallback,
                              OSSProgressCallback<PutObjectRequest> progressCallback) {
        // Same checks as the other overloads: an empty key or missing file logs a warning and
        // returns without calling userCallback.
        if (objectKey.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        final File file = new File(localFile);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, localFile);
        if (callbackAddress != null)
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    put("callbackBody", callbackBody);
                }
            });

        // A null progressCallback is allowed and leaves progress unreported.
        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }

        oss.asyncPutObject(put, userCallback);
    }
}
