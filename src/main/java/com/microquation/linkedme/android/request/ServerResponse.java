package com.microquation.linkedme.android.request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one server reply: a tag, the HTTP status and a parsed body that may be an object, an array
 * or null.
 */
public class ServerResponse {
    private String tag;
    private int statusCode;
    private Object postObject; // typically JSONObject or JSONArray


    public ServerResponse(String tag, int statusCode) {
        this.tag = tag;
        this.statusCode = statusCode;
    }


    public String getTag() {
        return this.tag;
    }


    public int getStatusCode() {
        return this.statusCode;
    }


    public void setPost(Object post) {
        this.postObject = post;
    }


    /**
     * Will return a JSONObject if possible.
     * <p/>
     * This function will return the JSONObject if the returning object was a JSONObject
     * Otherwise will return {@code null}.
     *
     * @return JSONObject
     */
    public JSONObject getObject() {
        if (postObject instanceof JSONObject) {
            return (JSONObject) postObject;
        }

        return null;
    }


    /**
     * Will return a JSONArray if possible.
     * <p/>
     * This function will return the JSONArray if the returning object was a JSONArray
     * Otherwise will return {@code null}.
     *
     * @return JSONArray
     */
    public JSONArray getArray() {
        if (postObject instanceof JSONArray) {
            return (JSONArray) postObject;
        }

        return null;
    }

    /**
     * Returns the server's error.message with a trailing period, or an empty string when absent or
     * unreadable; parse errors are swallowed.
     */
    public String getFailReason() {
        String failMsg = "";
        try {
            JSONObject respJSON = getObject();
            if (respJSON != null && respJSON.has("error") &&
                    respJSON.getJSONObject("error").has("message")) {

                failMsg = respJSON.getJSONObject("error").getString("message");
                // The period is added only to a message that is not blank, so an empty or
                // whitespace message is returned unchanged.
                if (failMsg != null && failMsg.trim().length() > 0)
                    failMsg += '.';
            }
        } catch (Exception ingore) {
        }
        return failMsg;
    }


}
