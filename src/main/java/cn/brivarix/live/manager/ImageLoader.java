/*
 * Wraps Glide for the app's image loading. Most URL paths first pass through
 * DomainManager.replaceUrl. The sized loaders go through getImageFormat, which also appends a size
 * suffix when DomainManager marks the URL as an image host. getBuilder chooses a plain bitmap
 * request on API 16 and above; below that it uses a stream request decoded by WebpDownsampler into
 * RGB_565 bitmaps, drawing on Glide's bitmap pool. Results end in an ImageView, a SimpleTarget or
 * an ImageLoadCallback; the blur loaders blur on RxJava's computation scheduler and set the result
 * on the main thread.
 */
package cn.brivarix.live.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.brivarix.live.R;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.img.BitmapUtils;
import cn.brivarix.live.util.img.WebpDownsampler;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageLoader {
    private static ImageLoader mImageLoader;
    private static final String IMAGE_FORMAT = "%s@%dw_%dh.png";
    private static final String IMAGE_WIDTH_FORMAT = "%s@%dw.png";
    private static final String IMAGE_HEIGHT_FORMAT = "%s@%dh.png";

    private Context mContext;

    private ImageLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first Context is kept; later init calls, including ones with a different Context,
     * are ignored.
     */
    public static void init(Context context) {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(context);
        }
    }

    public static ImageLoader get() {
        if (mImageLoader == null) {
            // Without an earlier init, the application Context from MainApplication is used.
            init(MainApplication.get());
        }
        return mImageLoader;
    }

    private StreamBitmapDecoder mDecoder;

    /**
     * Built once and reused; it needs Glide's bitmap pool, and Glide.get initialises Glide if that
     * has not happened yet.
     */
    private StreamBitmapDecoder getDecoder() {
        if (mDecoder == null) {
            mDecoder = new StreamBitmapDecoder(WebpDownsampler.AT_MOST,
                    Glide.get(mContext).getBitmapPool(),
                    DecodeFormat.PREFER_RGB_565);
        }
        return mDecoder;
    }


    /**
     * CENTER_CROP is set before the request, so both the default avatar and the loaded image are
     * cropped to fill the view.
     */
    public void loadAvatar(ImageView imageView, String picUrl, int width, int height) {
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // width and height go to the overload that resolves them with getDimensionPixelOffset,
            // so they are read as dimension resource IDs, with 0 meaning no size.
            loadImage(imageView, picUrl, width, height, R.drawable.brivarix_icon_default_avatar);
        }
    }

    public void loadImage(String picUrl, final ImageLoadCallback callback) {
        // Passing 0 for both IDs requests the bitmap at its original size.
        loadImage(picUrl, 0, 0, callback);
    }

    public void loadImage(String picUrl, int defaultImg, final ImageLoadCallback callback) {
    }

    public void loadImage(String picUrl, int widthId, int heightId, final ImageLoadCallback callback) {
        // Integer.MIN_VALUE is Glide's marker for the original size. It is replaced only when both
        // IDs are non-zero, so a single zero ID leaves both dimensions at original size.
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;
        if (widthId != 0 && heightId != 0) {
            // getDimensionPixelOffset converts the dimension to pixels and truncates, so 33.6 px
            // becomes 33.
            width = mContext.getResources().getDimensionPixelOffset(widthId);
            height = mContext.getResources().getDimensionPixelOffset(heightId);
        }
        // The host is rewritten, but no size suffix is added, unlike the loaders that use
        // getImageFormat.
        picUrl = DomainManager.getInstance().replaceUrl(picUrl);
        Glide.with(mContext)
                .load(picUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            // A null bitmap is reported as a failure rather than passed on.
                            if (resource != null) {
                                callback.onSuccess(resource);
                            } else {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private GenericRequestBuilder<String, InputStream, Bitmap, Bitmap> getWebpBuilder(String picUrl) {
        // Reads the URL as an InputStream and decodes it with the shared WebpDownsampler decoder.
        // This applies both to fresh data and, through FileToStreamDecoder, to source files read
        // back from the disk cache; StreamEncoder writes the source stream to that cache.
        return Glide.with(mContext)
                .using(Glide.buildStreamModelLoader(String.class, mContext), InputStream.class)
                .load(picUrl)
                .as(Bitmap.class)
                .sourceEncoder(new StreamEncoder())
                .decoder(getDecoder())
                .cacheDecoder(new FileToStreamDecoder<>(getDecoder()));
    }

    public BitmapRequestBuilder<String, Bitmap> getCommonBuilder(String picUrl) {
        // Does not rewrite the host itself: getBuilder does that before calling, while direct
        // callers must pass a final URL. dontAnimate makes the image appear without a fade.
        return Glide.with(mContext).load(picUrl).asBitmap().dontAnimate();
    }

    private GenericRequestBuilder getBuilder(String picUrl) {
        picUrl = DomainManager.getInstance().replaceUrl(picUrl);
        // Both branches return a Bitmap request builder, so callers can chain override,
        // placeholder and transform without knowing which branch was chosen.
        if (Build.VERSION.SDK_INT >= 16) {
            return getCommonBuilder(picUrl);
        } else {
            return getWebpBuilder(picUrl);
        }
    }

    private int getSize(int width) {
        // A resource ID of 0 becomes Integer.MIN_VALUE (original size); any other ID is resolved
        // to whole pixels. getImageFormat treats that negative marker as "no dimension".
        return width == 0 ? Integer.MIN_VALUE : mContext.getResources().getDimensionPixelOffset(width);
    }


    private void setGiftTarget(final ImageView imageView, GifTypeRequest glide) {
        // RESULT keeps only the decoded result in the disk cache, and error(null) leaves nothing
        // on failure. The target is a plain SimpleTarget, so Glide.clear on the view does not
        // cancel it, and the drawable is set and started by hand once it is ready.
        glide.diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(null)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable drawable, GlideAnimation<? super GifDrawable> glideAnimation) {
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                            drawable.start();
                        }
                    }
                });
    }

    /**
     * 展示GIF图片
     *
     * @param imageView          展示的ImageView
     * @param loadingGifImageRes gif图片资源
     */
    public void loadGifImage(ImageView imageView, int loadingGifImageRes) {
        if (imageView != null) {
            // A drawable resource needs no host rewriting.
            setGiftTarget(imageView, Glide.with(mContext).load(loadingGifImageRes).asGif());
        }
    }

    public void loadGifImage(ImageView imageView, String imageUrl) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            imageUrl = DomainManager.getInstance().replaceUrl(imageUrl);
            setGiftTarget(imageView, Glide.with(mContext).load(imageUrl).asGif());
        }
    }


    /**
     * 加载图片
     *
     * @param imageView 待加载的ImageView
     * @param url       加载图片的url
     */
    public void loadImage(ImageView imageView, String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            // No size suffix is added here; getBuilder only rewrites the host.
            getBuilder(url).into(imageView);
        }
    }

    public void loadAuthImage(ImageView imageView, String url) {
        if (imageView != null) {
            // An empty URL shows the level icon. A URL ending in ".gif" (case-sensitive) takes the
            // animated path, and any other goes through the static loader.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.brivarix_icon_level);
            } else if (url.endsWith(".gif")) {
                loadGifImage(imageView, url);
            } else {
                loadImage(imageView, url);
            }
        }
    }


    public void loadImage(ImageView imageView, String url, int defaultImg) {
        if (imageView != null) {
            // An empty URL shows defaultImg straight away; otherwise defaultImg serves as the
            // placeholder while loading.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defaultImg);
            } else {
                getBuilder(url).placeholder(defaultImg).into(imageView);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imageView    待加载的ImageView
     * @param imageUrl     加载图片的url
     * @param widthResId   图片宽度id
     * @param heightResId  图片高度id
     */
    public void loadImage(ImageView imageView, String imageUrl, @DimenRes int widthResId, @DimenRes int heightResId) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            int width = getSize(widthResId);
            int height = getSize(heightResId);
            // The same width and height feed both the URL suffix and override, so the requested
            // server size and the decoded size agree. An ID of 0 leaves that side at original size
            // and out of the suffix.
            getBuilder(getImageFormat(imageUrl, width, height))
                    .override(width, height)
                    .into(imageView);
        }
    }

    /**
     * 加载图片
     *
     * @param imageView     待加载的ImageView
     * @param url           加载图片的url
     * @param width         图片宽度
     * @param height        图片高度
     * @param defaultImgRes 图片加载中图片id
     */
    public void loadImageWithNoDrawable(ImageView imageView, String url, int width, int height, @DrawableRes int defaultImgRes) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defaultImgRes);
            } else {
                getBuilder(getImageFormat(url, width, height))
                        .override(width, height)
                        .placeholder(defaultImgRes)
                        .into(imageView);
            }
        }
    }

    /**
     * 加载图片
     *
     * @param imageView    待加载的ImageView
     * @param url          加载图片的url
     * @param widthResId   图片宽度id
     * @param heightResId  图片高度id
     * @param defaultImgRes 图片加载中图片id
     */
    public void loadImage(ImageView imageView, String url, int widthResId, int heightResId, int defaultImgRes) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defaultImgRes);
            } else {
                // The IDs are resolved once and reused for both the suffix and override, as in the
                // overload without a placeholder.
                int width = getSize(widthResId);
                int height = getSize(heightResId);
                getBuilder(getImageFormat(url, width, height))
                        .override(width, height)
                        .placeholder(defaultImgRes)
                        .into(imageView);
            }
        }
    }

    public void loadImage(ImageView imageView, String imageUrl, final ImageLoadCallback callback) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            imageUrl = DomainManager.getInstance().replaceUrl(imageUrl);
            // The callback gets null instead of a bitmap, because the result is a GlideDrawable
            // already shown in the view.
            Glide.with(mContext).load(imageUrl).dontAnimate().into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    // super places the drawable in the ImageView before the callback runs.
                    super.onResourceReady(resource, animation);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    public void loadImage(String imageUrl, int widthResId, int heightResId,
                          BitmapTransformation transformationEntity, final ImageLoadCallback callback) {
        if (!TextUtils.isEmpty(imageUrl)) {
            int width = getSize(widthResId);
            int height = getSize(heightResId);
            // The transformation runs on the bitmap after it is decoded at the override size, and
            // the callback receives the transformed bitmap.
            getBuilder(getImageFormat(imageUrl, width, height))
                    .override(width, height)
                    .transform(transformationEntity)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            // Unlike the SimpleTarget in loadImage with dimension IDs and a
                            // callback, this one passes even a null bitmap to onSuccess.
                            if (callback != null) {
                                callback.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * 加载图片
     *
     * @param imageUrl     加载图片的url
     * @param target       加载回调
     */
    public void loadImage(String imageUrl, SimpleTarget<Bitmap> target) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // The caller's target controls the size; the host is rewritten, but no size suffix is
            // added.
            getBuilder(imageUrl).into(target);
        }
    }


    /**
     * 加载模糊图片
     *
     * @param imageView     待加载的ImageView
     * @param imageUrl      加载图片的url
     * @param widthResId    图片宽度id
     * @param heightResId   图片高度id
     * @param defaultImgRes 图片加载中图片id
     */
    public void loadBlurImage(final ImageView imageView, String imageUrl, int widthResId, int heightResId, int defaultImgRes) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            // The full URL is requested without a size suffix; override only limits the decoded
            // size before blurring.
            getBuilder(imageUrl)
                    .override(getSize(widthResId), getSize(heightResId))
                    .placeholder(defaultImgRes)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                // fastBlur with radius 15 runs on the computation scheduler, off
                                // the main thread; the blurred bitmap is then set on the ImageView
                                // back on the main thread.
                                Observable.just(resource).observeOn(Schedulers.computation())
                                        .map(new Func1<Bitmap, Bitmap>() {
                                            @Override
                                            public Bitmap call(Bitmap resource) {
                                                return BitmapUtils.fastBlur(mContext, resource, 15);
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<Bitmap>() {
                                            @Override
                                            public void call(Bitmap bitmap) {
                                                if (bitmap != null) {
                                                    imageView.setImageBitmap(bitmap);
                                                }
                                            }
                                        }).doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Errors are printed only when DEV_MODEL is on.
                                        if (HttpConfig.DEV_MODEL) {
                                            throwable.printStackTrace();
                                        }
                                    }
                                }).subscribe();
                            } else {
                                Logger.e("resource null");
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Logger.e("resource load failed");
                            // Failures are only logged; the ImageView is left unchanged.
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 加载模糊图片
     *
     * @param imageView   待加载的ImageView
     * @param imageUrl    加载图片的url
     * @param widthResId  图片宽度id
     * @param heightResId 图片高度id
     */
    public void loadBlurImage(final ImageView imageView, String imageUrl, int widthResId, int heightResId) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            // Same flow as the overload above, but without a placeholder.
            getBuilder(imageUrl)
                    .override(getSize(widthResId), getSize(heightResId))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            if (resource != null) {
                                Logger.e("resource not null");
                                Observable.just(resource).observeOn(Schedulers.computation())
                                        .map(new Func1<Bitmap, Bitmap>() {
                                            @Override
                                            public Bitmap call(Bitmap resource) {
                                                return BitmapUtils.fastBlur(mContext, resource, 15);
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(new Action1<Bitmap>() {
                                            @Override
                                            public void call(Bitmap bitmap) {
                                                if (bitmap != null) {
                                                    imageView.setImageBitmap(bitmap);
                                                }
                                            }
                                        }).doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if (HttpConfig.DEV_MODEL) {
                                            throwable.printStackTrace();
                                        }
                                    }
                                }).subscribe();
                            } else {
                                Logger.e("resource null");
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Logger.e("resource load failed");
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 图片缓存到磁盘
     * @param imageUrl  加载图片的url
     */
    public void cacheTodisk(String imageUrl) {
        Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * 释放ImageView
     *
     * @param imageView 待释放的ImageView
     */
    public void clear(View imageView) {
        // Cancels any request Glide has attached to this view and releases its resource; loads
        // delivered to a separate SimpleTarget are not affected.
        Glide.clear(imageView);
    }

    /**
     * 对图片域名的链接追加请求图片大小的参数，并替换为备用域名
     * @param string
     * @param width
     * @param height
     * @return
     */
    private String getImageFormat(String string, int width, int height) {
        if (DomainManager.getInstance().needAppendParams(string)) {
            if (width > 0) {
                if (height > 0) {
                    return DomainManager.getInstance().replaceUrl(String.format(IMAGE_FORMAT, string, width, height));
                } else {
                    return DomainManager.getInstance().replaceUrl(String.format(IMAGE_WIDTH_FORMAT, string, width));
                }
            } else {
                if (height > 0) {
                    return DomainManager.getInstance().replaceUrl(String.format(IMAGE_HEIGHT_FORMAT, string, height));
                }
            }
        }
        return DomainManager.getInstance().replaceUrl(string);
    }

}
