package com.qualelio.vrpdlplayer.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qualelio.vrpdlplayer.R;

/**
 * Universal-Image-Loader display options: memory and disk cached, placeholder while loading and on
 * error.
 */
public class DisplayOptions {

    /**
     * Each call returns a new builder, so a displayer set for one option set never carries over to
     * another.
     */
    private static DisplayImageOptions.Builder base() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_null)
                .showImageForEmptyUri(R.mipmap.image_null)
                .showImageOnFail(R.mipmap.image_null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    public static DisplayImageOptions getDefaultOption() {
        return base().build();
    }

    /** Rounded corners of cornerRadiusPx, drawn marginPx inside the view. */
    public static DisplayImageOptions getRoundBitmapOption(int cornerRadiusPx, int marginPx) {
        return base().displayer(new RoundedBitmapDisplayer(cornerRadiusPx, marginPx)).build();
    }

    /** A circle with a stroke of the given colour (null: none) and width. */
    public static DisplayImageOptions getCircleOption(Integer strokeColor, float strokeWidth) {
        return base().displayer(new CircleBitmapDisplayer(strokeColor, strokeWidth)).build();
    }
}
