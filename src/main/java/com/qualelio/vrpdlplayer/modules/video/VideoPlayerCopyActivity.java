/*
 * Plays a remote video on a GL surface driven by the VR library, and holds playback back until a
 * full-width native ad is shown or fails to load. refreshAd hides the player controls and requests
 * the page ad. Either ad callback (onADLoaded or onNoAD) then opens and prepares the video, and
 * the initialPauseDone flag decides whether onPrepared pauses it until onADClosed starts it. Once
 * the video is prepared, a Timer task polls the position every 300 ms and posts timeUpdater to the
 * UI handler; seek bar drags cancel that task and schedule a new one. For multi-part videos,
 * preferences hold the current part and the total, and nextPath fetches the next part's URL,
 * starts it and finishes this screen. Pausing shows an interstitial ad, and leaving goes through
 * an exit dialog that stays hidden until its own ad renders.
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

/**
 * Serves as its own listener for the page ad and for network changes. thumbView, titleText,
 * modeButton, pingButton, videoLayout, busy, cancelBusy, getVRLibrary, getVideoUri and startVideo
 * are not declared here, so they are inherited from PlayerActivity.
 */
public class VideoPlayerCopyActivity extends PlayerActivity implements NetBroadcastRecceiver.NetChangeListener, NativeExpressAD.NativeExpressADListener {
    private static final String LOG_TAG = "VideoPlayerActivity";
    private GLSurfaceView glView;
    private ViewGroup adContainer;
    private NativeExpressAD nativeExpressAd;
    private NativeExpressADView adView;
    private NativeExpressAD dialogAd;
    private NativeExpressADView dialogAdView;
    private ViewGroup dialogAdContainer;
    private TextView continueButton;
    private TextView quitButton;
    /**
     * Assigned the current instance in onCreate, so it refers to the most recently created player
     * screen.
     */
    public static NetBroadcastRecceiver.NetChangeListener activeInstance;

    private ImageView playButton;
    private ImageView nextButton;
    private SeekBar progressSeekBar;

    private TimerTask progressTask;
    private AVLoadingIndicatorView loadingView;
    private TextView currentTimeView, totalTimeView;

    /**
     * Created with the activity; init runs in onCreate and destroy in onDestroy, and its player is
     * reached through getPlayer by every listener below.
     */
    private VideoController videoController = new VideoController();

    /**
     * Both are whole seconds. The progress task writes currentSecond on the timer thread, and
     * timeUpdater reads it on the UI thread.
     */
    private int durationSeconds, currentSecond;

    /**
     * One Timer holds every progress task. onPrepared and each finished seek gesture schedule a
     * new task on it.
     */
    private Timer progressTimer = new Timer();
    private Handler uiHandler = new Handler();

    /**
     * Becomes true in onPrepared; until then the seek bar listeners ignore all changes.
     */
    private boolean prepared = false;
    /**
     * Left false only on the ad-loaded path, so onPrepared pauses the fresh video behind the ad.
     * onNoAD and onADClosed set it so that later steps do not pause again.
     */
    private boolean initialPauseDone = false;

    /**
     * Written from the format field of the part URL response just before the next part is started.
     */
    public static int videoFormat = 0;



