/*
 * Sends POST requests through one shared OkHttpClient with 5-second connect, read and write
 * timeouts. URLs passed as strings are expanded from relative endpoints when needed and passed
 * through DomainManager before a request is built. JSON posts take an HttpHandler, which parses
 * the reply and calls back on the UI thread, and post and tagPost also schedule the handler's
 * onStart. postSync blocks and returns the raw body, while postString and downLoadGif take a plain
 * OkHttp Callback.
 */
package cn.brivarix.live.util.network;

import android.text.TextUtils;
import android.util.Log;

import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.DomainManager;
import cn.brivarix.live.util.Logger;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    public static final String TAG = "HttpUtils";

    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    private static final long CONNECT_TIMEOUT_MILLIS = 5 * 1000;
    private static final long READ_TIMEOUT_MILLIS = 5 * 1000;
    private static final long WRITE_TIMEOUT_MILLIS = 5 * 1000;

    private static OkHttpClient client;

    /**
     * Created on the first call and reused afterwards, so the timeouts are set only once, at
     * creation.
     */
    public static OkHttpClient getClient() {
        if (client == null){
            client = new OkHttpClient();
            client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            client.setWriteTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        }
        return client;
    }

    final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Raw subclass, so its entityClass falls back to Object.class. It is used when a caller passes
     * no handler; it ignores success but still shows failure toasts and clears the login on codes
     * 101 and 114 through the inherited failure path.
     */
    private static final HttpHandler nullHttpHandler = new HttpHandler() {
        @Override
        public void onSuccess(ServerTip errtip, Object object) {

        }
    };

    /**
     * Returns null when the params serialize to empty JSON or the builder rejects the URL, and
     * callers treat null as nothing to send.
     */
    private static Request getPostRequest(String url, HttpParams params, Object tag) {
        Request request = null;
        url = handleurl(url);
        String jsoncontent = params.toJson();
        Logger.i(TAG, String.format("onRequest: %s %s", url, jsoncontent));
        if (!TextUtils.isEmpty(jsoncontent)) {
            RequestBody body = RequestBody.create(JSON, jsoncontent);
            try {
                request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .tag(tag)
                        .build();
            } catch (Exception e) {
                if (HttpConfig.DEV_MODEL) {
                    e.printStackTrace();
                }
            }
        }

        return request;
    }

    /**
     * If no request could be built, nothing is sent and the handler gets neither onStart nor any
     * result. onStart is scheduled after enqueue, even when enqueue threw.
     */
    public static void post(final String url, final HttpParams params, final HttpHandler handler) {

        Request request = getPostRequest(url, params, null);
        if (request != null) {
            try {
                getClient()
                        .newCall(request)
                        .enqueue(handler != null ? handler : nullHttpHandler);
            } catch (Exception e) {
                if (HttpConfig.DEV_MODEL) {
                    e.printStackTrace();
                }
            }
            notifyHandlerStart(handler);
        }
    }

    /**
     * Same as post, but the tag is attached so that cancelRequest(tag) can cancel this call.
     */
    public static void tagPost(final String url,
                               final HttpParams params,
                               Object tag,
                               final HttpHandler handler) {

        Request request = getPostRequest(url, params, tag);
        if (request != null) {
            try {
                getClient()
                        .newCall(request)
                        .enqueue(handler != null ? handler : nullHttpHandler);
            } catch (Exception e) {
                if (HttpConfig.DEV_MODEL) {
                    e.printStackTrace();
                }
            }
            notifyHandlerStart(handler);
        }
    }


    /**
     * Blocks the calling thread until the body is read and returns it whatever the status code.
     * Returns null when no request was built or an IOException occurred.
     */
    public static String postSync(String url, HttpParams params) {
        String result = null;
        Request request = getPostRequest(url, params, null);
        if (request != null) {

            Call call = getClient().newCall(request);
            try {
                Response response = call.execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String getCompleteUrl(String endPoint) {
        return HttpConfig.getApiUrl(endPoint);
    }

    /**
     * Example: an endpoint like user/info has no http prefix, so HttpConfig.getApiUrl expands it,
     * while full URLs are kept; both then go through DomainManager.replaceUrl.
     */
    public static String handleurl(String url) {
        if (!url.startsWith(HTTP)  && !url.startsWith(HTTPS) ) {
            url = getCompleteUrl(url);
        }
        url = DomainManager.getInstance().replaceUrl(url);
        return url;
    }

    /**
     * Cancels calls carrying this tag; only tagPost sets one, while post and postSync use a null
     * tag.
     */
    public static void cancelRequest(Object tag) {
        getClient().cancel(tag);
    }

    /**
     * Retries a request whose response is not successful (outside 2xx) up to two more times and
     * returns the last response. For example, 503, 503, 200 returns the 200 after three attempts,
     * and three 503s return the third 503.
     */
    public static class RetryInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = null;
            try {
                Request request = chain.request();
                response = chain.proceed(request);
                int tryCount = 0;
                while (!response.isSuccessful() && tryCount < 2) {
                    Log.d(TAG, "Retry " + tryCount);
                    tryCount++;
                    response = chain.proceed(request);
                }
            } catch (Exception e) {
                if (HttpConfig.DEV_MODEL) {
                    e.printStackTrace();
                }
                // Rethrown, so the call ends in the callback's onFailure.
                throw e;
            }
            return response;
        }
    }

    /**
     * Null-safe; onStart is posted to the UI thread like the result callbacks.
     */
    static void notifyHandlerStart(final HttpHandler<?> handler){
        if(handler != null) {
            MainApplication.runUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                }
            });
        }
    }

    /**
     * Form-encoded type used for the raw string body of postString.
     */
    static final MediaType CHECKUPDATE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * Unlike post, there is no null check or catch, so a URL the builder rejects throws to the
     * caller. The callback runs on OkHttp's thread with no UI-thread dispatch.
     */
    public static void postString(final String url, String content, Callback callback) {
        Request request = getPostStringRequest(url, content, null);
        getClient().newCall(request).enqueue(callback);
    }

    private static Request getPostStringRequest(String url, String content, Object tag) {
        url = handleurl(url);
        Logger.i(TAG, String.format("onRequest: %s %s", url, content));
        RequestBody body = RequestBody.create(CHECKUPDATE, content);
        return new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .build();
    }

    /**
     * Enqueues the caller's request unchanged, so no endpoint expansion or domain replacement is
     * applied.
     */
    public static void downLoadGif(Request request,Callback callback)
    {
        getClient().newCall(request).enqueue(callback);

    }
}
