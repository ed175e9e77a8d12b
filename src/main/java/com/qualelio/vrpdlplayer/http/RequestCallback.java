package com.qualelio.vrpdlplayer.http;

/**
 * Result of a {@link HttpClient} request, delivered on the main thread.
 */
public interface RequestCallback {

    /** HTTP 200; result is the body text. */
    void onSuccess(String result);

    /** Any other status, or the request could not be made. */
    void onFailed(Exception exc);
}
