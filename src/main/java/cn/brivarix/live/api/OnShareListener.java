/*
 * Host share hook: it starts sharing a ShareInfo for a share type. It also receives activity
 * results through two overloads, one taking a context.
 */
package cn.brivarix.live.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brivarix.live.bean.ShareInfo;

public interface OnShareListener {

    void share(Activity context, int type, ShareInfo shareInfo);

    void onShareResult(int requestCode, int resultCode, Intent data);

    void onShareResult(Context context, int requestCode, int resultCode, Intent data);
}
