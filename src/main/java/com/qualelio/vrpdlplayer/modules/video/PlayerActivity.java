/*
 * Abstract base for full-screen playback through MDVRLibrary: a subclass supplies the library in
 * createVRLibrary, and this class forwards resume, pause, destroy and orientation changes to it.
 * Two toggles, displayMode ("2D" or "VR") and pingMode ("ping1" or "ping2"), combined with the
 * static VideoPlayerActivity.videoFormat, pick the display mode, the projection mode and the
 * static MD360Renderer mode applied on each tap. The control bars hide themselves 8 seconds after
 * being shown, through a shared Handler and the controlsHidden flag, which both the debounced
 * video-layer click and dispatchTouchEvent update. Static start helpers launch a chosen subclass
 * with the media Uri as Intent data, which getVideoUri reads back.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asha.vrlib.MD360Renderer;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.texture.MD360BitmapTexture;
import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 播放界面基类, 封装播放控制等行为
 */

public abstract class PlayerActivity extends Activity {

    // widgets
    public ImageView modeButton;
    public ImageView pingButton;
    public TextView titleText;
    public LinearLayout videoLayout;
    public ImageView thumbView;
    /**
     * Static, so it must be set before the activity is created; initView reads it once during
     * onCreate to fill the title.
     */
    public static String title;

    /**
     * Only "2D" and "VR" are assigned; both toggle handlers and dispatchTouchEvent branch on it.
     */
    private String displayMode = "2D";
    /**
     * Only "ping1" and "ping2" are assigned; in every toggle branch, "ping1" ends with
     * DISPLAY_MODE_NORMAL and "ping2" ends with DISPLAY_MODE_GLASS.
     */
    private String pingMode = "ping1";


    /**
     * Opens BitmapPlayerActivity through start, with the given Uri as Intent data.
     */
    public static void startBitmap(Context context, Uri uri) {
        PlayerActivity.start(context, uri, BitmapPlayerActivity.class);
    }

    // vr library
    protected MDVRLibrary vrLibrary;

    // autohide controlpanel
    boolean controlsHidden = false;
    /**
     * Created during construction on the main thread, so hideControlsRunnable runs on the UI
     * thread, where it may touch views.
     */
    Handler handler = new Handler();
    /**
     * Hides both control bars and records that in controlsHidden, so the next tap knows to show
     * them again.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.ll_paly).setVisibility(View.GONE);
            findViewById(R.id.ap_controller_head).setVisibility(View.GONE);
            controlsHidden = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features and flags are set before setContentView, which requestWindowFeature
        // requires; the screen is kept on during playback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        // initView runs before createVRLibrary assigns vrLibrary; its listeners only use the
        // library on later taps, after that assignment.
        initView();

        // init vr library
        vrLibrary = createVRLibrary();



        List<View> list=new LinkedList<>();
        list.add(findViewById(R.id.hotspot_point1));
        list.add(findViewById(R.id.hotspot_point2));

        // The shared renderer starts in "单屏" each time a player screen is created.
        MD360Renderer.setMode("单屏");

        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        // Used in 2D mode, where dispatchTouchEvent keeps this layer visible. Showing the controls
        // schedules them to hide after 8000 ms, and hiding them removes any pending hide so it
        // cannot fire later.
        videoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                if (controlsHidden) {
                    findViewById(R.id.ll_paly).setVisibility(View.VISIBLE);
                    findViewById(R.id.ap_controller_head).setVisibility(View.VISIBLE);
                    controlsHidden = false;
                    handler.postDelayed(hideControlsRunnable, 8000);
                } else {
                    findViewById(R.id.ll_paly).setVisibility(View.GONE);
                    findViewById(R.id.ap_controller_head).setVisibility(View.GONE);
                    controlsHidden = true;
                    handler.removeCallbacks(hideControlsRunnable);
                }
            }
        });

    }
    protected void backToHome() {
        Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
    }

    /**
     * Drops clicks that come within CLICK_INTERVAL ms of the last accepted one. For example, after
     * a click accepted at 1000 ms, a click at 1200 ms is ignored (200 is not above 300) and one at
     * 1350 ms passes; only accepted clicks update lastClickTime.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {

        /**
         * Starts at 0, so the first click always passes.
         */
        private long lastClickTime = 0;
        public static final int CLICK_INTERVAL = 300;

        @Override
        public void onClick(View v) {
            Calendar now = Calendar.getInstance();
            if(now.getTimeInMillis()-lastClickTime>CLICK_INTERVAL) {
                lastClickTime = now.getTimeInMillis();
                this.onDebouncedClick(v);
            }
        }

