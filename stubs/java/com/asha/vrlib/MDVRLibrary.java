// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): the VR library
// that would render the player's video onto a sphere or plane in the GL view. It keeps the
// display, interactive and projection modes the app sets, asks the app's factories for directors
// and projections, and reports an unsupported motion mode when the device has no rotation sensor.
// It draws nothing: no GL surface is created, so IOnSurfaceReadyCallback is never called; a picture
// (asBitmap) is asked of its provider once, when the screen first resumes, and kept as the texture.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.texture.MD360BitmapTexture;

import java.util.ArrayList;
import java.util.List;

public class MDVRLibrary {

    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;

    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;

    public static final int PROJECTION_MODE_SPHERE = 201;
    public static final int PROJECTION_MODE_PLANE_FIT = 207;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    private final Builder config;
    private final View glView;
    private final List<MD360Director> directors = new ArrayList<>();
    private int displayMode;
    private int projectionMode;
    private float textureWidth;
    private float textureHeight;
    private boolean resumed;
    private Bitmap texture;

    private MDVRLibrary(Builder builder, View glView) {
        this.config = builder;
        this.glView = glView;
        this.displayMode = builder.displayMode;
        this.projectionMode = builder.projectionMode;
        if (builder.directorFactory != null) {
            directors.add(builder.directorFactory.createDirector(0));
            directors.add(builder.directorFactory.createDirector(1));
        }
        if (builder.projectionFactory != null) {
            builder.projectionFactory.createStrategy(projectionMode);
        }
        final int interactiveMode = builder.interactiveMode;
        boolean needsMotion = interactiveMode == INTERACTIVE_MODE_MOTION
                || interactiveMode == INTERACTIVE_MODE_MOTION_WITH_TOUCH;
        if (needsMotion && builder.notSupportCallback != null && !hasRotationSensor(builder.activity)) {
            final INotSupportCallback callback = builder.notSupportCallback;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotSupport(interactiveMode);
                }
            });
        }
    }

    private static boolean hasRotationSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * This stub only records the mode and draws nothing, unlike the library, where
     * DISPLAY_MODE_GLASS renders a separate image for each eye.
     */
    public void switchDisplayMode(Activity activity, int mode) {
        displayMode = mode;
    }

    public void switchProjectionMode(Activity activity, int mode) {
        projectionMode = mode;
        if (config.projectionFactory != null) {
            config.projectionFactory.createStrategy(mode);
        }
    }

    public void onTextureResize(float width, float height) {
        textureWidth = width;
        textureHeight = height;
    }

    /** Would redraw the scene for a new player; nothing is drawn here. */
    public void notifyPlayerChanged() {
    }

    public void onResume(Context context) {
        resumed = true;
        if (config.bitmapProvider != null && texture == null) {
            config.bitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
                @Override
                public void texture(Bitmap bitmap) {
                    texture = bitmap;
                }
            });
        }
    }

    public void onPause(Context context) {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        directors.clear();
    }

    /** Would re-layout the scene for the new orientation; nothing is drawn here. */
    public void onOrientationChanged(Activity activity) {
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private int projectionMode = PROJECTION_MODE_SPHERE;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private IBitmapProvider bitmapProvider;
        private INotSupportCallback notSupportCallback;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private MD360DirectorFactory directorFactory;
        private IMDProjectionFactory projectionFactory;
        private BarrelDistortionConfig barrelDistortionConfig;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder projectionMode(int mode) {
            projectionMode = mode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            surfaceReadyCallback = callback;
            return this;
        }

        /** Shows a picture instead of a video; the provider is asked for it once a GL surface exists. */
        public Builder asBitmap(IBitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            notSupportCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            pinchConfig = config;
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            pinchEnabled = enabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            directorFactory = factory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory factory) {
            projectionFactory = factory;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            barrelDistortionConfig = config;
            return this;
        }

        public MDVRLibrary build(int glViewId) {
            return new MDVRLibrary(this, activity.findViewById(glViewId));
        }
    }
}
