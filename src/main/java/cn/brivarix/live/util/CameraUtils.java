/*
 * Probes whether the default camera can be opened by opening it and releasing it at once. An
 * exception or a null camera gives false.
 */
package cn.brivarix.live.util;

import android.hardware.Camera;

public class CameraUtils {
    public static boolean cameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            if (canUse && mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } else {
            canUse = false;
        }
        return canUse;
    }
}
