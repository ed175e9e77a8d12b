/*
 * Builds and sends signed form requests over one shared OkHttp client, and hands each result back
 * to an HttpCallback on the main thread. A POST passes through getTk first. getTk copies the
 * caller's params, adds fixed device and app fields, and hashes their values into a "tk" token.
 * buildRequestBody then writes that token and the same fields into the form. A GET carries only
 * the URL, with no form body and no token. All three outcomes (transport failure, non-2xx status
 * and success) come back through the main-thread Handler.
 */
package com.qualelio.vrpdlplayer.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.utils.AppUtils3;
import com.qualelio.vrpdlplayer.utils.ChannelUtils;
import com.qualelio.vrpdlplayer.utils.LogUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelper {

    /**
     * Assigned in the private constructor, so it exists once the singleton does. It uses 10-second
     * connect, read and write timeouts for every call.
     */
    private static OkHttpClient client;
    private Gson gson;
    private Handler handler;
    /**
     * Becomes the form map for any POST whose params are null. Each such call writes tk and the
     * common fields into this same instance.
     */
    public TreeMap<String, String> commonParams = new TreeMap<>();
    private static OkHttpHelper instance;

    enum HttpMethodType {
        GET,
        POST
    }

    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        gson = new Gson();
        // Bound to the main looper, so every deliver method runs its callback on the UI thread,
        // not on OkHttp's worker thread.
        handler = new Handler(Looper.getMainLooper());
    }

    // 双重校验锁单例
    public static OkHttpHelper getinstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null)
                    instance = new OkHttpHelper();
            }
        }
        return instance;
    }

    public void request(final Request request, final HttpCallback callback) {
        // Runs synchronously on the calling thread, before the call is queued.
        callback.onRequestBefore();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(request, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a 2xx status. The body is read fully into a String here, on
                // the worker thread, because string() consumes the stream and can be read only
                // once.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    deliverSuccess(response, result, callback);
                } else {
                    // Non-2xx responses carry no exception, so onError gets null together with the
                    // status code.
                    deliverError(response, callback, null);
                }
            }
        });
    }

    public void get(Context context, String url, HttpCallback callback) {
        // GET builds no form body, so no tk or common fields are sent.
        Request request = buildRequest(context, url, null, HttpMethodType.GET);
        request(request, callback);
    }

    public void post(Context context, String url, TreeMap<String, String> params, HttpCallback callback) {
        // The caller's map is modified: tk and the common fields are put into it.
        Request request = buildRequest(context, url, params, HttpMethodType.POST);
        request(request, callback);
    }

    /**
     * @param context  上下文
     * @param url      URL
     * @param params   请求参数
     * @param type     请求类型 GET/POST
     */
    private Request buildRequest(Context context, String url, TreeMap<String, String> params, HttpMethodType type) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (type == HttpMethodType.GET) {
            builder.get();
        } else if (type == HttpMethodType.POST) {
            FormBody requestBody = buildRequestBody(params, context);
            builder.post(requestBody);
        }
        return builder.build();
    }

    /**
     * A null map gives an empty form body.
     */
    private FormBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builer = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builer.add(entry.getKey(), entry.getValue());
            }
        }
        return builer.build();
    }

    public void post(Context context, String url, TreeMap<String, String> paramsMap,
                        Map<String, String> headerMap, HttpCallback callback) {
        Request request = buildRequestWithHeaders(context, url, paramsMap, headerMap,
                HttpMethodType.POST);
        request(request, callback);
    }

    /**
     * @param context   上下文
     * @param url       URL
     * @param paramsMap 请求参数
     * @param headerMap 请求头
     * @param type      请求类型 GET/POST
     */
    private Request buildRequestWithHeaders(Context context, String url,
                                            TreeMap<String, String> paramsMap, Map<String, String> headerMap,
                                            HttpMethodType type) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // addHeader appends rather than replaces, so a User-Agent in headerMap is kept next to
        // this one.
        builder.addHeader("User-Agent", "Igvr/lgplayer/android/playapi/" + 4.6);

        if (type == HttpMethodType.GET) {
            builder.get();
        } else if (type == HttpMethodType.POST) {
            FormBody body = buildRequestBody(paramsMap, context);
            builder.post(body);
        }
        return builder.build();
    }

    private void deliverFailure(final Request request, final HttpCallback callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    private void deliverError(final Response response, final HttpCallback callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response, response.code(), e);
            }
        });
    }

    private void deliverSuccess(final Response response, final Object result, final HttpCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, result);
            }
        });
    }

    public FormBody buildRequestBody(TreeMap<String, String> params, Context context) {
        // The token is computed before params gets its common fields. getTk adds the same fields
        // to its own copy, so the token covers the final form minus tk itself.
        String tk = getTk(params, context);
        // A null params map falls back to the shared commonParams.
        if (params == null) {
            commonParams.put("tk", tk);
            params = commonParams;
        } else {
           params.put("tk", tk);
        }
        params.put("platform", "2");
        params.put("channel", ChannelUtils.getChannel(VRApplication.getApp()));
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("cid", VRApplication.getApp().getDeviceUuid());
        params.put("sys_version", "1.0");
        params.put("version", AppUtils3.getVersionName(context) + "");
        params.put("device", Build.MODEL);
        params.put("app_id", "YOUR_APP_ID");
        FormBody.Builder builer = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builer.add(entry.getKey(), entry.getValue());
            }
        }
        return builer.build();
    }

    /**
     * Returns the MD5 of the values joined in key order. It returns null if building or hashing
     * throws.
     */
    public String getTk(TreeMap<String, String> params, Context context) {
        // A copy, so the caller's map is not changed while signing.
        TreeMap<String, String> tm = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                tm.put(entry.getKey(), entry.getValue());
            }
        }
        tm.put("platform", "2");
        tm.put("channel", ChannelUtils.getChannel(VRApplication.getApp()));
        tm.put("lang", Locale.getDefault().getLanguage());
        tm.put("cid", VRApplication.getApp().getDeviceUuid());
        tm.put("sys_version", "1.0");
        tm.put("version", AppUtils3.getVersionName(context) + "");
        tm.put("device", Build.MODEL);
        tm.put("app_id", "YOUR_APP_ID");
        String tk = null;
        StringBuffer buffer = new StringBuffer();
        try {
            // TreeMap iterates keys in ascending order, which fixes the join order. For example,
            // with params {b:" x ", a:"y"}, the values of a, app_id, b, channel and so on follow
            // one another as "y", then the app_id value, then "x", and so on, with no separators.
            for (Map.Entry<String, String> entry : tm.entrySet()) {
                // Null values count as an empty string and others are trimmed, so " x " and "x"
                // give the same token.
                buffer.append(entry.getValue() == null ? "" : entry.getValue().trim());
                LogUtils.d("ParamsUtils", entry.getKey() + " = " + entry.getValue());
            }
            tk = Md5Utils.md5(buffer.toString());
            LogUtils.d("ParamsUtils", " tk= " + tk);
        } catch (Exception e) {
            // The exception is only logged, and the null tk is returned to the caller.
            LogUtils.e("ParamsUtils", "构造参数错误");
        }
        return tk;
    }
}