    /**
     * super.onCreate must run before the findViewById lookups, because no content view is set in
     * this class and the views come from the layout the parent installs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        MultiProcessFlag.setMultiProcess(true);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.progress);
        glView = (GLSurfaceView) findViewById(R.id.gl_view);
        // refreshAd uses glView from the line above. Its ad callbacks are what later open and
        // prepare the video, so it only starts the request here.
        refreshAd();
        videoController.init();

        videoController.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // On the ad-loaded path the flag is still false here, so playback is paused until
                // the ad closes. If onNoAD or an early onADClosed ran first, the flag is already
                // true and nothing is paused.
                if (!initialPauseDone) {
                    videoController.getPlayer().pause();
                    initialPauseDone = true;
                }
                prepared = true;
                cancelBusy();
                playButton.setImageResource(R.mipmap.player_pause);
                // getDuration is in milliseconds, and the division truncates: 125 900 ms gives a
                // 125 s maximum, so seek bar units are seconds.
                durationSeconds = (int) (videoController.getPlayer().getDuration() / 1000);
                progressSeekBar.setMax(durationSeconds);
                totalTimeView.setText(FormatUtils.transToTime(durationSeconds));
                // Runs on the Timer's thread; the text update is posted through uiHandler so that
                // timeUpdater touches the TextView on the main thread.
                progressTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (videoController.getPlayer() != null) {
                            currentSecond = (int) videoController.getPlayer().getCurrentPosition() / 1000;
                            progressSeekBar.setProgress(currentSecond);
                            uiHandler.post(timeUpdater);
                        }
                    }
                };
                // A delay of 0 polls at once, then every 300 ms until the task is cancelled by a
                // drag or by onDestroy.
                progressTimer.schedule(progressTask, 0, 300);
                // The VR library may not exist yet, so it is only told about the player when
                // getVRLibrary returns one.
                if (getVRLibrary() != null) {
                    getVRLibrary().notifyPlayerChanged();
                }
            }
        });
        currentTimeView = (TextView) findViewById(R.id.jindu_tv);

        totalTimeView = (TextView) findViewById(R.id.changdu_tv);
        progressSeekBar = (SeekBar) findViewById(R.id.seekbar);
        // The buffering callback's value is passed unchanged into the seek bar's secondary
        // progress.
        videoController.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                progressSeekBar.setSecondaryProgress(i);
            }
        });
        // Any player error shows a toast and the busy indicator; returning true reports the error
        // as handled.
        videoController.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                String info = String.format("网络错误，请检查网络", i, i1);
                Toast.makeText(VideoPlayerCopyActivity.this, info, Toast.LENGTH_SHORT).show();
                busy();
                return true;
            }
        });
        // Passes the new video width and height to the VR library so that the texture it draws
        // matches the frame size.
        videoController.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                getVRLibrary().onTextureResize(i, i1);
            }
        });

        videoController.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // nextPath reads this flag to finish the screen when a series has no further part.
                completed = true;
                // With isTV set to "1", completion advances to the next part. Otherwise the player
                // rewinds, shows the play icon and closes the screen.
                if ("1".equals(ConfigPrefs.getString(VideoPlayerCopyActivity.this, "isTV", "0"))) { //合集配置
                    nextPath();
                } else {
                    videoController.getPlayer().seekTo(0);
                    playButton.setImageResource(R.mipmap.player_play_highlight);
                    finish();
                }
            }
        });

        videoController.getPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        cancelBusy();
                        break;
                    // For code 701 the busy indicator is shown only if it is currently gone, and
                    // code 702 hides it again, as do both rendering-start codes.
                    case 701:
                        if (findViewById(R.id.progress).getVisibility() == View.GONE) {
                            busy();
                        }
                        break;
                    case 702:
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

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags (b is true) after preparation count. The polling task is
                // cancelled so it cannot overwrite the thumb while the user moves it, and the time
                // label previews the dragged second.
                if (prepared) {
                    if (b) {
                        busy();
                        if (progressTask != null) {
                            progressTask.cancel();
                        }
                        if (durationSeconds != 0) {
                            currentTimeView.setText(FormatUtils.transToTime(i));
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (prepared) {
                    if (videoController.getPlayer() != null) {
                        // Seek bar progress is in seconds and seekTo takes milliseconds: a thumb
                        // left at 90 seeks to 90 000 ms.
                        durationSeconds = (int) (videoController.getPlayer().getDuration() / 1000);
                        videoController.getPlayer().seekTo(seekBar.getProgress() * 1000);
                        // A cancelled TimerTask cannot be scheduled again, so a new task replaces
                        // the one cancelled during the drag.
                        progressTask = new TimerTask() {
                            @Override
                            public void run() {
                                if (videoController.getPlayer() != null) {
                                    currentSecond = (int) (videoController.getPlayer().getCurrentPosition()) / 1000;
                                    progressSeekBar.setProgress(currentSecond);
                                    uiHandler.post(timeUpdater);
                                }
                            }
                        };
                        progressTimer.schedule(progressTask, 0, 300);
                    }
                }
            }
        });

        videoController.getPlayer().setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {

            }
        });

        // Pausing also requests an interstitial ad, and resuming closes any interstitial still
        // shown, so the icon and the ad follow the play state together.
        playButton = (ImageView) findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoController.getPlayer().isPlaying()) {
                    videoController.getPlayer().pause();
                    loadInterstitialAd();
                    playButton.setImageResource(R.mipmap.player_play_highlight);
                } else {
                    videoController.getPlayer().start();
                    playButton.setImageResource(R.mipmap.player_pause);
                    closeInterstitialAd();
                }
            }
        });

        nextButton = (ImageView) findViewById(R.id.nextButton);
        // "1" shows the next button and "2" hides it; any other value leaves the layout's own
        // visibility.
        String isTv = ConfigPrefs.getString(VideoPlayerCopyActivity.this, "isTV", "0");
        if ("1".equals(isTv)) {
            nextButton.setVisibility(View.VISIBLE);
        } else if ("2".equals(isTv)) {
            nextButton.setVisibility(View.GONE);
        }
        // Goes through the 2-second throttle, so a double tap cannot request the next part twice.
        nextButton.setOnClickListener(new ThrottledClickListener() {  //防抖
            @Override
            protected void onThrottledClick(View v) {
                nextPath();
            }
        });
        // The back control in the player bar opens the same exit dialog as the back key.
        thumbView = (ImageView) findViewById(R.id.ap_controller_back);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

    }

    /**
     * The stored part number and part count come from preferences, with defaults "0" and "1" when
     * absent. The numbers are parsed only when isTV is "1", because && skips the comparison
     * otherwise; a value that is not numeric then throws NumberFormatException.
     */
    public void nextPath() {
        String totalPath = ConfigPrefs.getString(VideoPlayerCopyActivity.this, "totalPath", "1");
        String path = ConfigPrefs.getString(VideoPlayerCopyActivity.this, "path", "0");
        String isTv = ConfigPrefs.getString(VideoPlayerCopyActivity.this, "isTV", "0");
        // Example: path "2" with totalPath "5" requests part "3"; path "5" with totalPath "5"
        // falls through to the next check.
        if ("1".equals(isTv) && (Integer.parseInt(path) < Integer.parseInt(totalPath))) {
            String partNum = (Integer.parseInt(path) + 1) + "";
            getPathRealUrlProcess(partNum);
        } else if ("1".equals(isTv) && completed) {
            finish();
        } else {
            ToastUtils2.showLongToast(VideoPlayerCopyActivity.this,"没有播放任务");
        }
    }

