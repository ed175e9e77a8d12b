/*
 * Extends the subsampling image view with a progress hook: code loading the image calls
 * onProgress, which logs the value and forwards it to the current listener, if any. With no
 * listener set, progress is only logged.
 */
package com.facebook.fresco.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.app.log.Logger;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.fresco.helper.listener.OnProgressListener;

public class LargePhotoView extends SubsamplingScaleImageView {

     /**
      * Null until setOnProgressListener is called; only one listener is held, and each call
      * replaces the previous one.
      */
     private OnProgressListener mOnProgressListener;

    public LargePhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LargePhotoView(Context context) {
        super(context);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    public void onProgress(int progress) {
        Logger.i("progress = " + progress);
        if(mOnProgressListener != null) {
            mOnProgressListener.onProgress(progress);
        }
    }
}
