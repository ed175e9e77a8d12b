package cn.brivarix.live.util.img;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the live module: scaling, size-limited compression, safe creation, blur and
 * the file path of a picture picked from the album.
 */
public class BitmapUtil {

    /** Scales to exactly width x height. */
    public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
        // A null bitmap or a non-positive target size returns the input unchanged, so callers
        // never get an exception for them.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio can change: 200x100 to 100x100 uses
        // 0.5 across and 1.0 down.
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // filter=true smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales both sides by scale. */
    public static Bitmap scale(Bitmap bitmap, float scale) {
        if (bitmap == null || scale <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Re-encodes as JPEG, lowering the quality until it fits in maxBytes (or quality 10 is
     * reached), and returns the decoded result.
     */
    public static Bitmap compressImage(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, ..., 10, so there are at most ten encodes. If even quality 10 is
        // over maxBytes, that encoding is returned anyway.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            // Clear the buffer so that out.size() measures only the newest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The decoded copy has no alpha channel, since JPEG stores none.
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // If the bytes cannot be decoded, the original bitmap is returned uncompressed.
        return result != null ? result : bitmap;
    }

    /**
     * Decodes a picture file no larger than maxWidth x maxHeight, keeping its aspect ratio;
     * null when the file is not a picture.
     */
    public static Bitmap scaleImg(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size into outWidth/outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves a non-positive size here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Double the sample while the halved picture still reaches both bounds. For 4000x3000 and
        // 1000x1000 this stops at 2, giving 2000x1500, which is scaled below to 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The smaller factor keeps both sides within bounds. The picture is only ever shrunk,
        // never enlarged.
        float ratio = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        return ratio < 1f ? scale(bitmap, ratio) : bitmap;
    }

    /** An empty ARGB_8888 bitmap, or null when memory is short even after one retry. */
    public static Bitmap createBitmapSafely(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // A collection request before the single retry.
            System.gc();
            try {
                return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError again) {
                return null;
            }
        }
    }

    /** File path of a picture returned by the album picker (content:// or file:// uri). */
    public static String getAlbumPhotoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // path stays null when the provider returns no row.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Blurred copy: three passes of a box blur of the given radius in each direction, which is
     * close to a Gaussian blur. The source bitmap is left untouched.
     */
    public static Bitmap fastBlur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        // A mutable ARGB_8888 copy allows setPixels and leaves source as it is.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the copy unblurred.
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two w*h int arrays are needed: for 1080x1920, each holds 2,073,600 ints, about 8 MB.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal pass into buffer, vertical pass back into pixels. After each round the
            // result is in pixels again, which setPixels then reads.
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One box blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Along a row neighbours are 1 apart; down a column they are w apart.
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // The first window spans -radius..radius with indices clamped, so edge pixels are
            // repeated. count is always 2*radius+1.
            for (int i = -radius; i <= radius; i++) {
                int j = Math.min(Math.max(i, 0), length - 1);
                int p = src[start + j * step];
                // >>> keeps alpha in 0..255 instead of sign-extending it.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel average.
                dst[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                // Slide the window: drop the pixel at i-radius and add the one at i+radius+1, both
                // clamped to the line. With radius 2, output i averages i-2..i+2.
                int out = Math.min(Math.max(i - radius, 0), length - 1);
                int in = Math.min(i + radius + 1, length - 1);
                int po = src[start + out * step];
                int pi = src[start + in * step];
                a += (pi >>> 24) - (po >>> 24);
                r += ((pi >> 16) & 0xff) - ((po >> 16) & 0xff);
                g += ((pi >> 8) & 0xff) - ((po >> 8) & 0xff);
                b += (pi & 0xff) - (po & 0xff);
            }
        }
    }
}
