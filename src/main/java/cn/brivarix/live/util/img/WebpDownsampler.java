package cn.brivarix.live.util.img;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Glide 3 downsampler that keeps the alpha channel of WebP pictures: Glide cannot tell whether a
 * WebP has transparency, so with PREFER_RGB_565 a transparent WebP would get a black background.
 * WebP streams are therefore always decoded as ARGB_8888; other pictures use the format asked for.
 */
public abstract class WebpDownsampler extends Downsampler {

    /**
     * A WebP file starts with "RIFF", a 4-byte size and "WEBP": 12 bytes.
     */
    private static final int HEADER_LENGTH = 12;

    /**
     * Picks the smallest power-of-two sample size that makes the picture no larger than the
     * requested size.
     */
    public static final WebpDownsampler AT_MOST = new WebpDownsampler() {
        @Override
        protected int getSampleSize(int inWidth, int inHeight, int outWidth, int outHeight) {
            // A non-positive target size means no downsampling.
            if (outWidth <= 0 || outHeight <= 0) {
                return 1;
            }
            // Smallest power of two at or above the ratio. 4000x3000 into 1000x1000 gives ratio 4
            // and sample 4; a ratio of 3 also gives 4.
            int ratio = (int) Math.ceil(Math.max(inHeight / (float) outHeight, inWidth / (float) outWidth));
            int sample = 1;
            while (sample < ratio) {
                sample <<= 1;
            }
            return sample;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys, so it must stay distinct from other
            // downsamplers.
            return "AT_MOST.cn.brivarix.live.util.img.WebpDownsampler";
        }
    };

    @Override
    public Bitmap decode(InputStream is, BitmapPool pool, int outWidth, int outHeight, DecodeFormat decodeFormat) {
        // isWebp needs mark/reset. A buffered wrapper provides it, and super then reads from that
        // same stream.
        InputStream stream = is.markSupported() ? is : new BufferedInputStream(is);
        if (isWebp(stream)) {
            decodeFormat = DecodeFormat.ALWAYS_ARGB_8888;
        }
        return super.decode(stream, pool, outWidth, outHeight, decodeFormat);
    }

    /** True for a RIFF container of type "WEBP"; the stream is left where it was. */
    static boolean isWebp(InputStream stream) {
        byte[] header = new byte[HEADER_LENGTH];
        int read = 0;
        // The mark limit equals the bytes read, so reset stays valid.
        stream.mark(HEADER_LENGTH);
        try {
            int n;
            // read may return fewer bytes than asked for, so keep reading until 12 are in or the
            // stream ends.
            while (read < HEADER_LENGTH && (n = stream.read(header, read, HEADER_LENGTH - read)) != -1) {
                read += n;
            }
        } catch (IOException e) {
            // A read error counts as not WebP.
            read = 0;
        } finally {
            try {
                stream.reset();
            } catch (IOException ignored) {
            }
        }
        return read == HEADER_LENGTH
                && header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';
    }
}
