package com.qualelio.vrpdlplayer.modules.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.qualelio.vrpdlplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 全景图片播放界面: shows the picture of the intent's uri (file, content or http) on the sphere,
 * with the same 2D/VR and single/split controls as the video player.
 */
public class BitmapPlayerActivity extends PlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner stays up until the decode thread's result reaches the UI thread in
        // loadImage.
        busy();
    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .projectionMode(MDVRLibrary.PROJECTION_MODE_SPHERE)
                .asBitmap(new MDVRLibrary.IBitmapProvider() {
                    @Override
                    public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
                        // The library asks for the bitmap through this callback; the uri is read
                        // at that moment, not when the library is built.
                        loadImage(getVideoUri(), callback);
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .build(R.id.gl_view);
    }

    /**
     * Decodes the picture off the UI thread, then hands it to the texture on the UI thread. A
     * missing or unreadable picture ends in a toast; the screen stays open.
     */
    private void loadImage(final Uri uri, final MD360BitmapTexture.Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the screen closed while the picture was decoding, nothing is touched
                        // and the bitmap is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        // The spinner is cancelled on success and on failure alike.
                        cancelBusy();
                        if (bitmap == null) {
                            Toast.makeText(BitmapPlayerActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The sphere is resized to the picture's size before the texture is handed
                        // over.
                        vrLibrary.onTextureResize(bitmap.getWidth(), bitmap.getHeight());
                        callback.texture(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for a null uri, a failed open, a denied permission or data BitmapFactory cannot
     * decode. The caller shows the same toast for all of these.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            String scheme = uri.getScheme();
            // Only http and https, in any case, go over the network. Every other scheme, such as
            // file and content, goes through the ContentResolver.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                in = new URL(uri.toString()).openStream();
            } else {
                in = getContentResolver().openInputStream(uri);
            }
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed however decoding ended.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