    /**
     * Posts the video id from preferences, the requested part and type "2" to the play URL
     * endpoint. Only a success with ret 0 changes any state; failures and errors are logged and
     * the current video keeps playing.
     */
    public void getPathRealUrlProcess(final String partNum) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("video_id", ConfigPrefs.getString(this, "video_id", "0"));
        params.put("part", partNum);
        params.put("type", "2");
        UserSession instance = UserSession.getInstance();
        HashMap<String, String> hashMap = new HashMap<>();
        // A missing access token still sends the header, as "Bearer " followed by nothing.
        hashMap.put("Authorization", "Bearer " + (instance.getAccessToken() == null ? "" : instance.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.videoservice.example/api/play/realurl", params, hashMap, new HttpCallback() {
            @Override
            public void onRequestBefore() {
                Log.d("PlayPath", "onRequestBefore: getPathRealUrlProcess");
            }

            @Override
            public void onFailure(Request call, Exception e) {
                Log.d("PlayPath", "onFailure: getPathRealUrlProcess");
            }

            @Override
            public void onSuccess(Response httpResponse, Object result) {
                try {
                    // The result is cast to String and parsed. A cast or JSON failure, or a
                    // missing data object, is caught and dropped.
                    JSONObject json = new JSONObject((String)result);
                    int ret = json.optInt("ret");
                    if (ret == 0) {
                        JSONObject dataJason = json.getJSONObject("data");
                        videoFormat = dataJason.optInt("format");
                        Uri videoUri = Uri.parse(dataJason.optString("url"));
                        // The part number is stored before the new screen starts, so nextPath
                        // there continues from this part.
                        ConfigPrefs.putString(VideoPlayerCopyActivity.this, "path", partNum);
                        // startVideo opens the new URL, the playback is reported, and finish
                        // removes this screen, so only one player remains.
                        startVideo(VideoPlayerCopyActivity.this,videoUri);
                        reportPlayback();
                        finish();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {
                Log.d("PlayPath", "onError: getPathRealUrlProcess");
            }
        });
    }

    /*
    上报播放记录
     */

    private void reportPlayback() {
        // Sends the video id, this device's id and fixed type values to the report endpoint with
        // the same bearer header as the part request. Each callback ignores its outcome.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("video_type", "2");
        params.put("video_id", ConfigPrefs.getString(this, "video_id", "0"));
        params.put("device_id", VRApplication.getApp().getDeviceUuid());
        params.put("device_type", "1");
        UserSession instance = UserSession.getInstance();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Authorization", "Bearer " + (instance.getAccessToken() == null ? "" : instance.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.videoservice.example/api/play/report", params, hashMap, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception e) {

            }

            @Override
            public void onSuccess(Response httpResponse, Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String)result);
                    int ret = jsonObject.optInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response httpResponse, int errorCode, Exception e) {

            }
        });
    }


    /**
     * Created on first use by getInterstitialAd and reused for every later pause.
     */
    InterstitialAD interstitialAd;

    private InterstitialAD getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAD(VideoPlayerCopyActivity.this, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_TWO);
        }
        return interstitialAd;
    }

    /**
     * A new listener replaces the previous one on every pause. A received ad is shown at once, and
     * closing it restarts playback and the pause icon.
     */
    private void loadInterstitialAd() {
        getInterstitialAd().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, " + "error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                // The field is not null here, because getInterstitialAd ran before the listener
                // was set.
                interstitialAd.show();

            }

            @Override
            public void onADClosed() {
                super.onADClosed();
                videoController.getPlayer().start();
                playButton.setImageResource(R.mipmap.player_pause);
            }
        });
        interstitialAd.loadAD();
    }

    /**
     * Closes the interstitial only if one was ever created, so a resume before any pause does
     * nothing.
     */
    private void closeInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.closePopupWindow();
        }
    }

    /**
     * Hides the play bar and the GL view and shows the busy indicator until an ad callback
     * responds. The ad object is built once and asked for a single ad each time this runs.
     */
    public void refreshAd() {
        /** 隐藏无需展示内容 **/
        busy();
        findViewById(R.id.ll_paly).setVisibility(View.GONE);
        glView.setVisibility(View.GONE);
        adContainer = (ViewGroup) findViewById(R.id.container);
        if (nativeExpressAd == null) {
            ADSize traditionalAdSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            nativeExpressAd = new NativeExpressAD(this, traditionalAdSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_THREE, this); // 传入Activity
        }
        nativeExpressAd.loadAD(1);
        // The close control hides both close views and goes through the same close path as the ad
        // SDK.
        findViewById(R.id.real_close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.real_close_ad).
                        setVisibility(View.GONE);
                findViewById(R.id.close_ad).setVisibility(View.GONE);
                // onADClosed does not read its argument; it works only on adContainer and the
                // player.
                onADClosed(adView);
            }
        });
    }

    /**
     * With no ad to wait for, initialPauseDone is set first so that onPrepared will not pause. The
     * video is opened only when getVideoUri returns one, but the controls and play bar are shown
     * either way.
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i(LOG_TAG, String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
        cancelBusy();
        videoLayout.setVisibility(View.INVISIBLE);
        initialPauseDone = true;
        Uri videoUri = getVideoUri();
        if (videoUri != null) {
            glView.setVisibility(View.VISIBLE);
            videoController.openRemoteFile(videoUri.toString());
            videoController.prepare();
        }
        loadingView.setVisibility(View.GONE);
        thumbView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        modeButton.setVisibility(View.VISIBLE);
        pingButton.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_paly).setVisibility(View.VISIBLE);
    }

    /**
     * The video is opened and prepared while the ad is still on screen, so it is usually ready by
     * the time the ad closes.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(LOG_TAG, "onADLoaded: " + adList.size());
        loadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        Uri videoUri = getVideoUri();
        if (videoUri != null) {
            videoController.openRemoteFile(videoUri.toString());
            videoController.prepare();
        }
        // 释放前一个 NativeExpressADView 的资源
        if (adView != null) {
            // Destroys the previous ad view before it is replaced, so a repeated refreshAd does
            // not keep the old one alive.
            adView.destroy();
        }

        if (adContainer.getVisibility() != View.VISIBLE) {
            adContainer.setVisibility(View.VISIBLE);
        }

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // Takes the first ad of the list, matching the single ad asked for by loadAD(1); the SDK
        // shows it only after render is called.
        adView = adList.get(0);
        adView.render();  // 调用 render 方法后sdk才会开始展示广告
        adContainer.addView(adView);
    }

    /**
     * Every way the page ad ends leads here: the close control, a click, a return after a click,
     * or the SDK itself. If the video was already prepared and paused (flag true), it starts.
     * Otherwise busy is shown and the flag is set, so the later onPrepared skips its pause.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onADClosed");
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        glView.setVisibility(View.VISIBLE);
        if (initialPauseDone) {
            videoController.getPlayer().start();
        } else {
            busy();
            initialPauseDone = true;
        }
        thumbView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        modeButton.setVisibility(View.VISIBLE);
        pingButton.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_paly).setVisibility(View.VISIBLE);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onRenderFail");
    }

    /**
     * The close controls become visible only once the ad has actually rendered.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        cancelBusy();
        findViewById(R.id.close_ad).
                setVisibility(View.VISIBLE);
        findViewById(R.id.real_close_ad).
                setVisibility(View.VISIBLE);
        Log.i(LOG_TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onADExposure");
    }

    /**
     * Set by an ad click and cleared in onResume, which then runs the close path again on return.
     */
    boolean clickedAd = false;

    /**
     * A click counts as closing the ad. The player resumes at once, and again through onResume
     * when the user comes back from the ad's target.
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onADClicked");
        clickedAd = true;
        findViewById(R.id.close_ad).
                setVisibility(View.GONE);
        findViewById(R.id.real_close_ad).
                setVisibility(View.GONE);
        onADClosed(this.adView);
    }

    /**
     * Pauses playback while the ad has sent the user to another app or page.
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onADLeftApplication");
        videoController.pause();
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(LOG_TAG, "onADCloseOverlay");
    }

    /**
     * Builds the VR library on gl_view with motion-plus-touch control and a plane-fit projection.
     * Pinch zoom is allowed from 1.0 to 8.0, the director starts at a pitch of 90, and barrel
     * distortion is off by default with a 0.95 scale. The surface the library creates is handed to
     * the video controller when it is ready.
     */
    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(102)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .projectionMode(MDVRLibrary.PROJECTION_MODE_PLANE_FIT)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        videoController.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "不支持陀螺仪:" + String.valueOf(mode);
                        Toast.makeText(VideoPlayerCopyActivity.this, tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder().setPitch(90).build();
                    }
                })
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .projectionFactory(new ProjectionFactory())
                .build(R.id.gl_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resumes the controller and opens the analytics page and session that onPause closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoController.resume();
        MobclickAgent.onPageStart("VideoPlayerActivity");
        MobclickAgent.onResume(this);
        // Coming back after an ad click replays the close path, so playback continues.
        if (clickedAd) {
            clickedAd = false;
            onADClosed(adView);
        }
    }

    /**
     * Pauses the player itself as well as the controller pause in onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        videoController.getPlayer().pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoController.pause();
        MobclickAgent.onPageEnd("VideoPlayerActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task stops the Timer from polling a player that is about to be destroyed.
        if (progressTask != null) {
            progressTask.cancel();
        }
        videoController.destroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Any nonzero network state seeks to the current position and starts playback again, then
     * restores the pause icon.
     */
    @Override
    public void onNetChange(int netMobile) {
        if (netMobile != 0) {
            if (videoController.getPlayer() != null) {
                videoController.getPlayer().seekTo(videoController.getPlayer().getCurrentPosition());
                videoController.getPlayer().start();
                playButton.setImageResource(R.mipmap.player_pause);
            }
        }
    }

    /**
     * Leaves the label unchanged while the duration is still 0, that is, before the video has been
     * prepared.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            if (durationSeconds != 0) {
                currentTimeView.setText(FormatUtils.transToTime(currentSecond));
            }
        }
    };


    /**
     * Set on completion and read by nextPath.
     */
    boolean completed = false;

    /**
     * Back or home while the page ad container is visible goes to default handling. Otherwise the
     * exit dialog opens and the key is consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (findViewById(R.id.container).getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            showExitDialog();

        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * 暂停弹窗设置
     */
    private void showExitDialog() {
        // Builds the dialog, pauses playback, and requests an ad sized to the dialog. The dialog
        // is not cancelable and stays hidden until that ad renders.
        final Dialog dialog = new Dialog(VideoPlayerCopyActivity.this);
        dialog.setTitle("提示信息");
        dialog.setContentView(R.layout.dialog_ad);
        dialog.setCancelable(false);
        // 弹窗宽高为屏幕的 80%
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Sized to 80% of the display, truncated: a 1080 x 1920 screen gives 864 x 1536 px.
        int width = (int) (point.x * 0.8);
        int height = (int) (point.y * 0.8);
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);

        continueButton = (TextView) dialog.findViewById(R.id.btnContinue);
        // The icon switches to play because the player is paused further below.
        playButton.setImageResource(R.mipmap.player_play_highlight);
        quitButton = (TextView) dialog.findViewById(R.id.btnQuit);

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing dialogAd makes the next dialog build a new ad object for its own, new
                // container.
                dialogAd = null;
                int[] location = VideoPlayerCopyActivity.getViewSizeOnCreate(dialogAdContainer);
                dialog.dismiss();

                videoController.getPlayer().start();
                playButton.setImageResource(R.mipmap.player_pause);
            }
        });
        // Quitting hides the buttons, clears the dialog's ad and then finishes the activity.
        quitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogAd = null;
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
        // Consumes every key, so back cannot dismiss the dialog; only the two buttons close it.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // The dialog stays hidden here; onRenderSuccess of its ad shows it.
        dialog.hide();

        videoController.getPlayer().pause();
        dialogAdContainer = (ViewGroup) dialog.findViewById(R.id.container);
        // dialogAdContainer is looked up in the dialog's layout, not in the activity's.
        if (dialogAd == null) {
            // The ad size is given in dp, so the pixel size of the dialog is converted first.
            int w = DensityUtils.px2dip(this, width);
            int h = DensityUtils.px2dip(this, height);
            ADSize traditionalAdSize = new ADSize(w, h);
            dialogAd = new NativeExpressAD(this, traditionalAdSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_FIVE, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError error) {
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    // The buttons appear once an ad has loaded; a failed render hides them again.
                    continueButton.setVisibility(View.VISIBLE);
                    quitButton.setVisibility(View.VISIBLE);
                    // 释放前一个 NativeExpressADView 的资源
                    if (dialogAdView != null) {
                        dialogAdView.destroy();
                    }

                    if (dialogAdContainer.getVisibility() != View.VISIBLE) {
                        dialogAdContainer.setVisibility(View.VISIBLE);
                    }

                    if (dialogAdContainer.getChildCount() > 0) {
                        dialogAdContainer.removeAllViews();
                    }

                    // As with the page ad, the single requested ad is rendered and placed in the
                    // container.
                    dialogAdView = adList.get(0);
                    dialogAdView.render();  // 调用 render 方法后sdk才会开始展示广告
                    dialogAdContainer.addView(dialogAdView);
                }


                @Override
                public void onRenderFail(NativeExpressADView adView) {
                    // 广告样式渲染失败，广告不可见
                    continueButton.setVisibility(View.GONE);
                    quitButton.setVisibility(View.GONE);
                }

                // The dialog is first shown here, once the ad is visible.
                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                    // 广告展示出来
                    dialog.show();
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                    Log.d("DialogAd", "onADExposure");
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    // 广告被点击
                }

                // When the SDK closes the dialog's ad, the buttons and the container are hidden
                // and dialogAd is cleared, so a new ad is built next time.
                @Override
                public void onADClosed(NativeExpressADView adView) {

                    continueButton.setVisibility(View.GONE);
                    quitButton.setVisibility(View.GONE);
                    dialogAd = null;
                    // 广告被关闭，需要开发者关闭掉展示该 ad 的容器,
                    if (dialogAdContainer != null && dialogAdContainer.getChildCount() > 0) {
                        dialogAdContainer.removeAllViews();
                        dialogAdContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                    // 广告离开应用，即调用外部网页或应用
                    Log.d("DialogAd", "onADLeftApplication");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {
                    // 打开外部网页
                    Log.d("DialogAd", "onADOpenOverlay");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView view) {
                    Log.i(LOG_TAG, "onADCloseOverlay");
                }
            });


        }
        // Asks for one ad, whether the ad object is new or reused.
        dialogAd.loadAD(1);


    }


    /**
     * 防抖动
     */
    public abstract class ThrottledClickListener implements View.OnClickListener {

        /**
         * 0.0 初始化为0，表示，第一次点击可以触发
         */
        private long lastClickTime = 0;

        /**
         * Minimum gap in milliseconds between two clicks that get through.
         */
        public static final int THROTTLE_INTERVAL_MS = 2000;

        protected abstract void onThrottledClick(View v);

        /**
         * With lastClickTime at 0, the first click always passes. After a click at time t, a click
         * at t+1500 is dropped and one at t+2001 passes; at exactly t+2000 it is still dropped,
         * because the test is strictly greater.
         */
        @Override
        public void onClick(View v) {
            /**
             * 获取当前系统的时间
             */
            long nowTime = Calendar.getInstance().getTimeInMillis();
            /**
             * 判断事件间隔
             */
            if (nowTime - lastClickTime > THROTTLE_INTERVAL_MS) {
                lastClickTime = nowTime;
                onThrottledClick(v);
            }
        }
    }

    /**
     * Measures the view with UNSPECIFIED specs, so it reports the size it wants with no parent
     * limit, even before layout. Returns width then height in pixels.
     */
    public static int[] getViewSizeOnCreate(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
    }

}
