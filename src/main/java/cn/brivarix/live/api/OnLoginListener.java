/*
 * Host hooks to open, close, or open in a new task the login page.
 */
package cn.brivarix.live.api;

import android.content.Context;

public interface OnLoginListener {
    void loginPage(Context context);
    void loginPageClose(Context k);
    void loginPageNewTask(Context k);
    void closeLoginPage();
}
