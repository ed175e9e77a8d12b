/*
 * Host hook that handles an authorization request for an activity and a URL.
 */
package cn.brivarix.live.api;

import android.app.Activity;

public interface OnAuthListener {
    void onAuth(Activity activity, String url);
}