        protected abstract void onDebouncedClick(View v);

    }

    public void initView(){
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.ap_controller_head);
        modeButton = (ImageView) findViewById(R.id.mode_2d_vr);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // VR to 2D: with "ping1" the display is normal and the projection mode is 209,
                // with the renderer mode set from videoFormat as described below; with "ping2" the
                // renderer is "分屏", the projection is 207 and the display is glass.
                if(displayMode.equals("VR")){
                    displayMode = "2D";
                    modeButton.setImageResource(R.drawable.mode_2d);
                    if ("ping1".equals(pingMode)){
                        // Going back to 2D with a single screen sets the split-screen mode to
                        // "分屏", then VideoPlayerActivity.videoFormat overrides it: j of 1 gives "单屏", j of 2
                        // gives "分屏" again, and j of 0 keeps "分屏".
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                        MD360Renderer.setMode("分屏");
                        if (VideoPlayerActivity.videoFormat !=0){
                            MD360Renderer.setMode("单屏");
                        }
                        if (VideoPlayerActivity.videoFormat ==2){
                            MD360Renderer.setMode("分屏");
                        }

                        vrLibrary.switchProjectionMode(PlayerActivity.this, 209);
                    }else {
                        MD360Renderer.setMode("分屏");
                        vrLibrary.switchProjectionMode(PlayerActivity.this, 207);
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_GLASS);
                    }
                }else if (displayMode.equals("2D")){
                    // 2D to VR always uses "分屏" and the sphere projection; only the display mode
                    // follows pingMode.
                    displayMode = "VR";
                    modeButton.setImageResource(R.drawable.mode_vr);
                    MD360Renderer.setMode("分屏");
                    if ("ping1".equals(pingMode)){
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                        vrLibrary.switchProjectionMode(PlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                    }else {
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_GLASS);
                        vrLibrary.switchProjectionMode(PlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                    }
                }
            }

        });

        pingButton = (ImageView) findViewById(R.id.ping_1_2);
        pingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to "ping1": the display returns to normal, and the renderer mode depends on
                // videoFormat.
                if(pingMode.equals("ping2")){
                    pingMode = "ping1";
                    pingButton.setImageResource(R.drawable.ping_1);
                    if(displayMode.equals("VR")){
                        // In VR only videoFormat 2 keeps "分屏"; 0 and 1 give "单屏".
                        MD360Renderer.setMode("分屏");
                        if (VideoPlayerActivity.videoFormat !=2){

                            MD360Renderer.setMode("单屏");
                        }
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                        vrLibrary.switchProjectionMode(PlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                    }else if (displayMode.equals("2D")){
                        // Same videoFormat override as the 2D branch of the mode button, followed
                        // by projection mode 209.
                        MD360Renderer.setMode("分屏");

                        if (VideoPlayerActivity.videoFormat !=0){

                            MD360Renderer.setMode("单屏");
                        }
                        if (VideoPlayerActivity.videoFormat ==2){
                            MD360Renderer.setMode("分屏");
                        }
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
                        vrLibrary.switchProjectionMode(PlayerActivity.this, 209);
                    }
                }else if (pingMode.equals("ping1")){
                    // Switching to "ping2" always sets "分屏" and the glass display; the projection
                    // is the sphere in VR and 207 in 2D.
                    pingMode = "ping2";
                    pingButton.setImageResource(R.drawable.ping_2);
                    MD360Renderer.setMode("分屏");
                    if(displayMode.equals("VR")){
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_GLASS);
                        vrLibrary.switchProjectionMode(PlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
                    }else if (displayMode.equals("2D")) {
                        vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_GLASS);
                        vrLibrary.switchProjectionMode(PlayerActivity.this, 207);
                    }
                }
            }
        });
        titleText = (TextView) findViewById(R.id.ap_contoller_title);

        // The stored "path" value must parse as an integer, or parseInt throws
        // NumberFormatException; "0" is passed as the default.
        int path = Integer.parseInt(ConfigPrefs.getString(this,"path","0"));

        // When "isTV" is "1" the title gets the path appended: title "Demo" with path 3 shows
        // "Demo-3".
        if (ConfigPrefs.getString(this,"isTV","0").equals("1")){
            titleText.setText(title+"-"+path);
        }else {
            titleText.setText(title);
        }
    }

    /**
     * While R.id.container is visible, touches pass straight through. Otherwise, in VR the tap
     * layer is made invisible and any touch re-shows hidden controls with the 8000 ms auto-hide,
     * while in 2D the tap layer is made visible so its debounced click does the toggling. Every
     * path still dispatches the event normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if(findViewById(R.id.container).getVisibility() == View.VISIBLE){
            return super.dispatchTouchEvent(event);
        }
        else if ("VR".equals(displayMode)) {
            videoLayout.setVisibility(View.INVISIBLE);
            if (controlsHidden) {
                findViewById(R.id.ll_paly).setVisibility(View.VISIBLE);
                findViewById(R.id.ap_controller_head).setVisibility(View.VISIBLE);
                controlsHidden = false;
                handler.postDelayed(hideControlsRunnable, 8000);
            }
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
        return super.dispatchTouchEvent(event);
    }

    protected abstract MDVRLibrary createVRLibrary();

    /**
     * Decodes the drawable resource each time the library asks for a bitmap and hands it straight
     * to the texture callback.
     */
    private class ResourceBitmapProvider implements MDVRLibrary.IBitmapProvider {

        private int resId;

        public ResourceBitmapProvider(int resId) {
            this.resId = resId;
        }

        @Override
        public void onProvideBitmap(MD360BitmapTexture.Callback callback) {
            Bitmap drawBitmap = BitmapFactory.decodeResource(getResources(), resId);
            callback.texture(drawBitmap);
        }
    }
    public static void startVideo(Context context, Uri uri) {
        PlayerActivity.start(context,uri, VideoPlayerActivity.class);
    }

    /**
     * The Uri travels as Intent data, which getVideoUri reads in the started activity.
     */
    public static void start(Context context, Uri uri, Class<? extends Activity> clz) {
        Intent intent = new Intent(context, clz);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public MDVRLibrary getVRLibrary() {
        // Getting the library also forces a mode from VideoPlayerActivity.videoFormat: 1 sets the normal
        // display and 2 sets the sphere projection.
        if (VideoPlayerActivity.videoFormat ==1){
            vrLibrary.switchDisplayMode(PlayerActivity.this, MDVRLibrary.DISPLAY_MODE_NORMAL);
        }
        if (VideoPlayerActivity.videoFormat ==2){
            vrLibrary.switchProjectionMode(PlayerActivity.this, MDVRLibrary.PROJECTION_MODE_SPHERE);
        }

        return vrLibrary; }

    /**
     * Each lifecycle and orientation callback calls super first and then forwards to vrLibrary, so
     * createVRLibrary must have returned a non-null library by the time onResume runs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        vrLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vrLibrary.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        vrLibrary.onOrientationChanged(this);
    }

    /**
     * Returns null when there is no intent or the intent carries no data Uri.
     */
    protected Uri getVideoUri() {
        Uri uri = null;
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            uri = intent.getData();
        }
        return uri;
    }

    /**
     * Replacing the stored intent makes later getIntent and getVideoUri calls see the newest Uri
     * instead of the one the activity was first started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private MDPosition defaultPosition = MDPosition.newInstance().setY(-8f).setYaw(-90f);
    private MDPosition[] presetPositions = new MDPosition[]{
            MDPosition.newInstance().setZ(-8f).setYaw(-45f),
            MDPosition.newInstance().setZ(-18f).setYaw(15f).setAngleX(15f),
            MDPosition.newInstance().setZ(-10f).setYaw(-10f).setAngleX(-15f),
            MDPosition.newInstance().setZ(-10f).setYaw(30f).setAngleX(30f),
            MDPosition.newInstance().setZ(-10f).setYaw(-30f).setAngleX(-30f),
            MDPosition.newInstance().setZ(-5f).setYaw(30f).setAngleX(60f),
            MDPosition.newInstance().setZ(-3f).setYaw(15f).setAngleX(-45f),
            MDPosition.newInstance().setZ(-3f).setYaw(15f).setAngleX(-45f).setAngleY(45f),
            MDPosition.newInstance().setZ(-3f).setYaw(0f).setAngleX(90f),
    };
    private List<MDAbsPlugin> plugins = new LinkedList<>();

    /**
     * The progress view is an AVLoadingIndicatorView; cancelBusy and busy set its visibility and
     * call hide or show on it together.
     */
    public void cancelBusy(){
        findViewById(R.id.progress).setVisibility(View.GONE);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) findViewById(R.id.progress);
        indicatorView.hide();
    }

    public void busy(){
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) findViewById(R.id.progress);
        indicatorView.show();
    }
}
