/*
 * Shows and hides a progress dialog; five of the view interfaces here extend it.
 */
package cn.brivarix.live.callback2;

public interface ProgressView {
    void showProgressDialog();

    void dismissProgressDialog();
}
