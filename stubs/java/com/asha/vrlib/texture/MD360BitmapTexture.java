// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): the bitmap texture; its
// Callback receives the bitmap an IBitmapProvider supplies.
package com.asha.vrlib.texture;

import android.graphics.Bitmap;

public class MD360BitmapTexture {

    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
