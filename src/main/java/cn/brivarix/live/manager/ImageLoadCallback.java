/*
 * Receives the outcome of an ImageLoader request: onSuccess or onFailure.
 */
package cn.brivarix.live.manager;

import android.graphics.Bitmap;

public interface ImageLoadCallback{
    void onSuccess(Bitmap resource);

    void onFailure();
}
