/*
 * Host hook asked to bind a WeChat account from the given context.
 */
package cn.brivarix.live.api;

import android.content.Context;

public interface OnBindWXAccountListener {
    void bindWXAccount(Context context);
}
