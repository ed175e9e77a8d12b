/*
 * Configures Glide at startup. The memory cache and bitmap pool keep the sizes
 * MemorySizeCalculator derives for the device, and bitmaps decode as RGB_565 by preference. The
 * disk cache lives in the app's internal cache directory with a limit of 30 * 10 * 1024 * 1024 =
 * 314,572,800 bytes (300 MiB).
 */
package cn.brivarix.live.manager;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class CacheModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        //使用RGB_565格式解码Bitmap
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        //参数2代表硬盘缓存目录大小
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, 30 * 10 * 1024 * 1024));
    }
    /**
     * Leaves Glide's default model loaders and decoders in place.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {}
}
