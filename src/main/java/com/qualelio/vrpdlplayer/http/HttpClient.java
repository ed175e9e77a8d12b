package com.qualelio.vrpdlplayer.http;

import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.net.ResponseCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form requests of the older screens (the "/home" and "/inv" services). Sent through
 * {@link ApiClient#doHttpReqeust}; keys and values are URL-encoded first, so the body is a proper
 * application/x-www-form-urlencoded form even when values hold JSON or non-ASCII text.
 */
public class HttpClient {

    /** The request method every caller uses, under each name that the screens of the older versions give it. */
    public static final String REQUEST_METHOD = "POST";
    /**
     * Every alias, baseUrl and client included, holds "POST".
     */
    public static final String POST = REQUEST_METHOD;
    public static final String REQUEST_TYPE = REQUEST_METHOD;
    public static final String REQUEST_MODE = REQUEST_METHOD;
    public static final String client = REQUEST_METHOD;
    public static final String baseUrl = REQUEST_METHOD;

    /** The client that {@link #post} is called on. */
    public static final HttpClient INSTANCE = new HttpClient();

    /** A POST form request, the form the shop's goods and order screens use. */
    public static void post(HttpClient client, String url, Map<String, String> params, RequestCallback callback) {
        // Always sent as POST; see request.
        request(POST, url, params, callback);
    }

    public static void request(String method, String url, Map<String, String> params,
                               final RequestCallback callback) {
        // TreeMap sends keys sorted. Keys that are equal after encoding collapse to the last
        // value.
        TreeMap<String, String> form = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value is sent as "".
                form.put(encode(entry.getKey()), encode(entry.getValue()));
            }
        }
        // A null url becomes ""; surrounding whitespace is trimmed.
        ApiClient.doHttpReqeust(method, url == null ? "" : url.trim(), form, new ResponseCallback() {
            @Override
            public void success(Object data) {
                // null data reaches the callback as "null".
                callback.onSuccess(String.valueOf(data));
            }

            @Override
            public void failed(int code, Object data) {
                // The error code is not passed on; only the error info text is.
                callback.onFailed(new IOException(String.valueOf(data)));
            }
        });
    }

    static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
}
