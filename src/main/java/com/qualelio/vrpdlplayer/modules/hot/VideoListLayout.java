/*
 * Shows a paged, pull-to-refresh list of short videos with native express ads mixed in, and plays
 * a tapped video inline through one shared VideoPlayView that moves between row containers, a
 * docked container and a full-screen container. Pages come from a POST request whose JSON fills
 * videoList. That same list object backs VideoListAdapter, so ad views are inserted directly among
 * the ClipVideoBean entries and every index into videoList is also an adapter position. Scrolling
 * to the end requests the next page, a second ad loader fills a row after its video finishes, and
 * rotation moves the player in and out of full screen. EventBus events for login, logout, clip
 * updates, stop and pause reset or halt playback.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.MainActivity;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.hot.event.OrientationChangeEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.PauseVideoEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.StopVideoEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.hot.media.event.ClipUpdateEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.LoadingStateEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.TitleEvent;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;
import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.main.LoginSuccessEvent;
import com.qualelio.vrpdlplayer.modules.main.LogoutEvent;
import com.qualelio.vrpdlplayer.modules.video.bean.ClipVideoBean;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.DraweeHierarchies;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.LogUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself with EventBus in initView and unregisters in onDetachedFromWindow. It is also
 * the listener for the ad loader used after playback completes, while inline list ads report to an
 * anonymous listener in loadAds.
 */
public class VideoListLayout extends RelativeLayout implements NativeExpressAD.NativeExpressADListener {
    private Context context;
    private RecyclerView recyclerView;
    private VideoPlayView videoPlayView;
    private FrameLayout videoContainer;
    private LinearLayout loadMoreLayout;
    private FrameLayout currentVideoContainer;

    /**
     * Used with the pre-load item count to place the first inline ad of a load at
     * itemCountBeforeLoad - 1 + adStartOffset, e.g. index 2 on a fresh first page; being static,
     * it is shared by every instance.
     */
    private static int adStartOffset = 3;
    /**
     * Number of fetched videos per inline ad and the index gap between ads of one load: with 8, a
     * page of 20 videos asks for 3 ads placed 8 indexes apart.
     */
    private static int adStep = 8;
    private ProgressBar progressBar;
    private VideoListAdapter adapter;
    /**
     * Loader for the single ad shown in a row after its video completes; refreshAd creates it
     * lazily and then reuses it, and it reports to this class's listener methods.
     */
    private NativeExpressAD adLoader;
    /**
     * Loader for inline list ads, created anew on every loadAds call.
     */
    private NativeExpressAD nativeAdLoader;
    /**
     * The post-playback ad currently shown; it is destroyed before a replacement is attached and
     * when another row starts playing.
     */
    private NativeExpressADView adView;
    /**
     * Adapter position of the row that receives the post-playback ad; onRenderSuccess and
     * onADClosed read it to find that row again.
     */
    private int adPosition;
    /**
     * Container inside that row where onADLoaded places the ad; refreshAd sets it before loading.
     */
    private ViewGroup adContainer;

    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the row last tapped to play, or -1 for none. It is kept so the player
     * can be put back into that row after rotation or when the row scrolls back into view.
     */
    private int selectedPosition = -1;
    /**
     * offset_id from the last successful list response; the scroll listener copies it into
     * offsetId when it requests the next page.
     */
    private int nextOffsetId;
    /**
     * Page number of the most recent list request. It is reset to 1 on refresh, login and logout,
     * and showLoadError steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * Passed to the adapter as its item list, so at run time it holds both ClipVideoBean entries
     * and the NativeExpressADView entries inserted by loadAds.
     */
    public List<ClipVideoBean> videoList = new ArrayList<>();

    /**
     * Sent as the category parameter of every list request; set by init.
     */
    public String category;
    /**
     * offset_id sent with the next list request; 0 starts from the beginning.
     */
    private int offsetId = 0;
    private PullRefreshLayout refreshLayout;

    /**
     * Every inline ad view loaded so far, kept so destroyAds can destroy them.
     */
    private List<NativeExpressADView> adViews = new ArrayList<>();
    /**
     * Last known list index of each inline ad, written when ads are inserted and again each time
     * they are bound.
     */
    private HashMap<NativeExpressADView, Integer> adPositions = new HashMap<>();
    /**
     * Adapter item count captured just before a page's videos are appended. loadAds' callback uses
     * it as the base for ad positions; it is read when the ads arrive, so it reflects whichever
     * load ran last by then.
     */
    private int itemCountBeforeLoad;
    /**
     * Set when a video completes; the next switch to portrait shows that row's poster overlay
     * again and clears the flag.
     */
    private boolean pendingShowViewRestore;

    private static final String TAG = "VideoListLayout";
    /**
     * Adapter position whose video is loaded into the player, or -1; the next tap compares against
     * it to decide whether the player must be stopped first.
     */
    private int playingPosition = -1;
    /**
     * True while the player sits in the full-screen container; pauseStopVideo branches on it.
     */
    boolean isFullScreen;
    private FrameLayout fullScreenContainer;
    private TextView loadingText;

    /**
     * Every constructor runs initView before initListeners, because the listeners attach to the
     * adapter and player that initView creates.
     */
    public VideoListLayout(Context context) {
        super(context);
        initView(context);
        initListeners();
    }


