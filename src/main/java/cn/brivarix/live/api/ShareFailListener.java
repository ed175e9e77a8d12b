/*
 * Notified with an error code when a share fails.
 */
package cn.brivarix.live.api;

public interface ShareFailListener {
    void fail(int err_code);
}
