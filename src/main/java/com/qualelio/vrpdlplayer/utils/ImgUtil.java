package com.qualelio.vrpdlplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads a network image into an ImageView with Universal-Image-Loader.
 */
public class ImgUtil {

    /**
     * @param defaultRes shown while loading, for an empty url and on failure
     * @param circle     crop the image to a circle
     */
    public static void loadImg(Context context, String url, ImageView view, int defaultRes, boolean circle) {
        // A new builder per call; unlike DisplayOptions this does not apply EXIF orientation.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        // Trimmed so stray spaces do not change the cache key; null counts as an empty uri and
        // shows defaultRes. ImageLoader must be initialised first or displayImage throws.
        ImageLoader.getInstance().displayImage(url == null ? null : url.trim(), view, builder.build());
    }
}