    public VideoListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListeners();
    }

    public VideoListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListeners();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        initListeners();
    }

    /**
     * Inflates the layout into this view and looks up its children. It then creates the adapter
     * over videoList and the shared player, and wires the load-more tap and pull-to-refresh.
     */
    private void initView(Context context) {
        // Registered before any data is requested, so events posted during the first load reach
        // this view; onDetachedFromWindow undoes it.
        EventBus.getDefault().register(this);

        LayoutInflater.from(context).inflate(R.layout.layout_video_list, this, true);
        this.context = context;
        loadMoreLayout = (LinearLayout) findViewById(R.id.ll_down);
        loadMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load-more tap shows the spinner and loading text, then requests page 1 with
                // the current offsetId, which replaces the list on success; the page field is not
                // changed.
                progressBar.setVisibility(VISIBLE);
                loadingText.setText("正在加载中。。。");
                initData(1);
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);

        layoutManager = new LinearLayoutManager(context);
        recyclerView = (RecyclerView) findViewById(R.id.video_list);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(context, videoList);
        recyclerView.setAdapter(adapter);
        fullScreenContainer = (FrameLayout) findViewById(R.id.full_screen);
        videoContainer = (FrameLayout) findViewById(R.id.layout_video);
        videoPlayView = new VideoPlayView(context);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setRefreshStyle(0);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from the beginning: offset and page are reset,
                // and the player is stopped and released first because page 1 replaces the whole
                // list its row belongs to.
                offsetId = 0;
                if (videoPlayView != null) {
                    videoPlayView.stop();
                    videoPlayView.release();
                }
                page = 1;
                initData(page);
            }
        });
    }

    /**
     * Entry point for the host: stores the category used by all later requests and loads the given
     * page.
     */
    public void init(int page, String category) {
        this.category = category;
        initData(page);
    }

    /**
     * 初始化获取数据
     */
    public void initData(int page) {
        // The scroll listener, refresh, load-more tap and login/logout handlers all load through
        // here.
        clipVideoListProcess(page);
    }

    /**
     * 视频列表请求接口
     */
    public void clipVideoListProcess(final int page) {
        // Builds the list request from page, offset_id and category in a TreeMap, so the keys are
        // kept in sorted order.
        TreeMap<String, String> params = new TreeMap<>();
        System.out.printf(page + "==page;", category);
        params.put("page", page + "");
        params.put("offset_id", offsetId + "");
        params.put("category", category);

        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        // The access token goes in a Bearer Authorization header, with an empty token when the
        // session has none.
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));

        // Every failure path of this callback ends in showLoadError with the requested page: a
        // non-zero ret, malformed JSON, an HTTP error or a network failure.
        OkHttpHelper.getinstance().post(context, "https://api.cliphub.example/api/clip/list", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {
                LogUtils.d("what is happend??");
            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    JSONObject jsonObject = new JSONObject((String) data);
                    int code = jsonObject.optInt("ret");
                    // A missing ret also reads as 0 through optInt and is handled as success; a
                    // missing data object then throws JSONException and goes to showLoadError.
                    if (code == 0) {
                        refreshLayout.setRefreshing(false);
                        JSONObject data2 = jsonObject.getJSONObject("data");

                        // Stored for the scroll listener; offsetId itself does not change until
                        // the user reaches the end of the list.
                        nextOffsetId = data2.optInt("offset_id");

                        JSONArray dataArray = data2.getJSONArray("data");
                        // Page 1 replaces the list, removing previous videos and inline ads alike.
                        if (page == 1) {
                            videoList.clear();
                        }
                        // Taken after the clear and before appending, e.g. 0 on page 1, or 23 when
                        // the list already holds 20 videos and 3 ads.
                        itemCountBeforeLoad = adapter.getItemCount();
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Fields absent from an entry fall back to 0 from optInt and optLong
                            // and to an empty string from optString.
                            JSONObject object = dataArray.getJSONObject(i);
                            int show_type = object.optInt("show_type");
                            String id = object.optString("id");
                            String title = object.optString("title");
                            String poster = object.optString("poster");
                            Long duration = object.optLong("duration");
                            String like_num = object.optString("like_num");
                            String comment_num = object.optString("comment_num");
                            String link = object.optString("link");
                            int is_like = object.optInt("is_like");
                            int is_favorite = object.optInt("is_favorite");
                            int ad_show = object.optInt("ad_show");
                            int uploader_id = object.optInt("uploader_id");
                            String uploader_poster = object.optString("uploader_poster");
                            String uploader_name = object.optString("uploader_name");
                            int play_num = object.optInt("play_num");

                            ClipVideoBean clipVideoBean = new ClipVideoBean(ad_show, id, title, poster, duration, like_num, comment_num, link, is_like, is_favorite, uploader_id, uploader_poster, uploader_name, play_num);
                            videoList.add(clipVideoBean);
                        }
                        // 每 adStep 条视频一个广告，不足部分向上取整
                        int value = dataArray.length() / adStep;
                        // Ceiling division: 20 videos gives 20 / 8 = 2 with remainder 4, so 3 ads;
                        // 16 gives exactly 2; an empty page gives 0.
                        int adCount = dataArray.length() % adStep != 0 ? value + 1 : value;
                        // Ads load asynchronously and loadAds' callback inserts them later, so the
                        // notify below covers only the new videos.
                        loadAds(adCount);
                        adapter.notifyDataSetChanged();
                        // The load-more footer is hidden after every successful page.
                        loadMoreLayout.setVisibility(GONE);
                    } else {
                        showLoadError(page);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError(page);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                showLoadError(page);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadError(page);
            }
        });
    }

    /**
     * 加载失败：停止刷新并提示重新加载。下一页失败时退回页码并重置 offsetId，再次滚动到底部会重新请求该页
     */
    private void showLoadError(int failedPage) {
        // Rolls back only when the failed page is still the current one. If page 3 fails while
        // page == 3, page becomes 2 and offsetId 0, so offsetId differs from the nextOffsetId kept
        // from page 2. The next idle scroll to the end then steps page back to 3 with that same
        // offset, unless nextOffsetId is itself 0. A failed page 1 keeps page and offsetId
        // unchanged.
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
            offsetId = 0;
        }
        // The refresh spinner and progress bar stop on every failure, then the loading text
        // switches to the retry prompt.
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(GONE);
        loadingText.setText("网络出错了\n点击重新加载");
    }

    /**
     * Wires the player, adapter and scroll callbacks; it depends on the adapter and player created
     * in initView.
     */
    private void initListeners() {
        videoPlayView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer iMediaPlayer) {
                // After playback ends, refreshAd puts a post-playback ad into the finished row and
                // playingPosition is cleared. selectedPosition stays, so rotation still knows
                // which row to use.
                pendingShowViewRestore = true;
                refreshAd(selectedPosition);
                playingPosition = -1;
            }
        });

        // Close tap on a post-playback ad: onADClosed hides the ad, then the player is released,
        // whichever container held it is emptied and that row's poster overlay is shown again.
        adapter.setClickCloseAd(new CloseAdListener() {
            @Override
            public void onCloseAd() {
                onADClosed(adView);
                ViewGroup parent = (FrameLayout) videoPlayView.getParent();
                videoPlayView.release();
                if (parent != null && parent.getChildCount() > 0) {
                    parent.removeAllViews();
                    View parentView = (View) parent.getParent();
                    if (parentView != null) {
                        parentView.findViewById(R.id.showview).setVisibility(VISIBLE);
                    }
                }
            }
        });

        // The index is an adapter position and also a videoList index, since both share one list;
        // the adapter calls this only for videos not yet liked.
        adapter.setClickZan(new ZanClickListener() {
            @Override
            public void onClickZan(int index, View itemView) {
                ClipVideoBean clipVideoBean = videoList.get(index);
                clickZanProcess(clipVideoBean, "add_like", itemView);
            }
        });

        videoPlayView.setPreparedListener(new VideoPlayView.PreparedListener() {
            @Override
            public void prepared(IMediaPlayer iMediaPlayer) {
            }
        });


        // Poster tap on a video row moves the shared player into that row and starts it. The steps
        // run in order: hide the tapped row's post-playback close bar, stop the player if another
        // row was playing, and destroy the post-playback ad. Then detach the player from its old
        // row and restore that row's poster, and finally attach, start, post the title, report the
        // play and record history.
        adapter.setClick(new ItemClickListener() {
            @Override
            public void onclick(int postion, RelativeLayout layoutVideo) {
                // Ad rows have no playable video, so taps mapped to them are ignored.
                if (adapter.getItemViewType(postion) != VideoListAdapter.TYPE_AD) {
                    //保存点击时的position，记录退出全屏时需要全屏的position
                    selectedPosition = postion;

                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    if (viewHolder != null) {
                        View selectItemView = viewHolder.itemView;
                        selectItemView.findViewById(R.id.close_ll).setVisibility(GONE);
                    }

                    // A tap on the row already playing skips stop and release; the player is still
                    // detached and started again below.
                    if (postion != playingPosition) {
                        videoPlayView.stop();
                        videoPlayView.release();
                    }
                    if (adView != null) {
                        adView.destroy();
                    }

                    //原来播放的视频itemView需要移除播放器、隐藏控制栏并重新显示showview
                    ViewGroup holderview = (ViewGroup) videoPlayView.getParent();
                    if (holderview != null) {
                        holderview.removeAllViews();
                        View parentView = (View) holderview.getParent();
                        videoPlayView.setShowContoller(false);
                        if (parentView != null) {
                            parentView.findViewById(R.id.showview).setVisibility(VISIBLE);
                        }
                    }
                    if (videoPlayView.getParent() != null) {
                        ((ViewGroup) videoPlayView.getParent()).removeAllViews();
                    }
                    // The tapped row is on screen, so its holder is expected to exist here; its
                    // layout_video container becomes currentVideoContainer.
                    View selectedItemView = recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView;
                    currentVideoContainer = (FrameLayout) selectedItemView.findViewById(R.id.layout_video);
                    currentVideoContainer.removeAllViews();
                    currentVideoContainer.addView(videoPlayView);
                    videoPlayView.startProgress();
                    videoPlayView.setShowContoller(true);

                    videoPlayView.start(videoList.get(postion).getLink());
                    EventBus.getDefault().post(new TitleEvent(videoList.get(postion).getTitle()));
                    // A play report is sent on every tap, including repeat taps on the same row.
                    videoReportProcess(videoList.get(postion).getId());
                    playingPosition = postion;
                    // Deleting any history rows for this video id before saving keeps one history
                    // entry per video.
                    DataSupport.deleteAll(HistoryInfo.class, "video_id=?", videoList.get(postion).getId());
                    HistoryInfo historyInfo = new HistoryInfo();
                    ClipVideoBean clipVideoBean = videoList.get(postion);
                    historyInfo.setName(clipVideoBean.getTitle());
                    historyInfo.setPoster(clipVideoBean.getPoster());
                    historyInfo.setVideoId(clipVideoBean.getId());
                    historyInfo.setVideoType(1);
                    historyInfo.setVideoUrl(clipVideoBean.getLink());
                    historyInfo.save();
                }
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            /**
             * 在list中每个itemview出现的时候改变showview的状态
             */
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Each video row starts with its poster overlay shown as it appears; only the
                // selected row may hide it again below.
                int it = recyclerView.getChildAdapterPosition(view);
                if (adapter.getItemViewType(it) != VideoListAdapter.TYPE_AD) {
                    view.findViewById(R.id.showview).setVisibility(VISIBLE);
                    // When the selected row comes back into view, its video container is emptied.
                    // The overlay is hidden if the player is playing or reports status 4, and only
                    // in the status 4 case is the player moved back into this row.
                    if (it == selectedPosition) {
                        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_video);
                        frameLayout.removeAllViews();
                        if (videoPlayView != null && (videoPlayView.isPlay() || videoPlayView.VideoStatus() == 4)) {
                            view.findViewById(R.id.showview).setVisibility(GONE);
                        }
                        if (videoPlayView.VideoStatus() == 4) {
                            if (videoPlayView.getParent() != null) {
                                ((ViewGroup) videoPlayView.getParent()).removeAllViews();
                            }
                            if (frameLayout.getChildCount() > 0) {
                                frameLayout.removeAllViews();
                            }
                            frameLayout.addView(videoPlayView);
                        }
                    }
                }

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the selected row leaves the window, its container is emptied, the player is
                // stopped and released, and both positions go back to -1, so a later rotation
                // finds no selected row.
                int it = recyclerView.getChildAdapterPosition(view);
                // -1 means the view no longer maps to an adapter position; such views are skipped.
                if (it != -1) {
                    if (it == selectedPosition) {
                        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_video);
                        frameLayout.removeAllViews();
                        if (videoPlayView != null) {
                            videoPlayView.stop();
                            videoPlayView.release();

                            selectedPosition = -1;
                            playingPosition = -1;
                            videoContainer.removeAllViews();
                        }
                    }

                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling comes to rest, not during each scroll
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    int lastVisibleItem = RecyclerView.NO_POSITION;
                    if (manager instanceof LinearLayoutManager) {
                        lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    }
                    // Loads the next page only when the last item is visible and the server gave a
                    // new offset. With offsetId 0 and nextOffsetId 57, page 2 is requested with
                    // offset_id 57; if a later response returns 57 again, the condition stays
                    // false and paging stops.
                    if (lastVisibleItem == recyclerView.getLayoutManager().getItemCount() - 1 && offsetId != nextOffsetId) {
                        // offsetId is advanced before the request, so another idle event at the
                        // bottom before the response arrives finds offsetId equal to nextOffsetId
                        // and does not request again.
                        offsetId = nextOffsetId;
                        page++;
                        initData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    /**
     * Loads one ad into the row at index. The row's container and position are stored first
     * because onADLoaded, onRenderSuccess and onADClosed read them when the SDK calls back. The
     * row must be on screen, since its holder is looked up directly.
     */
    public void refreshAd(int index) {
        adPosition = index;
        adContainer = ((ViewGroup) recyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.container));
        // Created once with this view as listener and reused for later completions.
        if (adLoader == null) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            adLoader = new NativeExpressAD(VRApplication.getContext(), adSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_FOUR, this);
        }
        adLoader.loadAD(1);
    }

    @Override
    public void onNoAD(AdError error) {
        // With no ad available the event is only logged, and the finished row keeps what it
        // showed.
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        Log.i(TAG, "onADLoaded: " + list.size());
        // Replaces any previous post-playback ad: the old view is destroyed, the container made
        // visible and emptied, and the first returned ad rendered into it. Only one ad is
        // requested, so list.get(0) is that ad.
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer.getVisibility() != VISIBLE) {
            adContainer.setVisibility(VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        adView = list.get(0);
        adView.render();
        adContainer.addView(adView);

    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        // Once the ad has rendered, the row shows its close bar and hides the poster overlay so
        // the ad shows in its place.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adPosition);
        if (holder != null) {
            holder.itemView.findViewById(R.id.close_ll).setVisibility(VISIBLE);
            holder.itemView.findViewById(R.id.showview).setVisibility(GONE);
        }
        Log.d(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        // Undoes onRenderSuccess for the row at adPosition: the ad container is emptied and
        // hidden, the close bar hidden and the poster overlay shown again. The close-ad tap also
        // calls this directly; the argument is not read.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(GONE);
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adPosition);
        if (holder != null) {
            holder.itemView.findViewById(R.id.close_ll).setVisibility(GONE);
            holder.itemView.findViewById(R.id.showview).setVisibility(VISIBLE);
        }
        Log.d(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.d(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay");

    }

    /**
     * These host lifecycle hooks do nothing; playback is stopped through events and
     * onDetachedFromWindow instead.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Destroys each inline ad loaded by loadAds; the views remain in adViews and in the list
     * afterwards.
     */
    protected void destroyAds() {

        if (adViews != null) {
            for (NativeExpressADView adView : adViews) {
                adView.destroy();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        // Moves the shared player when orientation changes. Portrait puts it back into the
        // selected row if that row is visible, otherwise into the docked videoContainer. Any other
        // orientation moves it into fullScreenContainer sized to the display and hides the list.
        super.onConfigurationChanged(newConfig);
        if (videoPlayView != null) {
            videoPlayView.onChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isFullScreen = false;
                EventBus.getDefault().post(new OrientationChangeEvent(true));
                fullScreenContainer.setVisibility(GONE);
                fullScreenContainer.removeAllViews();
                recyclerView.setVisibility(VISIBLE);
                // The row is used only if its position lies in the visible range, e.g. selected 5
                // with rows 3 to 7 visible; selected 9 falls back to videoContainer.
                if (selectedPosition != -1 && selectedPosition <= layoutManager.findLastVisibleItemPosition() && selectedPosition >= layoutManager.findFirstVisibleItemPosition()) {
                    View selectedChildView = recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView;
                    FrameLayout videoLayout = (FrameLayout) selectedChildView.findViewById(R.id.layout_video);
                    videoLayout.removeAllViews();
                    videoLayout.addView(videoPlayView);
                    videoPlayView.setShowContoller(true);
                    // After a completed video, that row's poster overlay is restored here once and
                    // the flag cleared.
                    if (pendingShowViewRestore) {
                        View parentView = (View) ((FrameLayout) videoPlayView.getParent()).getParent();
                        parentView.findViewById(R.id.showview).setVisibility(VISIBLE);
                        pendingShowViewRestore = false;
                    }
                } else {
                    // With no visible selected row, the player goes to the docked container with
                    // its controller hidden.
                    videoContainer.removeAllViews();
                    videoContainer.addView(videoPlayView);
                    videoPlayView.setShowContoller(false);
                }
                // MainActivity's tarShow and the showListener run on every return to portrait
                // while a player exists.
                videoPlayView.setContorllerVisiable();
                ((MainActivity) context).tarShow();
                if (showListener != null) {
                    showListener.OnClickShow();
                }
            } else {
                // Only a player that is attached somewhere is moved. Without a parent, the flag
                // and event still change but the layout stays as it was.
                isFullScreen = true;
                EventBus.getDefault().post(new OrientationChangeEvent(false));
                ViewGroup viewParent = (ViewGroup) videoPlayView.getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                    ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    WindowManager wm = ((Activity) context).getWindowManager();
                    // The display's width and height at the moment of the change size the player's
                    // layout params.
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                    fullScreenContainer.addView(videoPlayView, layoutParams);
                    recyclerView.setVisibility(GONE);
                    fullScreenContainer.setVisibility(VISIBLE);
                    ((MainActivity) context).tarGone();
                    if (hideListener != null) {
                        hideListener.OnClickHide();
                    }
                }


            }
        } else {
            // With no player, only the flag and visibility are reset and the list rebound.
            isFullScreen = false;
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(VISIBLE);
            fullScreenContainer.setVisibility(GONE);
        }


    }

    /**
     * 获取真实播放url
     */
    public void getPathRealUrlProcess(String videoId) {

        // Asks the server for a playable URL of a video with part 1 and type 1, starts the player
        // with it, then adds the player to currentVideoContainer. A row tap must already have set
        // that container, and the player must have no parent. Errors, a non-zero ret and bad JSON
        // are dropped without effect.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("video_id", videoId);
        params.put("part", "1");
        params.put("type", "1");

        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(context, "https://api.cliphub.example/api/play/realurl", params, headers, new
                HttpCallback() {
                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onSuccess(Response response, Object data) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) data);
                            int code = jsonObject.optInt("ret");
                            if (code == 0) {
                                JSONObject data2 = jsonObject.getJSONObject("data");
                                String url = data2.optString("url");
                                videoPlayView.start(url);
                                currentVideoContainer.addView(videoPlayView);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception
                            e) {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                });
    }

    /**
     * 视频播放上报接口
     */
    public void videoReportProcess(String videoId) {
        // Reports a play of the given video id together with this device's id; the response is
        // only parsed for ret, and failures are ignored.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("video_type", "1");
        params.put("video_id", "" + videoId);
        params.put("device_id", VRApplication.getApp().getDeviceUuid());
        params.put("device_type", "1");

        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));

        OkHttpHelper.getinstance().post(getContext(), "https://api.cliphub.example/api/play/report", params, headers, new
                HttpCallback() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onSuccess(Response response, Object data) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) data);
                            int code = jsonObject.optInt("ret");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception
                            e) {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                });
    }

    /**
     * Binds a mixed list: NativeExpressADView items become ad rows and all other items are treated
     * as ClipVideoBean rows. It holds videoList itself, so changes made by the outer class show up
     * here after a notify call.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

        /**
         * Same object as videoList; typed as Object so ad views can sit beside videos.
         */
        private List<Object> items;
        static final int TYPE_VIDEO = 0;
        static final int TYPE_AD = 1;
        private Context context;
        private ItemClickListener clickListener;
        private ZanClickListener zanListener;
        private CloseAdListener closeAdListener;

        public VideoListAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ad rows and video rows use different layouts but the same holder class, whose
            // lookups leave a field null when its id is absent from the layout.
            VideoViewHolder videoViewHolder;
            if (viewType == TYPE_AD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_ad, null);
                videoViewHolder = new VideoViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
                view.setTag(new VideoViewHolder(view));
                videoViewHolder = new VideoViewHolder(view);
            }
            return videoViewHolder;

        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, final int position) {

            int type = getItemViewType(position);
            if (type == TYPE_AD) {
                if (holder.adContainer.getVisibility() != VISIBLE) {
                    holder.adContainer.setVisibility(VISIBLE);
                }
                // The ad's current index is recorded on each bind, keeping adPositions current
                // after insertions shift the list.
                NativeExpressADView adView = (NativeExpressADView) items.get(position);
                adPositions.put(adView, position);
                // The ad is reattached only when this holder does not already show it as its first
                // child, so rebinding the same row does not render it again.
                if (holder.adContainer.getChildCount() <= 0 || holder.adContainer.getChildAt(0) != adView) {
                    if (holder.adContainer.getChildCount() > 0) {
                        holder.adContainer.removeAllViews();
                    }
                    // A view can have only one parent, so the ad is removed from any recycled
                    // holder that still holds it before being added here.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    holder.adContainer.addView(adView);
                    adView.render();
                }
            } else if (type == TYPE_VIDEO) {
                holder.update(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {

            // The type follows the runtime class of the item rather than its position, so ads can
            // sit at any index.
            if (items.get(position) instanceof NativeExpressADView) {
                return TYPE_AD;
            } else {
                return TYPE_VIDEO;
            }
        }

        public void addADViewToPosition(int position, NativeExpressADView adView) {
            // Inserts the ad in front of the item at position. A negative position, a position at
            // or past the end, or a null ad is ignored; with 20 items, position 20 is dropped, so
            // an ad is never appended as the last item.
            if (position >= 0 && position < items.size() && adView != null) {
                items.add(position, adView);
            }
        }

        public void removeADView(int index, NativeExpressADView ad) {
            // Removes the item at index and notifies the change; the ad argument is not read.
            items.remove(index);
            // 通知列表内容发生变化
            notifyItemRemoved(index);
            notifyItemRangeChanged(0, items.size() - 1);
        }

        public void setClickZan(ZanClickListener listener) {
            this.zanListener = listener;
        }

        public void setClick(ItemClickListener listener) {
            this.clickListener = listener;
        }

        public void setClickCloseAd(CloseAdListener listener) {
            this.closeAdListener = listener;
        }

        /**
         * Shared by ad and video rows; update is called only for video rows.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout showView;
            private TextView titleText;
            private SimpleDraweeView bgImage;
            private TextView durationText;
            private FrameLayout layoutVideo;
            private LinearLayout zanLayout;
            private LinearLayout commentLayout;
            private TextView zanNumText;
            private TextView commentNumText;
            public ImageView zanIcon;
            private RelativeLayout closeLayout;
            private ImageView closeAdButton;
            private ViewGroup adContainer;
            private RelativeLayout msgLayout;
            private SimpleDraweeView userAvatar;
            private TextView userNameText;
            private LinearLayout uploaderLayout;
            private int boundPosition;

            public VideoViewHolder(View itemView) {
                super(itemView);
                layoutVideo = (FrameLayout) itemView.findViewById(R.id.layout_video);
                showView = (RelativeLayout) itemView.findViewById(R.id.showview);
                titleText = (TextView) itemView.findViewById(R.id.video_title);
                bgImage = (SimpleDraweeView) itemView.findViewById(R.id.image_bg);
                durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
                msgLayout = (RelativeLayout) itemView.findViewById(R.id.msg_layout);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_comment);
                zanLayout = (LinearLayout) itemView.findViewById(R.id.af_layout_zan);
                zanIcon = (ImageView) itemView.findViewById(R.id.af_img_feeds_zan);
                zanNumText = (TextView) itemView.findViewById(R.id.af_tv_feeds_zan_num);
                commentNumText = (TextView) itemView.findViewById(R.id.af_tv_feeds_comment_num);
                adContainer = (ViewGroup) itemView.findViewById(R.id.container);
                closeAdButton = (ImageView) itemView.findViewById(R.id.real_close_ad);
                userAvatar = (SimpleDraweeView) itemView.findViewById(R.id.img_user);
                userNameText = (TextView) itemView.findViewById(R.id.user_name);
                uploaderLayout = (LinearLayout) itemView.findViewById(R.id.ll_upload);
                closeLayout = (RelativeLayout) itemView.findViewById(R.id.close_ll);

            }

            public void update(final int position) {
                // Fills a video row from the bean at position and installs its click listeners.
                // The listeners capture position and videoBean, so they refer to this bind until
                // the row is bound again.
                boundPosition = position;
                final ClipVideoBean videoBean = (ClipVideoBean) items.get(position);
                titleText.setText(videoBean.getTitle());
                // A LoadingStateEvent(true) is posted on every video bind.
                EventBus.getDefault().post(new LoadingStateEvent((true)));
                durationText.setText(InputMethodUtils.timeParse(videoBean.getDuration()));
                zanNumText.setText(videoBean.getLikeNum());
                commentNumText.setText(videoBean.getCommentNum());
                userNameText.setText(videoBean.getUploader_name());
                userAvatar.setHierarchy(DraweeHierarchies.createCircleImage(getResources(), R.mipmap.image_null));
                userAvatar.setImageURI(Uri.parse(videoBean.getUploader_poster()));
                Uri uri = Uri.parse(videoBean.getPoster());
                // The poster is set to the screen width and to full parent height before its image
                // request is attached.
                int imageWidth = DensityUtils.getScreenWidthAndHeight(context).x;
                android.view.ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bgImage.setLayoutParams(layoutParams);
                ImageRequest requestFirst = ImageRequestBuilder.newBuilderWithSource
                        (uri).build();
                // Passing the old controller lets Fresco reuse it when the row is recycled.
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(bgImage.getController());
                AbstractDraweeController controller = builder.setImageRequest(requestFirst).build();
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setPlaceholderImage(context
                                .getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType
                                .FIT_XY).build();
                bgImage.setHierarchy(hierarchy);
                bgImage.setController(controller);
                // The poster tap hides the overlay at once, then hands the position to the outer
                // click listener, which moves the player into this row.
                showView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("ClickDebug", "onClick: " + v.getVisibility());
                        showView.setVisibility(GONE);
                        if (clickListener != null)
                            clickListener.onclick(position, showView);
                    }
                });
                // The message area and the comment area both stop playback through StopVideoEvent
                // and open HotActivity with the bean as a Parcelable.
                msgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new StopVideoEvent());
                        Intent intent = new Intent(context, HotActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("clipVideoBean", videoBean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                commentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new StopVideoEvent());
                        Intent intent = new Intent(context, HotActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("clipVideoBean", videoBean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                // The icon and count color follow is_like: 1 is shown as liked, any other value as
                // not liked.
                if (videoBean.getIsLike() == 1) {
                    zanIcon.setImageResource(R.drawable.thumbup_select);
                    zanNumText.setTextColor(context.getResources().getColor(R.color.orange_color));
                } else {
                    zanIcon.setImageResource(R.drawable.thumbup_defult);
                    zanNumText.setTextColor(context.getResources().getColor(R.color.text_level_2));
                }
                zanLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row already liked ignores the tap, and the outer listener sends
                        // add_like, so liking only goes one way from this list.
                        if (zanListener != null && videoBean.getIsLike() != 1) {
                            zanListener.onClickZan(position, v);
                        }
                    }
                });
                closeAdButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeAdListener != null) {
                            // The post-playback close bar is hidden before the outer close handler
                            // runs.
                            itemView.findViewById(R.id.close_ll).setVisibility(GONE);
                            closeAdListener.onCloseAd();
                        }
                    }
                });
                uploaderLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An uploader_id of 0, which optInt also yields when the field is missing,
                        // disables the tap.
                        if (videoBean.getUploader_id() != 0) {
                            Intent intent = new Intent(context, UploaderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("clipVideoBean", videoBean);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }


                    }
                });
            }
        }

        /**
         * A click listener that drops clicks arriving within DEBOUNCE_INTERVAL milliseconds of the
         * last accepted one; subclasses put their action in onDebouncedClick.
         */
        public abstract class DebouncedClickListener implements View.OnClickListener {

            public static final int DEBOUNCE_INTERVAL = 300;
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                Log.d("ClickDebug", "current = " + currentTime);
                LogUtils.d(currentTime);
                // Only accepted clicks move lastClickTime. Clicks at 1000, 1200 and 1301 ms fire
                // at 1000, skip 1200 (200 ms later) and fire at 1301 (301 ms after 1000).
                if (currentTime - lastClickTime > DEBOUNCE_INTERVAL) {
                    lastClickTime = currentTime;
                    onDebouncedClick(v);
                }
            }

            protected abstract void onDebouncedClick(View v);

        }
    }


    /**
     * Poster tap callback, given the row's adapter position and its poster overlay.
     */
    public interface ItemClickListener {
        void onclick(int postion, RelativeLayout layoutVideo);
    }

    /**
     * Like tap callback, given the adapter position and the tapped like view.
     */
    public interface ZanClickListener {
        void onClickZan(int index, View itemView);
    }

    public interface CloseAdListener {
        void onCloseAd();
    }

    /**
     * Called when the player enters full screen, after the list is hidden.
     */
    public interface HideListener {
        void OnClickHide();
    }

    /**
     * Called on each return to portrait while a player exists.
     */
    public interface ShowListener {
        void OnClickShow();
    }

    private HideListener hideListener;

    private ShowListener showListener;

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    protected void onAttachedToWindow() {
        // Creates a fresh player if onDetachedFromWindow dropped the previous one, so a view
        // attached again has a player to move.
        super.onAttachedToWindow();
        if (videoPlayView == null) {
            videoPlayView = new VideoPlayView(context);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach, EventBus is unregistered and the player is detached from its row when one was
        // selected, then stopped, released, destroyed and set to null; onAttachedToWindow does not
        // register again.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (videoContainer != null) {
            if (selectedPosition != -1) {
                ViewGroup viewParent = (ViewGroup) videoPlayView.getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                }
            }
            videoPlayView.stop();
            videoPlayView.release();
            videoPlayView.onDestroy();
            videoPlayView = null;
        }
    }

    /**
     * 登录成功刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginedRefresh(LoginSuccessEvent event) {
        // The same reset as pull-to-refresh, run on the main thread because it changes the list
        // and the player.
        offsetId = 0;
        if (videoPlayView != null) {
            videoPlayView.stop();
            videoPlayView.release();
        }
        page = 1;
        initData(page);
    }

    /**
     * 登出成功刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutRefreshEvent(LogoutEvent event) {
        // The same reset as after login, so the list reloads under the new session state.
        offsetId = 0;
        if (videoPlayView != null) {
            videoPlayView.stop();
            videoPlayView.release();
        }
        page = 1;
        initData(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(ClipUpdateEvent event) {
        // Puts the updated bean at the index of the matching id, keeping any ads around it in
        // place; an id not found in the list is ignored.
        int position = findPositionById(event.clipVideo.getId());
        if (position >= 0) {
            videoList.remove(position);
            videoList.add(position, event.clipVideo);
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpStopVideo(StopVideoEvent event) {
        // Posted before HotActivity opens: stops and releases the player, and when a row was
        // playing detaches the player and shows that row's poster again.
        videoPlayView.stop();
        videoPlayView.release();
        if (playingPosition != -1) {
            ViewGroup viewParent = (ViewGroup) videoPlayView.getParent();
            if (viewParent != null) {
                viewParent.removeAllViews();
                View parentView = (View) viewParent.getParent();
                if (parentView != null) {
                    parentView.findViewById(R.id.showview).setVisibility(VISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pauseStopVideo(PauseVideoEvent event) {
        // The first matching branch wins. Status 1 in the list stops and detaches the player as
        // jumpStopVideo does. A playing player is paused in either mode. Status 1 in full screen
        // stops the player, shows the list again and requests portrait.
        if (videoPlayView.VideoStatus() == 1 && !isFullScreen) {
            videoPlayView.stop();
            videoPlayView.release();
            if (playingPosition != -1) {
                ViewGroup viewParent = (ViewGroup) videoPlayView.getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                    View parentView = (View) viewParent.getParent();
                    if (parentView != null) {
                        parentView.findViewById(R.id.showview).setVisibility(VISIBLE);
                    }
                }
            }
        } else if (videoPlayView.isPlay() && !isFullScreen) {
            videoPlayView.mediaPlayer.pause();
        } else if (videoPlayView.isPlay() && isFullScreen) {
            videoPlayView.mediaPlayer.pause();
        } else if (videoPlayView.VideoStatus() == 1 && isFullScreen) {
            videoPlayView.stop();
            videoPlayView.release();
            recyclerView.setVisibility(VISIBLE);
            fullScreenContainer.setVisibility(GONE);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 根据id找到列表中的item的position
     */
    private int findPositionById(String id) {
        // Linear scan that returns the first video whose id equals the given one, or -1. Ad
        // entries are skipped by the instanceof check but still count in the index, e.g. with an
        // ad at index 2 the fourth video is at index 4.
        int position = -1;
        for (int i = 0; i < videoList.size(); i++) {
            Object item = ((List<?>) videoList).get(i);
            if (item instanceof ClipVideoBean && ((ClipVideoBean) item).getId().equals(id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 点赞接口
     */
    public void clickZanProcess(final ClipVideoBean clipVideoBean, String op, final View itemView) {
        // Sends a like operation for one clip. On ret 0 it updates the bean and the row's like
        // icon and count in place without notifying the adapter; ret -2 shows a login prompt and
        // opens LoginActivity. Other codes and network errors are ignored.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("clip_id", clipVideoBean.getId());
        params.put("op", op);

        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));

        OkHttpHelper.getinstance().post(context, "https://api.cliphub.example/api/clip/op", params, headers, new
                HttpCallback() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onSuccess(Response response, Object data) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) data);
                            int code = jsonObject.optInt("ret");
                            if (code == 0) {
                                int is_like = jsonObject.getJSONObject("data").optInt("is_like");
                                String like_num = jsonObject.getJSONObject("data").optString("like_num");
                                clipVideoBean.setIsLike(is_like);
                                clipVideoBean.setLikeNum(like_num);
                                ImageView zanIcon = (ImageView) itemView.findViewById(R.id.af_img_feeds_zan);
                                TextView zanNum = (TextView) itemView.findViewById(R.id.af_tv_feeds_zan_num);
                                zanIcon.setImageResource(R.drawable.thumbup_select);
                                zanNum.setText(like_num);
                                zanNum.setTextColor(context.getResources().getColor(R.color.orange_color));
                            } else if (code == -2) {
                                ToastUtils2.showLongToast(getContext(), "请先登录");
                                getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception
                            e) {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                });
    }

    /**
     * Requests count inline ads with a fresh loader; when they arrive they are inserted into the
     * shared list at positions computed from itemCountBeforeLoad.
     */
    private void loadAds(int count) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeAdLoader = new NativeExpressAD(VRApplication.getContext(), adSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_FOUR,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        adViews.addAll(list);
                        // 从本次加载前的列表末尾偏移 adStartOffset 开始，每隔 adStep 插入一个广告
                        for (int i = 0; i < list.size(); i++) {
                            // On a fresh page 1 of 20 videos, itemCountBeforeLoad 0 gives
                            // positions 2, 10 and 18. Each insertion shifts later items, so these
                            // are final indexes with seven videos between consecutive ads.
                            int ad_position=(itemCountBeforeLoad - 1 + adStartOffset) + adStep * i;
                            // An ad whose position is not below the current item count is dropped.
                            // With 9 videos on page 1, two ads target 2 and 10; after the first
                            // insert the list has 10 items, so position 10 is dropped.
                            if (ad_position<adapter.getItemCount()){
                                adPositions.put(list.get(i),ad_position );
                                adapter.addADViewToPosition(adPositions.get(list.get(i)), list.get(i));
                            }
                        }
                        // One full notify runs after all insertions, since each insertion shifts
                        // the positions of later items.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADCloseOverlay");
                    }
                });

        nativeAdLoader.loadAD(count);
    }
}
