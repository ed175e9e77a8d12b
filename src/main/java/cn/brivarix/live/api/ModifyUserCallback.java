/*
 * Receives the server's description text after BrivaRixUser.modifyUser succeeds or fails.
 */
package cn.brivarix.live.api;

public interface ModifyUserCallback {

    void onSuccess(String msg);

    void onFailed(String msg);
}
