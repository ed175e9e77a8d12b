/*
 * Plays a remote video rendered by MDVRLibrary into a GLSurfaceView, holds playback behind a
 * native express ad, and offers an exit dialog that carries its own ad. onCreate calls refreshAd,
 * which hides the player area. The video is opened and prepared once the ad either loads or fails,
 * and the initialPauseDone flag lets onPrepared and onADClosed agree that the player stays paused
 * while the ad is up and starts when it closes. After preparation, a Timer polls the position
 * every 300 ms, and a UI-thread Handler updates the seek bar and time labels. When the "isTV"
 * preference is "1", completion or the next button fetches the next part's URL from the server,
 * saves the part number and restarts in VideoPlayerCopyActivity.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.player.ProjectionFactory;
import com.qualelio.vrpdlplayer.modules.video.player.VideoController;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.service.NetBroadcastRecceiver;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.FormatUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerActivity extends PlayerActivity implements NetBroadcastRecceiver.NetChangeListener, NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "VideoPlayerActivity";

    private TextView progressText;
    private TextView durationText;
    private AVLoadingIndicatorView loadingIndicator;
    private GLSurfaceView glView;
    private SeekBar seekBar;
    /**
     * Length and position in whole seconds, which are also the seek bar's units; a 3,600,500 ms
     * video gives durationSecond 3600 and a seek bar max of 3600.
     */
    private int durationSecond;
    private int currentSecond;
    /**
     * Set only in onPrepared; both seek bar callbacks ignore input until it is true.
     */
    private boolean prepared = false;
    /**
     * One Timer shared by every progress task; onPrepared and each finished drag schedule a new
     * task on it, and progressTask keeps the latest so a drag or onDestroy can cancel it.
     */
    private Timer progressTimer = new Timer();
    private TimerTask progressTask;
    /**
     * Created during construction on the activity's thread and used to move label updates off the
     * Timer thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * False until the first prepare pauses the player, or until onNoAD or onADClosed sets it. Once
     * true, onPrepared no longer pauses, and onADClosed starts playback instead of waiting.
     */
    private boolean initialPauseDone = false;

    private ImageView playButton;
    private ImageView nextButton;

    private VideoController player = new VideoController();
    private TextView continueButton;
    private TextView quitButton;
    /**
     * Written from the "format" field of the real-URL response just before the next part is
     * launched; being static, it is readable without an instance.
     */
    public static  int videoFormat  = 0 ;

    private ViewGroup dialogAdContainer;
    private NativeExpressADView dialogAdView;
    private NativeExpressAD dialogNativeExpressAd;
    private NativeExpressADView nativeAdView;
    private ViewGroup adContainer;
    private NativeExpressAD nativeExpressAd;
    InterstitialAD interstitialAd;

    /**
     * Set on playback completion; nextPath uses it to choose between closing the screen and
     * showing the "no task" toast once no further part exists.
     */
    boolean completed = false;
    /**
     * Set when the native ad is clicked; onResume clears it and replays onADClosed, so playback
     * resumes when the user comes back to this screen.
     */
    boolean adClicked = false;
    /**
     * Points at the most recently created instance, because onCreate assigns it.
     */
    public static NetBroadcastRecceiver.NetChangeListener netChangeListener ;
    /**
     * refreshAd runs before the player is initialized and hides the player area; the video itself
     * is opened only from the ad callbacks onADLoaded and onNoAD, after all listeners below are
     * attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netChangeListener  = this;
        // Set before refreshAd constructs the first ad object.
        MultiProcessFlag.setMultiProcess(true);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.progress);
        glView = (GLSurfaceView) findViewById(R.id.gl_view);
        refreshAd();

        player.init();
        player.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        // The first prepare pauses the player so it does not run behind an ad
                        // still on screen; onNoAD and an early onADClosed set the flag beforehand,
                        // which skips this pause.
                        if (!initialPauseDone) {
                            player.getPlayer().pause();
                            initialPauseDone = true;
                        }
                        prepared = true;
                        cancelBusy();
                        playButton.setImageResource(R.mipmap.player_pause);
                        // The duration is in milliseconds and is converted to whole seconds, for
                        // example 95,900 ms becomes 95.
                        durationSecond = (int) (player.getPlayer().getDuration() / 1000);
                        seekBar.setMax(durationSecond);
                        durationText.setText(FormatUtils.transToTime(durationSecond));
                        // The polling task runs on the Timer thread right away and then every 300
                        // ms.
                        progressTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (player.getPlayer() != null) {
                                    // The long is cast to int first and then divided, so 125,400
                                    // ms gives currentSecond 125.
                                    currentSecond = (int) player.getPlayer().getCurrentPosition() / 1000;
                                    seekBar.setProgress(currentSecond);
                                    // progressText is changed through the Handler, because this
                                    // code runs on the Timer thread, not the UI thread.
                                    uiHandler.post(updateProgressRunnable);
                                }
                            }
                        };
                        progressTimer.schedule(progressTask, 0, 300);
                        if(getVRLibrary() != null){
                            getVRLibrary().notifyPlayerChanged();
                        }
                    }
                });
        progressText = (TextView) findViewById(R.id.jindu_tv);
        durationText = (TextView) findViewById(R.id.changdu_tv);
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        player.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });

        // The error is shown as a toast and busy() is called; returning true reports the error as
        // handled to the player.
        player.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                String errorMessage = String.format("网络错误，请检查网络", what, extra);
                Toast.makeText(VideoPlayerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                busy();
                return true;
            }
        });

        // Passes the decoded video size to the VR library so its texture matches the frames.
        player.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                getVRLibrary().onTextureResize(width, height);
            }
        });
        // In TV mode, completion moves on to the next part, and nextPath closes the screen after
        // the last one. In any other mode, the player rewinds to 0, shows the play icon and
        // finishes.
        player.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                completed = true;
                if("1".equals(ConfigPrefs.getString(VideoPlayerActivity.this, "isTV","0"))){
                    nextPath();
                }else{
                    player.getPlayer().seekTo(0);
                    playButton.setImageResource(R.mipmap.player_play_highlight);
                    finish();
                }
            }
        });

        player.getPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

                // Rendering start, buffering end and audio rendering start all call cancelBusy().
                // Buffering start calls busy() only when the R.id.progress view is GONE. Returning
                // false leaves default handling in place.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        cancelBusy();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (findViewById(R.id.progress).getVisibility() == View.GONE) {
                            busy();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        cancelBusy();
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        cancelBusy();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ignored before preparation. The release position in seconds is sent as
                // milliseconds, so releasing at 90 seeks to 90,000 ms. A new polling task is then
                // scheduled, since onProgressChanged cancelled the old one during the drag.
                if (prepared && player.getPlayer() != null) {
                    durationSecond = (int) (player.getPlayer().getDuration() / 1000);
                    player.getPlayer().seekTo(seekBar.getProgress() * 1000);
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (player.getPlayer() != null) {
                                currentSecond = (int) player.getPlayer().getCurrentPosition() / 1000;
                                VideoPlayerActivity.this.seekBar.setProgress(currentSecond);
                                uiHandler.post(updateProgressRunnable);
                            }
                        }
                    };
                    progressTimer.schedule(progressTask, 0, 300);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags after preparation count. The polling task is cancelled so the
                // Timer does not overwrite the thumb, and progressText follows the dragged second.
                if (prepared) {
                    if (fromUser) {
                        busy();
                        if (progressTask != null) progressTask.cancel();
                        if (durationSecond != 0) {
                            progressText.setText(FormatUtils.transToTime(progress));
                        }
                    }
                }
            }
        });

        player.getPlayer().setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            }
        });
        playButton = (ImageView) findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing also requests an interstitial ad, which is shown when it arrives and
                // resumes playback when closed. Playing closes any interstitial popup still open.
                if (player.getPlayer().isPlaying()) {
                    player.getPlayer().pause();
                    loadInterstitialAd();
                    playButton.setImageResource(R.mipmap.player_play_highlight);
                } else {
                    player.getPlayer().start();
                    playButton.setImageResource(R.mipmap.player_pause);
                    closeInterstitialAd();
                }
            }
        });


        nextButton = (ImageView) findViewById(R.id.nextButton);
        // "1" shows the next button, "2" hides it, and any other value keeps the layout's
        // visibility; clicks are still wired either way.
        String isTv = ConfigPrefs.getString(this,"isTV","0");

        if("1".equals(isTv)){
            nextButton.setVisibility(View.VISIBLE);
        }else if("2".equals(isTv)){
            nextButton.setVisibility(View.GONE);
        }
        // The debounce keeps a quick double tap from sending two real-URL requests.
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                nextPath();
            }
        });
        // thumbView acts as the on-screen back control and opens the same exit dialog as the back
        // key.
        thumbView = (ImageView) findViewById(R.id.ap_controller_back);

        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * Part numbers are kept in prefs as decimal strings: "path" is the current part (default "0")
     * and "totalPath" the count (default "1"). For example, path "2" with totalPath "5" requests
     * part 3 and stores "3" once its URL arrives. After the last part, a finished video closes the screen; anything else
     * shows a toast. A non-numeric stored value makes parseInt throw NumberFormatException.
     */
    public void nextPath(){
        //先判断totalPath
        //判断当前path小于totalPath ，再请求获取realURL

        String totalPath = ConfigPrefs.getString(this,"totalPath","1");
        String path = ConfigPrefs.getString(this,"path","0");
        // The && checks isTV first, so parseInt on "path" and "totalPath" runs only in TV mode;
        // outside it, malformed values are never parsed.
        String isTv = ConfigPrefs.getString(this,"isTV","0");
        if("1".equals(isTv) && Integer.parseInt(path) < Integer.parseInt(totalPath)){
            int nextPart = Integer.parseInt(path);
            nextPart ++ ;
            //请求一次realurl
            path = "" + nextPart;
            getPathRealUrlProcess(path);

        }else if("1".equals(isTv) && completed){
            finish();
        }else{
            ToastUtils2.showLongToast(this,"没有播放任务");
        }

    }

    /**
     * Posts video_id, part and type "2" with a Bearer token. When ret is 0, it saves the part,
     * launches VideoPlayerCopyActivity on the returned URL, finishes this screen and reports the
     * playback. Failures and a non-zero ret only log or return silently, and the UI stays as it
     * is.
     */
    public  void getPathRealUrlProcess(final String path) {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("video_id", ConfigPrefs.getString(this, "video_id", "0"));
            paramsMap.put("part", path);
            paramsMap.put("type", "2");
            UserSession userInfo = UserSession.getInstance();
            String token = userInfo.getAccessToken();
            // A missing token still sends the header, as "Bearer " followed by nothing.
            if (token == null)
                token = "";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer "+token);
        OkHttpHelper helper = OkHttpHelper.getinstance();
            helper.post(this, "https://api.videoservice.example/api/play/realurl", paramsMap, headers, new HttpCallback() {

                @Override
                public void onRequestBefore() {
                    Log.d("PlayerNet", "onRequestBefore: getPathRealUrlProcess");
                }

                @Override
                public void onFailure(Request call1, Exception e) {
                    Log.d("PlayerNet", "onFailure: getPathRealUrlProcess");
                }

                @Override
                public void onSuccess(Response call1, Object response) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) response);
                        // optInt returns 0 when "ret" is absent, so a response without it takes
                        // the success branch.
                        int ret = jsonObject.optInt("ret");
                        if (ret == 0) {
                            // getJSONObject throws if "data" is missing; the catch below then
                            // returns without any change.
                            JSONObject data = jsonObject.getJSONObject("data");
                            //获取到真实URL去播放
                            videoFormat = data.optInt("format") ;
                            // The part number is stored only on success, so after a failed request
                            // the next call to nextPath asks for the same part again.
                            ConfigPrefs.putString(VideoPlayerActivity.this,"path",path);
                            PlayerActivity.start(VideoPlayerActivity.this, Uri.parse(data.optString("url")), VideoPlayerCopyActivity.class);
                            finish();

                            // Runs after finish(), which only schedules the activity to close, so
                            // the activity can still serve as the request context here.
                            reportPlayback();
                        }
                    } catch (Exception e) {
                        return;
                    }
                }

                @Override
                public void onError(Response call, int statusCode, Exception e) {
                    Log.d("PlayerNet", "onError: getPathRealUrlProcess");
                }
            });
        }

    /**
     * Sends video_type "2", the stored video_id, this device's UUID and device_type "1" with the
     * same Bearer header. The response is parsed, but nothing here depends on it.
     */
    private void reportPlayback() {
        {
            TreeMap<String, String> paramsMap = new TreeMap<>();
            paramsMap.put("video_type", "2");
            paramsMap.put("video_id", ConfigPrefs.getString(VideoPlayerActivity.this, "video_id", "0"));
            paramsMap.put("device_id", VRApplication.getApp().getDeviceUuid());
            paramsMap.put("device_type", "1");
            UserSession userInfo = UserSession.getInstance();
            String token = userInfo.getAccessToken();
            if (token == null)
                token = "";
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer "+token);
            OkHttpHelper helper = OkHttpHelper.getinstance();
            helper.post(VideoPlayerActivity.this, "https://api.videoservice.example/api/play/report", paramsMap, headers, new HttpCallback() {

                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request call1, Exception e) {

                }

                @Override
                public void onSuccess(Response call1, Object response) {

                    try {
                        JSONObject jsonObject = new JSONObject((String) response);
                        jsonObject.optInt("ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response call, int statusCode, Exception e) {
                }
            });
        }
    }

    /**
     * Binds the VR library to R.id.gl_view. Once its surface exists, asVideo hands that surface to
     * the player, and unsupported interaction modes are reported by toast.
     */
    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(102)
                .interactiveMode(3)
                .projectionMode(207)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        player.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "不支持陀螺仪:" + String.valueOf(mode);
                        Toast.makeText(VideoPlayerActivity.this, tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)

                .directorFactory(new MD360DirectorFactory() {

                    @Override
                    public MD360Director createDirector(int index) {
                        // Each director the factory creates starts at pitch 90, whatever its
                        // index.
                        return MD360Director.builder().setPitch(90).build();
                    }
                })
                .projectionFactory(new ProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build(R.id.gl_view);

    }


    /**
     * Posted from the polling tasks onto the UI thread. The label stays unchanged while
     * durationSecond is 0, which means before preparation or for a video under one second.
     */
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (durationSecond != 0) {
                progressText.setText(FormatUtils.transToTime(currentSecond));
            }

        }
    };

    /**
     * Created once on first use and reused for later pauses.
     */
    private InterstitialAD getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAD(this, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_TWO);
        }
        return interstitialAd;
    }

    /**
     * A fresh listener is attached on every pause before loading. The listener uses the field
     * directly, which is safe because getInterstitialAd has just filled it.
     */
    private void loadInterstitialAd() {
        getInterstitialAd().setADListener(new AbstractInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
          Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
           Log.i("AD_DEMO", "onADReceive");
                interstitialAd.show();

            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                // Closing the interstitial resumes playback and restores the pause icon, without
                // any click on the play button.
                player.getPlayer().start();
                playButton.setImageResource(R.mipmap.player_pause);
            }
        });

        interstitialAd.loadAD();

    }

    /**
     * Does nothing if no interstitial was ever created.
     */
    private void closeInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.closePopupWindow();
        }
    }

    /**
     * Calls busy() and hides both ll_paly and the GL view, then requests one ad into
     * R.id.container. The ad object is built once and reused on later calls.
     */
    public void refreshAd() {
       busy();
        findViewById(R.id.ll_paly).setVisibility(View.GONE);
        glView.setVisibility(View.GONE);
        adContainer = (ViewGroup) this.findViewById(R.id.container);

      if (nativeExpressAd == null) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeExpressAd = new NativeExpressAD(this, adSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_THREE, this);
        }
        nativeExpressAd.loadAD(1);

        // The close control hides itself and real_close_ad, then takes the same path as a closed
        // ad with the current ad view.
        this.findViewById(R.id.close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.this.findViewById(R.id.real_close_ad).setVisibility(View.GONE);
                VideoPlayerActivity.this.findViewById(R.id.close_ad).setVisibility(View.GONE);
                onADClosed(nativeAdView);
            }
        });
    }

    /**
     * With no ad available, setting initialPauseDone first means the coming onPrepared will not
     * pause. The video is opened and the controls are shown directly.
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
        cancelBusy();
        videoLayout.setVisibility(View.INVISIBLE);
        initialPauseDone = true;
        Uri videoUri = getVideoUri();
        // With a null URI, the controls still appear, but nothing is opened.
        if (videoUri != null) {
            glView.setVisibility(View.VISIBLE);
            player.openRemoteFile(videoUri.toString());
            player.prepare();
        }
        loadingIndicator.setVisibility(View.GONE);
        thumbView.setVisibility(View.VISIBLE);
        this.titleText.setVisibility(View.VISIBLE);
        this.modeButton.setVisibility(View.VISIBLE);
        this.pingButton.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
        this.findViewById(R.id.ll_paly).setVisibility(View.VISIBLE);
    }

    /**
     * Opens and prepares the video behind the ad, so it can be ready when the ad closes. Any
     * earlier ad view is destroyed and removed, and the first view is rendered into the container.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        videoLayout.setVisibility(View.GONE);

        Uri videoUri = getVideoUri();
        if (videoUri != null) {
            player.openRemoteFile(videoUri.toString());
            player.prepare();
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // Assumes at least one view, as loadAD(1) requests exactly one.
        nativeAdView = list.get(0);
        nativeAdView.render();

        adContainer.addView(nativeAdView);
    }

    /**
     * Reached from the close control, from a click and again from onResume after a click. Each
     * time it clears the container, shows the GL view and restores the controls.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
       Log.i(TAG, "onADClosed");
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }

        glView.setVisibility(View.VISIBLE);

        // If onPrepared already paused the player, playback starts now. Otherwise busy() is called
        // and the flag is set, so the later onPrepared leaves the player running.
        if (initialPauseDone) {
            player.getPlayer().start();
        } else {
            busy();
            initialPauseDone = true;
        }
        thumbView.setVisibility(View.VISIBLE);
        this.titleText.setVisibility(View.VISIBLE);
        this.modeButton.setVisibility(View.VISIBLE);
        this.pingButton.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
        this.findViewById(R.id.ll_paly).setVisibility(View.VISIBLE);

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail");
    }

    /**
     * The close controls appear only once the ad has rendered, and cancelBusy() is called at the
     * same time.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        cancelBusy();
        this.findViewById(R.id.close_ad).setVisibility(View.VISIBLE);
        this.findViewById(R.id.real_close_ad).setVisibility(View.VISIBLE);
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure");

    }

    /**
     * A click counts as closing the ad; adClicked makes onResume run onADClosed again when the
     * user returns.
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
       Log.i(TAG, "onADClicked");
        adClicked = true;
        VideoPlayerActivity.this.findViewById(R.id.close_ad).setVisibility(View.GONE);
        VideoPlayerActivity.this.findViewById(R.id.real_close_ad).setVisibility(View.GONE);

        onADClosed(nativeAdView);

    }

    /**
     * Playback is paused through the controller when the ad leaves the app.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication");
        player.pause();
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay");

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resumes the controller and starts page and session timing with MobclickAgent; a pending ad
     * click is then handled as a close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
        MobclickAgent.onPageStart("VideoPlayerActivity"); //手动统计页面("VideoPlayerActivity"为页面名称，可自定义)
        MobclickAgent.onResume(this);          //统计时长
        if (adClicked) {
            adClicked = false;
            onADClosed(nativeAdView);
        }

    }

    /**
     * Pauses the underlying player directly, in addition to the controller pause already done in
     * onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        player.getPlayer().pause();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
        MobclickAgent.onPageEnd("VideoPlayerActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Cancels the current polling task, releases the controller and destroys the native ad view if
     * one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressTask != null) progressTask.cancel();
        player.destroy();
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
    }

    /**
     * Any non-zero value seeks to the current position and restarts playback, showing the pause
     * icon; 0 does nothing.
     */
    @Override
    public  void onNetChange(int netMobile) {
        if(netMobile != 0){
            if(player.getPlayer() != null){
                player.getPlayer().seekTo(player.getPlayer().getCurrentPosition());
                player.getPlayer().start();
                playButton.setImageResource(R.mipmap.player_pause);
            }
        }
    }
    /**
     * Back or home while the ad container is visible gets default handling. Otherwise the exit
     * dialog opens and the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                if (findViewById(R.id.container).getVisibility() == View.VISIBLE) {
                    return super.onKeyDown(keyCode, event);
                }

            showExitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Builds a non-cancelable dialog, pauses the player and loads an ad sized to the dialog. The
     * dialog is shown only after that ad renders, and Continue or Quit dismisses it.
     */
    private void showExitDialog() {
        final Dialog dialog =
                new Dialog(this);
        dialog.setTitle("提示信息");
        dialog.setContentView(R.layout.dialog_ad);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The dialog takes 80% of the display, so a 1920x1080 display gives 1536x864 pixels.
        int width = (int) (point.x * 0.8);
        int height = (int) (point.y * 0.8);
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        continueButton = (TextView) dialog.findViewById(R.id.btnContinue);

        playButton.setImageResource(R.mipmap.player_play_highlight);
        quitButton = (TextView) dialog.findViewById(R.id.btnQuit);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the ad object forces the next dialog to build a new ad, whose listener
                // is bound to that dialog's own buttons and container.
                dialogNativeExpressAd = null;

                getViewSizeOnCreate(dialogAdContainer);

                dialog.dismiss();
                player.getPlayer().start();
                playButton.setImageResource(R.mipmap.player_pause);
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogNativeExpressAd = null;

                // Continue and Quit are hidden and the dialog ad is removed before the activity
                // finishes.
                continueButton.setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);

                if (dialogAdContainer != null && dialogAdContainer.getChildCount() > 0) {
                    dialogAdContainer.removeAllViews();
                    dialogAdContainer.setVisibility(View.GONE);
                }
                dialog.dismiss();
                finish();
            }
        });

        // Every key is consumed, so only the two buttons can close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // The dialog stays hidden until onRenderSuccess shows it.
        dialog.hide();

        player.getPlayer().pause();

        //以下为广点通模版广告代码
        dialogAdContainer = (ViewGroup) dialog.findViewById(R.id.container);
        if (dialogNativeExpressAd == null) {

            // The ad SDK takes sizes in dip, so the pixel size is converted with DensityUtils.
            int realWidth = DensityUtils.px2dip(this, width);
            int realHeight = DensityUtils.px2dip(this, height);
            ADSize adSize = new ADSize(realWidth, realHeight);
            dialogNativeExpressAd = new NativeExpressAD(this, adSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_FIVE, new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onNoAD(AdError error) {
                    // Without a dialog ad, the whole screen finishes instead of showing the
                    // dialog.
                    finish();
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    continueButton.setVisibility(View.VISIBLE);
                    quitButton.setVisibility(View.VISIBLE);
                    if (dialogAdView != null) {
                        dialogAdView.destroy();
                    }

                    if (dialogAdContainer.getVisibility() != View.VISIBLE) {
                        dialogAdContainer.setVisibility(View.VISIBLE);
                    }
                    if (dialogAdContainer.getChildCount() > 0) {
                        dialogAdContainer.removeAllViews();
                    }
                    dialogAdView = list.get(0);
                    dialogAdView.render();
                    dialogAdContainer.addView(dialogAdView);
                }

                @Override
                public void onRenderFail(NativeExpressADView arg0) {
                    // If the ad fails to render, both buttons are hidden and the dialog is never
                    // shown.
                    continueButton.setVisibility(View.GONE);
                    quitButton.setVisibility(View.GONE);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView arg0) {
                    dialog.show();
                }

                @Override
                public void onADExposure(NativeExpressADView arg0) {
                    Log.d("AdDebug", "onADExposure");
                }

                @Override
                public void onADClicked(NativeExpressADView arg0) {

                }

                @Override
                public void onADClosed(NativeExpressADView arg0) {
                    // Hides the buttons and clears the ad object so the next dialog builds a new
                    // ad, then empties and hides the container.
                    continueButton.setVisibility(View.GONE);
                    quitButton.setVisibility(View.GONE);
                    dialogNativeExpressAd = null;

                    if (dialogAdContainer != null && dialogAdContainer.getChildCount() > 0) {
                        dialogAdContainer.removeAllViews();
                        dialogAdContainer.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onADLeftApplication(NativeExpressADView arg0) {
                    Log.d("AdDebug", "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView arg0) {
                    Log.d("AdDebug", "onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    Log.i(TAG, "onADCloseOverlay");

                }
            });
        }

        // Runs for both a new and a reused ad object and asks for one ad.
        dialogNativeExpressAd.loadAD(1);

    }

    /**
     * Measuring with UNSPECIFIED specs returns the view's desired size even before layout has run,
     * as {width, height} in pixels.
     */
    public static int[] getViewSizeOnCreate(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }


    /**
     * Accepts a click only if more than CLICK_INTERVAL_MS has passed since the last accepted one.
     * The first click always passes, because lastClickTime starts at 0.
     */
    public abstract class DebouncedClickListener implements View.OnClickListener {
        private long lastClickTime = 0L;

        public static final int CLICK_INTERVAL_MS = 2000;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The comparison is strict: after a click accepted at t, a click at t+2000 ms is
            // dropped and one at t+2001 ms is accepted. Rejected clicks do not restart the window.
            if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
                lastClickTime = currentTime;
                onDebouncedClick(v);
            }
        }

        protected abstract void onDebouncedClick(View v);
    }

}
