package com.qualelio.vrpdlplayer.net;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result callback of {@link OkHttpHelper}. onRequestBefore runs on the calling thread before the
 * call is queued; the other three are posted to the main thread.
 */
public abstract class HttpCallback {

    /** Called just before the request is sent. */
    public abstract void onRequestBefore();

    /** The request could not be completed (network error, timeout, cancelled). */
    public abstract void onFailure(Request request, Exception e);

    /** A 2xx reply; result is the body text. */
    public abstract void onSuccess(Response response, Object result);

    /** A reply with a non-2xx status code. */
    public abstract void onError(Response response, int code, Exception e);
}
