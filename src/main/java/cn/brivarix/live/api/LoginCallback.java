/*
 * Callback for a login attempt: success, or failure with a code and a message.
 */
package cn.brivarix.live.api;

public interface LoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String message);
}
