/*
 * Shows one clip's page and plays it, with its counts, comments, recommended clips, a banner ad,
 * feed ads and an ad after playback ends. onCreate sets up the banner, views and listeners, then
 * initData takes a ClipVideoBean extra or a bare "video_id" and starts the detail, comment and
 * recommendation requests. A successful detail response binds the counts and requests the play
 * URL, whose response saves a history row, attaches and starts the VideoPlayView and reports the
 * play. Every callback shares clipId, clipVideo, detailClip, isLike, isFavorite and fileSize, and
 * like, favorite and comment changes are posted through EventBus.
 */
package com.qualelio.vrpdlplayer.modules.hot.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.AppConfig;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.hot.VideoPlayView;
import com.qualelio.vrpdlplayer.modules.hot.adapter.CommentAdapter;
import com.qualelio.vrpdlplayer.modules.hot.adapter.VideoListAdapter;
import com.qualelio.vrpdlplayer.modules.hot.bean.CommentBean;
import com.qualelio.vrpdlplayer.modules.hot.media.event.ClipUpdateEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.FavoriteEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.LoadingStateEvent;
import com.qualelio.vrpdlplayer.modules.hot.media.event.TitleEvent;
import com.qualelio.vrpdlplayer.modules.main.DownloadVideoInfo;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;
import com.qualelio.vrpdlplayer.modules.main.LoginActivity;
import com.qualelio.vrpdlplayer.modules.main.UserDao;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.main.downloadActivity;
import com.qualelio.vrpdlplayer.modules.main.LoginSuccessEvent;
import com.qualelio.vrpdlplayer.modules.main.httpserver.config.DialogUtils;
import com.qualelio.vrpdlplayer.modules.video.bean.ClipVideoBean;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * 视频播放页
 */
public class HotActivity extends Activity implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, VideoPlayView.CompletionListener {
    /**
     * Used both as the log tag for the feed-ad callbacks and as the page name passed to the
     * analytics agent in onResume and onPause.
     */
    public static final String TAG = "HotActivity";

    // 标题布局和收藏、下载按钮
    private RelativeLayout titleLayout;
    /**
     * Selected state mirrors isFavorite == 1; it is set in bindView and again from the server
     * reply in collectProcess.
     */
    private ImageView collectButton;
    private ImageView downloadButton;

    // 视频播放
    private FrameLayout videoContainer;
    //加载布局
    private LinearLayout downloadLayout;
    //加载框
    private ProgressBar loadingBar;
    //加载文本框
    private TextView loadingText;
    /**
     * Comment page sent to the list request; only read in the shown code, so it stays 1 and every
     * loadComments call clears and refills the whole list.
     */
    private int page = 1;
    // 视频封面、播放按钮和加载进度条
    private RelativeLayout playCover;
    /**
     * Fresco view for the poster; bindView rebuilds its hierarchy and controller for each bean it
     * binds.
     */
    private SimpleDraweeView posterView;
    private ImageView playIcon;
    /**
     * Spinner over the video area, shown while the detail and play-URL requests run and hidden
     * when the play-URL reply arrives or the end ad renders.
     */
    private ProgressBar hotProgress;
    /**
     * One player instance for the activity's lifetime; it is moved between the inline and
     * full-screen containers rather than recreated.
     */
    private VideoPlayView videoView;
    /**
     * Clip size from the detail reply's "size" field; downloadProcess multiplies it by 1024 * 1024
     * before comparing with free storage, so 50 becomes 52428800.
     */
    private int fileSize;
    // 点赞、收藏状态
    private int isLike;
    /**
     * 0 makes collectProcess send an add request, any other value a delete; the server's reply
     * then replaces it.
     */
    private int isFavorite;


    // 播放显示信息
    private RelativeLayout messageLayout;
    private LinearLayout commentLayout;
    private ImageView commentIcon;
    private TextView commentCount;
    private LinearLayout likeLayout;
    private ImageView likeIcon;
    private TextView likeCount;
    private TextView playCount;

    private RelativeLayout topTitleLayout;
    //返回按钮
    private LinearLayout backButton;

    // 评论列表
    private ListView commentList;
    /**
     * The adapter holds this exact list, so comments must be cleared and refilled in place, never
     * reassigned, for notifyDataSetChanged to show the new rows.
     */
    CommentAdapter commentAdapter;
    List<CommentBean> comments = new ArrayList<>();
    /**
     * Holds only the most recently parsed comment while loadComments fills the list.
     */
    CommentBean commentItem;
    private View divider;
    /**
     * Placeholder shown when a comment load finishes with no rows and hidden otherwise.
     */
    private LinearLayout commentEmptyView;
    private View commentFooter;

    // 底部评论条
    private RelativeLayout inputContainer;
    private Button sendButton;
    private EditText commentEdit;
    /**
     * Hint text laid over the empty edit box; onTextChanged hides it once non-blank text is typed
     * and shows it again when the box is blank.
     */
    private TextView editHint;

    // 全屏播放区域
    private FrameLayout fullScreenContainer;
    /**
     * Link field from the detail reply; playback itself uses the separate URL returned by the
     * play-URL request.
     */
    private String videoLink;
    /**
     * Outer scroller holding the page; it is hidden in landscape and scrolled back to the top when
     * a new clip arrives through onNewIntent.
     */
    NestedScrollView scrollView;

    // 当前的clipId
    String clipId;
    // 从列表传入的视频
    ClipVideoBean clipVideo;

    /**
     * Filled from UserDao in initData; the requests read their token from the UserSession
     * singleton instead.
     */
    UserSession user;
    private boolean reloadPending = false;
    // 登录后刷新时为true
    boolean needsRefresh = false;

    /**
     * Builds the screen in a fixed order: the window feature and status bar before setContentView,
     * the views before the listeners, and both before initData, whose callbacks touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this line has to stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
        // Opaque black status bar.
        StatusBarUtils.compat(this, 0xFF000000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        // Subscribes loginedRefresh to LoginSuccessEvent; onDestroy unregisters, so the pair must
        // stay balanced.
        EventBus.getDefault().register(this);
        setupBanner();
        initView();
        initEvent();
        initData();
    }

    // 设置Banner广告
    private ViewGroup bannerContainer;
    /**
     * Banner ad view created in setupBanner; onNewIntent calls setupBanner again, which adds a
     * fresh banner to the same container.
     */
    private BannerView bannerView;
    /**
     * Builds a banner ad with a refresh interval of 30 and adds it to its container; the container
     * is made visible only when an ad is received.
     */
    private void setupBanner() {
        // 初始化Banner
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        bannerView = new BannerView(this, ADSize.BANNER, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_ONE);
        bannerView.setRefresh(30);
        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // A failed ad request is only logged, so the container keeps whatever visibility
                // it had.
                Log.i(
                        "AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // Reveal the banner area only once there is an ad to show.
                bannerContainer.setVisibility(View.VISIBLE);
            }
        });
        // The view is added to the layout before loadAD starts the request.
        bannerContainer.addView(bannerView);
        bannerView.loadAD();
    }

    /**
     * 初始化视图
     */
    public void initView() {




        // This panel doubles as a retry button: network error callbacks put an error prompt into
        // loadingText, and tapping it reruns initData, which repeats every request.
        downloadLayout = (LinearLayout) findViewById(R.id.ll_down);//加载布局
        loadingBar = (ProgressBar) findViewById(R.id.progress);//加载框
        loadingText = (TextView) findViewById(R.id.loading);//加载文本
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bring back the spinner and loading text before the requests are sent again.
                loadingBar.setVisibility(View.VISIBLE);
                loadingText.setText("加载中。。。");
                initData();
            }
        });
        // 标题布局
        hotProgress = (ProgressBar)findViewById(R.id.hot_progress);
        // Tapping the title area shows or hides the collect and download icons according to the
        // player's controller.
        titleLayout = (RelativeLayout) findViewById(R.id.layout);


        // Inline host for the player; getPathRealUrlProcess and the portrait branch of
        // onConfigurationChanged look it up again by id and reattach videoView to it.
        videoContainer = (FrameLayout) findViewById(R.id.activity_hot_layout_video);
        //播放封面
        playCover = (RelativeLayout) findViewById(R.id.showview);

        // Poster image; its parent is the play cover whose tap starts playback.
        posterView = (SimpleDraweeView) findViewById(R.id.image_bg);
        playIcon = (ImageView) findViewById(R.id.image_play_icon);

        // 显示信息布局
        messageLayout = (RelativeLayout) findViewById(R.id.msg_layout);
        //评论
        commentLayout = (LinearLayout) findViewById(R.id.af_layout_comment);
        commentIcon = (ImageView) findViewById(R.id.af_img_feeds_comment);
        commentCount = (TextView) findViewById(R.id.af_tv_feeds_comment_num);


        //点赞
        likeLayout = (LinearLayout) findViewById(R.id.af_layout_zan);
        likeIcon = (ImageView) findViewById(R.id.af_img_feeds_zan);  //点赞图标
        likeCount = (TextView) findViewById(R.id.af_tv_feeds_zan_num);//喜欢的数量

        playCount = (TextView) findViewById(R.id.ah_play_num);//播放多少次

        topTitleLayout = (RelativeLayout) findViewById(R.id.top_title_lay);
        // 返回按钮
        backButton = (LinearLayout) findViewById(R.id.head_back);

        //标题右侧 收藏，下载
        collectButton = (ImageView) findViewById(R.id.collect);
        downloadButton = (ImageView) findViewById(R.id.download);


        // 评论Listview
        commentList = (ListView) findViewById(R.id.comment_lv);
        divider = findViewById(R.id.line);
        //无评论提示
        commentEmptyView = (LinearLayout) findViewById(R.id.comment_sofa);
        // Inflated without a parent.
        commentFooter = View.inflate(this, R.layout.item_foot_view_declare, null);
        inputContainer = (RelativeLayout) findViewById(R.id.input_container);
        sendButton = (Button) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.edit_text);
        editHint = (TextView) findViewById(R.id.edit_hint);
        scrollView = (NestedScrollView) findViewById(R.id.ac_nscroll);
        fullScreenContainer = (FrameLayout) findViewById(R.id.ah_full_screen);
        // Built in code rather than from the layout, so it has no parent until a play URL arrives
        // and it is added to a container.
        videoView = new VideoPlayView(this);

        //评论适配器
        commentAdapter = new CommentAdapter(this, comments);
        // The adapter shares the comments list field, so later loads only have to refill that list
        // and notify.
        commentList.setAdapter(commentAdapter);
        // The ListView sits inside the NestedScrollView, so its height is set to the sum of its
        // rows here and again after every comment load.
        setListViewHeightBasedOnChildren(commentList);
        TextView declareTv = (TextView) findViewById(R.id.declar_tv);
        // Two-colour notice built with HTML font tags.
        declareTv.setText(Html.fromHtml("<font color='#dadada'>APP内容来自互联网提供的公开或者用户共享资源，如侵犯您的权益请与我们联系。</font>" +
                "<font color='#b0b0b0'>#举报/报错#</font>"));

        // 推荐视频
        recommendRecycler = (RecyclerView) findViewById(R.id.recommend_rl);
        // With nested scrolling off, the recycler scrolls together with the outer NestedScrollView
        // instead of on its own.
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to recommendList, which the recommendation reply clears
        // and refills in place.
        recommendAdapter = new VideoListAdapter(this, recommendList);
        recommendRecycler.setAdapter(recommendAdapter);
        // A tap on a recommendation opens this same activity for the tapped clip; if the system
        // delivers that intent to this instance, onNewIntent handles it.
        recommendAdapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 正常视频点击
                Intent intent = new Intent(HotActivity.this, HotActivity.class);
                Bundle bundle = new Bundle();
                // ClipVideoBean must be Parcelable for this cast; initData and onNewIntent read it
                // back under the same "clipVideoBean" key.
                bundle.putParcelable("clipVideoBean", (Parcelable) recommendList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 播放结束广告
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        closeAdLayout = (RelativeLayout) findViewById(R.id.close_ad_ll);
        closeAdButton = (ImageView) findViewById(R.id.real_close_ad);
    }

    private ViewGroup adContainer;
    private RelativeLayout closeAdLayout;
    private ImageView closeAdButton;

    // 绑定点击事件
    public void initEvent() {
        titleLayout.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playCover.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        // The text watcher enables the send button and toggles the hint as the comment text
        // changes.
        commentEdit.addTextChangedListener(this);
        commentLayout.setOnClickListener(this);
        // Touching the comment list hides the keyboard; onTouch returns false so the list still
        // gets the touch.
        commentList.setOnTouchListener(this);
        // Playback end calls completion, which releases the player and loads the end ad.
        videoView.setCompletionListener(this);
    }


    // 推荐视频相关
    private List<ClipVideoBean> recommendList = new ArrayList<>();
    private List<ClipVideoBean> pendingList = new ArrayList<>();
    private List<ClipVideoBean> historyList = new ArrayList<>();
    /**
     * Collects every feed ad view delivered to loadFeedAd's listener; it is only added to in the
     * shown code.
     */
    private List<NativeExpressADView> feedAdViews = new ArrayList<>();

    private RecyclerView recommendRecycler;
    /**
     * Adapter for recommendList; loadFeedAd also inserts ad views into it by position.
     */
    private VideoListAdapter recommendAdapter;

    // 详情接口返回的视频
    ClipVideoBean detailClip;

    /**
     * 初始化视频信息
     */
    public void initData() {



        // Current user read from UserDao.
        user = UserDao.getInstance(this).getUser();   // 获取用户信息
        // The starting intent must carry extras, since getExtras() is used without a null check; a
        // list entry puts a ClipVideoBean here.
        clipVideo = (ClipVideoBean)getIntent().getExtras().get("clipVideoBean");  // 获取视频的bean

        // Entered from a list with a full bean, the poster and counts can be bound at once;
        // otherwise nothing is bound until the detail reply arrives.
        if (clipVideo != null) {            //点击视频列表条目进入
            clipId = clipVideo.getId();     // 获取点击视频id
            bindView(clipVideo);            // 根据视频信息绑定封面
            // Hide the retry panel since there is already a bean to show.
            downloadLayout.setVisibility(View.GONE);    // 隐藏加载框
            getClipVideoDetail(clipId);     // 获取视频详情
            loadComments(clipId);           // 加载评论信息

            // The spinner replaces the play cover until the play-URL reply hides it.
            hotProgress.setVisibility(View.VISIBLE);    // 显示封面加载框
            playCover.setVisibility(View.GONE);         // 隐藏播放封面
        } else {
            // Entered with an id only, for example from another screen; bindView runs later in the
            // detail callback.
            clipId = getIntent().getStringExtra("video_id");
            getClipVideoDetail(clipId);
            loadComments(clipId);

            hotProgress.setVisibility(View.VISIBLE);
            playCover.setVisibility(View.GONE);
        }
        // 加载推荐视频
        getClipRecommadList();
    }

    /**
     * Reuses this activity for another clip: resets the scroll, reloads the banner, and requests
     * detail, comments and recommendations for the new id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the new intent rather than getIntent(), which still returns the intent the
        // activity was started with.
        clipVideo = (ClipVideoBean)intent.getExtras().get("clipVideoBean");
        setupBanner();
        // Jump to the top so the new clip's player area is in view.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        if (clipVideo != null) {
            clipId = clipVideo.getId();
            bindView(clipVideo);
            downloadLayout.setVisibility(View.GONE);
            getClipVideoDetail(clipId);
            loadComments(clipId);
            // 隐藏广告显示
            adContainer.setVisibility(View.GONE);
            closeAdLayout.setVisibility(View.GONE);
            // 隐藏视频封面
            hotProgress.setVisibility(View.VISIBLE);
            playCover.setVisibility(View.GONE);
            // Release the old player before the new play URL arrives; the id-only branch below
            // leaves the player, ad and cover as they are.
            if (videoView != null) {
                videoView.release();
            }
        } else {
            clipId = intent.getStringExtra("video_id");
            getClipVideoDetail(clipId);
            loadComments(clipId);
        }
        // 加载推荐视频
        getClipRecommadList();
    }

    /**
     * 解析视频推荐列表
     */


    public void getClipRecommadList(){
        // Builds a "rec" request for clipId; the reply replaces recommendList and then triggers
        // the feed-ad load.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("clip_id",clipId);       // 当前视频
        params.put("op","rec");
        UserSession userSession = UserSession.getInstance();
        Map<String,String> headers = new HashMap<String, String>();
        // Every request in this class sends this header; with no token the value is just "Bearer "
        // with nothing after it.
        headers.put("Authorization","Bearer "+(null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/clip/op", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {

            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    // The callback's data is the reply body as a string; ret 0 means success and
                    // the clips sit under data.data.
                    JSONObject jobj = new JSONObject((String)data);
                    int ret = jobj.optInt("ret");
                    if (0==ret){
                        JSONArray jsonArray = jobj.getJSONObject("data").getJSONArray("data");
                        // Cleared only on a success reply, so a failed request leaves the previous
                        // recommendations on screen.
                        recommendList.clear();
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject videoObj = jsonArray.getJSONObject(i);
                            int showType = videoObj.optInt("show_type");
                            String id = videoObj.optString("id");
                            String title = videoObj.optString("title");
                            String poster = videoObj.optString("poster");
                            // optLong returns 0 for a missing duration, which is then boxed to
                            // Long.
                            Long duration = videoObj.optLong("duration");
                            String like_num = videoObj.optString("like_num");
                            String comment_num = videoObj.optString("comment_num");
                            String link = videoObj.optString("link");
                            int isLike = videoObj.optInt("is_like");
                            int isFavorite = videoObj.optInt("is_favorite");
                            int adShow = videoObj.optInt("ad_show");
                            int uploaderId = videoObj.optInt("uploader_id");
                            String uploaderPoster = videoObj.optString("uploader_poster");
                            String uploaderName = videoObj.optString("uploader_name");
                            int playTimes = videoObj.optInt("play_num");    // 播放次数
                            // This constructor takes adShow first and has no size, unlike the one
                            // used for the detail reply.
                            ClipVideoBean clipInside = new ClipVideoBean(adShow,id, title, poster,
                                    duration, like_num, comment_num, link, isLike, isFavorite, uploaderId,uploaderPoster, uploaderName, playTimes);
                            recommendList.add(clipInside);
                        }
                        // The feed ad is requested only after the list is filled, because its
                        // listener inserts ads only when the adapter already has more than one
                        // item.
                        loadFeedAd();   // 获取到推荐列表之后获取feed广告列表
                        recommendAdapter.notifyDataSetChanged();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception exception) {

            }
        });
    }

    /**
     * 加载Feed广告
     */

    private NativeExpressAD feedAd;
    /**
     * Requests one native express ad with full width and automatic height, using the application
     * context; each call builds a new ad loader.
     */
    private void loadFeedAd() {
        com.qq.e.ads.nativ.ADSize adSize = new com.qq.e.ads.nativ.ADSize(com.qq.e.ads.nativ.ADSize.FULL_WIDTH, com.qq.e.ads.nativ.ADSize.AUTO_HEIGHT); //进行自适应
        feedAd = new NativeExpressAD(VRApplication.getContext(), adSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_SIX, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.i(TAG, "onADLoaded: " + list.size());
                // Keep the views delivered by the SDK.
                feedAdViews.addAll(list);
                // 将广告添加到推荐列表中
                for (int i = 0;  i < list.size(); i++) {
                    // Each ad goes in at index 1, right after the first clip, so later ads push
                    // earlier ones down: clips A, B, C with ads X, Y become A, Y, X, B, C. With
                    // zero or one clip, no ad is inserted.
                    if (1 < recommendAdapter.getItemCount()) {
                        recommendAdapter.addADViewToPosition(1, list.get(i));
                    }
                }
                recommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.d(TAG, "onRenderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.d(TAG, "onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.d(TAG, "onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.d(TAG, "onADClicked");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.d(TAG, "onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                Log.i(TAG, "onADCloseOverlay");
            }
        });
        // Ask for a single ad.
        feedAd.loadAD(1);  // 加载一条广告
    }

    /**
     * 显示界面
     */
   // 显示 红心  喜欢  收藏 播放多少次
    public void bindView(ClipVideoBean clipVideoBean){
        // The detail callback passes detailClip, which is still null if no detail reply with ret 0
        // has arrived, so null must be ignored here.
        if(clipVideoBean != null) {
            //收藏 标志
            isFavorite = clipVideoBean.getIsFavorite();
            if(isFavorite == 1){
                collectButton.setSelected(true);
            }else {
                collectButton.setSelected(false);
            }
            // Stores the like flag in the field that guards the like tap.
            isLike = clipVideoBean.getIsLike();
            if(isLike == 1){
                likeIcon.setSelected(true);
                likeCount.setTextColor(getResources().getColor(R.color.orange_color));
                likeCount.setTextColor(getResources().getColor(R.color.orange_color));
            }else {
                likeIcon.setSelected(false);
                likeCount.setTextColor(getResources().getColor(R.color.text_level_2));
            }
            // Also moves clipId to this bean's id, which every later request uses.
            clipId = clipVideoBean.getId();
            // Counts are server strings and are shown as given.
            commentCount.setText(clipVideoBean.getCommentNum());//评论数
            likeCount.setText(clipVideoBean.getLikeNum());             // 显示喜欢多少次
            playCount.setText("播放：" + clipVideoBean.getPlayTimes() + "次"); // 播放多少次

            // Poster request from the bean's URL; passing the old controller to the builder lets
            // Fresco reuse it when the image changes.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(clipVideoBean.getPoster()))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(posterView.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true).build();
            // The placeholder is stretched with FIT_XY while the poster loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY).build();
            posterView.setHierarchy(hierarchy);
            posterView.setController(controller);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The collect and download icons show while the player's controller is showing and
            // hide while it is not.
            case R.id.layout:
                if(videoView!=null && videoView.mediaController.isShowing()){
                    collectButton.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);

                }else if(videoView!=null && !videoView.mediaController.isShowing()){
                    collectButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                }
                break;
            // Tapping the cover fetches a fresh play URL and starts again; after playback ends,
            // hideAd or a failed end ad brings this cover back, so the tap replays the clip.
            case R.id.showview://播放(点击大图标)
                hotProgress.setVisibility(View.VISIBLE);
                playCover.setVisibility(View.GONE);
                getPathRealUrlProcess();
                break;
            // Stop and release the player before the activity finishes.
            case R.id.head_back:
                videoView.stop();
                videoView.release();
                InputMethodUtils.hideInputMethod(getCurrentFocus());
                finish();
                break;
            case R.id.collect:      // 收藏
               collectProcess();
                break;
            case R.id.download:    // 下载处理
                downloadProcess();
                break;
            case R.id.msg_layout:
                InputMethodUtils.hideInputMethod(getCurrentFocus());
                break;
            // Focus the comment box and open the keyboard for it.
            case R.id.af_layout_comment:
                commentEdit.requestFocus();
                InputMethodUtils.showInputMethod(getCurrentFocus());
                break;
            // Only a clip that is not yet liked sends a request; there is no unlike path.
            case R.id.af_layout_zan:  //红心
                if(isLike != 1){
                    clickZanProcess();
                }
                break;
            case R.id.btn_send:// 发送评论
                sendCommentProcess();
                break;
            default:
                break;
        }
    }

    /**
     * 获取视频详情
     * @param cid
     */
    public void getClipVideoDetail(String cid){
        // Fetches clip info with op "info"; on ret 0 it builds detailClip, posts the title and
        // starts the play-URL request, so playback starts on its own once details arrive.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("clip_id",cid);
        params.put("op","info");
        UserSession userSession = UserSession.getInstance();
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Authorization","Bearer "+(null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/clip/op", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {
                // On failure the retry panel's spinner is hidden and its text becomes a prompt to
                // tap and reload.
                loadingBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了"+"\n"+"点击重新加载");
                Log.e("hotActivity","aaaa网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object data) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject((String)data);
                    int ret = jobj.optInt("ret");
                    if(0 == ret){
                        JSONObject dataObj = jobj.getJSONObject("data");
                        String id = dataObj.optString("id");
                        String title = dataObj.optString("title");

                        // Subscribers elsewhere receive the title through TitleEvent.
                        EventBus.getDefault().post(new TitleEvent(title));

                        String poster = dataObj.optString("poster");
                        Long duration = dataObj.optLong("duration");
                        String likeNum = dataObj.optString("like_num");
                        String comment_num = dataObj.optString("comment_num");
                        videoLink = dataObj.optString("link");
                        // isLike is written straight to the field, while isFavorite stays local
                        // until bindView copies it into the field.
                        isLike = dataObj.optInt("is_like");
                        int isFavorite = dataObj.optInt("is_favorite");
                        // Kept for the storage check and the download row in downloadProcess.
                        fileSize = dataObj.optInt("size");
                        int uploaderId = dataObj.optInt("uploader_id");
                        String uploaderPoster = dataObj.optString("uploader_poster");
                        String uploaderName = dataObj.optString("uploader_name");
                        int playTimes = dataObj.optInt("play_num");
                        detailClip = new ClipVideoBean(id, title, poster,
                                duration, likeNum, comment_num, videoLink,
                                isLike, isFavorite, fileSize, uploaderId,
                                uploaderPoster, uploaderName, playTimes);
                        // Starts playback as soon as the details are known.
                        getPathRealUrlProcess();
                    }
                    // Runs even when ret is not 0, binding whatever detailClip already holds,
                    // which does nothing when it is still null.
                    bindView(detailClip);
                    downloadLayout.setVisibility(View.GONE);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            @Override
            public void onError(Response response, int errorCode, Exception exception) {
                loadingBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了"+"\n"+"点击重新加载");
                Log.e("hotActivity","aaaa网络出错了");
            }
        });
    }

    /**
     * 加载评论
     *
     * @param cid
     */
    private void loadComments(final String cid) {
        // Requests one page of comments for cid and replaces the list shown under the player.
        TreeMap params = new TreeMap();
        params.put("clip_id",cid);
        params.put("page",""+page);

        UserSession userSession = UserSession.getInstance();
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Authorization","Bearer "+(null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/clip/comment/list", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {
                loadingBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了"+"\n"+"点击重新加载");
                Log.e("hotActivity","aaaa网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object data) {
                // On page 1 the list is cleared before ret is checked, so a non-zero ret leaves
                // the shared list empty without notifying the adapter.
                if(page == 1){
                    comments.clear();
                }
                try {
                    JSONObject jobj = new JSONObject((String)data);
                    int ret = jobj.optInt("ret");
                    if(0 == ret){
                        JSONObject dataObj = jobj.getJSONObject("data");
                        JSONArray jsonArray = dataObj.getJSONArray("data");
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject commentObj = jsonArray.getJSONObject(i);
                            // This local clipId hides the field inside the loop.
                            String clipId = commentObj.optString("clip_id");
                            String userId = commentObj.optString("user_id");
                            String con = commentObj.optString("comment");

                            String createdAt = commentObj.optString("created_at");
                            String nickname = commentObj.optString("user_nick");
                            String avatar = commentObj.optString("avatar");
                            // Constructor order is user id, nickname, comment text, creation time,
                            // avatar.
                            commentItem = new CommentBean(userId,nickname,con,createdAt,avatar);
                            comments.add(commentItem);
                        }
                        // Show the empty placeholder only when the page came back with no
                        // comments.
                        if (comments.size() > 0) {
                            commentEmptyView.setVisibility(View.GONE);
                        } else {
                            commentEmptyView.setVisibility(View.VISIBLE);
                        }
                        commentAdapter.notifyDataSetChanged();
                        // Measure the list again, since its fixed height was computed for the old
                        // rows.
                        setListViewHeightBasedOnChildren(commentList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception exception) {
                loadingBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了"+"\n"+"点击重新加载");
                Log.e("hotActivity","网络出错了");
            }
        });
    }

    /**
     * 获取当前视频播放URL地址
     */
    public void getPathRealUrlProcess() {
        // Asks for the real play URL of part 1, type 1 of clipId; on ret 0 it records history,
        // attaches and starts the player, and reports the play.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("video_id", clipId);
        params.put("part", "1");
        params.put("type", "1");
        UserSession userSession = UserSession.getInstance();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + (null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/play/realurl", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {
            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    // The spinner is hidden before the reply is parsed, so it goes away even when
                    // ret is not 0.
                    hotProgress.setVisibility(View.GONE);
                    JSONObject jobj = new JSONObject((String) data);

                    int ret = jobj.optInt("ret");
                    if (0 == ret) {
                        JSONObject dataObj = jobj.getJSONObject("data");
                        // Delete and then save, so each video id has exactly one history row,
                        // holding the newest URL.
                        DataSupport.deleteAll(HistoryInfo.class, "video_id=?", clipId);
                        HistoryInfo historyInfo = new HistoryInfo();
                        // The list bean's title and poster win; without one, detailClip must
                        // already be set, which holds when this runs from the detail callback.
                        if (clipVideo != null) {
                            historyInfo.setName(clipVideo.getTitle());
                            historyInfo.setPoster(clipVideo.getPoster());
                        } else {
                            historyInfo.setName(detailClip.getTitle());
                            historyInfo.setPoster(detailClip.getPoster());
                        }
                        historyInfo.setVideoId(clipId);         // 存入视频id
                        historyInfo.setVideoType(1);
                        historyInfo.setVideoUrl(dataObj.optString("url"));
                        historyInfo.save();

                        playCover.setVisibility(View.GONE);//隐藏封面
                        // Remove the player from whatever container holds it now; removeAllViews
                        // also clears any other children of that container.
                        if (videoView.getParent() != null) {
                            ((ViewGroup) videoView.getParent()).removeAllViews();
                        }

                        FrameLayout videoLayout = (FrameLayout) findViewById(R.id.activity_hot_layout_video);
                        videoLayout.removeAllViews();
                        // Put the player into the inline container and start the new URL there.
                        videoLayout.addView(videoView);
                        videoView.start(dataObj.optString("url"));
                        // needsRefresh is only ever set to true, by loginedRefresh, so after a
                        // login every later start in this activity also calls stopProgress.
                        if (needsRefresh) {
                            videoView.stopProgress();
                        }
                        // false is posted here and in portrait, true when switching to landscape.
                        EventBus.getDefault().post(new LoadingStateEvent(false));
                        reportPlay();   // 上报播放
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception exception) {
            }
        });
    }

    /**
     * 下载处理
     */
    public void downloadProcess() {
        // Asks for the same real URL as playback and uses it to queue a download: an existing row
        // for clipId opens a dialog, otherwise a storage check runs and a new row is saved.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("video_id", clipId);
        params.put("part", "1");
        params.put("type", "1");
        UserSession userSession = UserSession.getInstance();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + (null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/play/realurl", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {
            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    JSONObject jobj = new JSONObject((String) data);
                    int ret = jobj.optInt("ret");
                    if (0 == ret) {
                        JSONObject dataObj = jobj.getJSONObject("data");
                        // 获取URL
                        String url = dataObj.optString("url");
                        // Looks up saved download rows by video id to detect a clip that is
                        // already queued.
                        List<DownloadVideoInfo> tasks = DataSupport.where("video_id=?", clipId).find(DownloadVideoInfo.class);
                        if (tasks.size() > 0) {// 下载条目已存在
                            // 弹出对话框提示已下载
                            DialogUtils.showConfirmDialog(HotActivity.this, new DialogUtils.ConfirmListener(){
                                @Override
                                public void ok() {
                                    //进入下载页面
                                    Intent intent = new Intent(HotActivity.this, downloadActivity.class);
                                    startActivity(intent);
                                }
                                @Override
                                public void cancle() {
                                }
                            }, "您已下载此视频", "去查看我的下载");
                        } else {
                            long gbAvailable = InputMethodUtils.getStorageAvailableSize();
                            // fileSize is multiplied by 1024 * 1024 in int arithmetic and then
                            // compared with the long free size; equal values also count as too
                            // little space.
                            if (fileSize * 1024 * 1024 >= gbAvailable ) {
                                ToastUtils2.showLongToast(HotActivity.this, "手机存储空间不足");
                            } else {
                                DownloadVideoInfo downloadVideoInfo = new DownloadVideoInfo();
                                downloadVideoInfo.setVideoId(clipId);
                                if (clipVideo != null) {
                                    // The file name is the title plus the extension cut from the
                                    // URL, e.g. "Clip" and "…/v.mp4?t=1" give "Clip.mp4".
                                    downloadVideoInfo.setName(clipVideo.getTitle()+getFileExtension(url));
                                    downloadVideoInfo.setPoster(clipVideo.getPoster());
                                } else {
                                    downloadVideoInfo.setName(detailClip.getTitle()+getFileExtension(url));
                                    downloadVideoInfo.setPoster(detailClip.getPoster());
                                }
                                downloadVideoInfo.setVideoUrl(url);
                                downloadVideoInfo.setVideoFormat(1);
                                downloadVideoInfo.setVideoType(1);
                                downloadVideoInfo.setIsMP4(1);
                                downloadVideoInfo.setSize(fileSize);
                                // Saving this row is the only step that queues the download before
                                // the downloads screen opens.
                                downloadVideoInfo.save();
                                Intent intent = new Intent(HotActivity.this, downloadActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception exception) {
            }
        });
    }

    // 从URL中取出以"."开头的扩展名，遇到非字母数字字符时截断
    private String getFileExtension(String url) {
        String suffix = url.substring(url.lastIndexOf("."));
        // Suffixes of three characters or fewer, such as ".ts", are returned unchanged; longer
        // ones are cut at the first character that is not an ASCII letter or digit, so ".mp4?a=1"
        // stops at index 4 and gives ".mp4".
        if (suffix.length() > 3) {
            for (int i = 1; i < suffix.length(); i ++) {
                char ch = suffix.charAt(i);
                if (!Character.isDigit(ch) && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                    return suffix.substring(0, i);
                }
            }
        }
        return suffix;
    }

    /**
     * Reports one play of clipId with this device's id; it runs after each successful playback
     * start.
     */
    private void reportPlay() {
        TreeMap params = new TreeMap();
        params.put("video_type", "1");
        params.put("video_id", ""+clipId);
        params.put("device_id",VRApplication.getApp().getDeviceUuid());
        params.put("device_type","1");
        UserSession userSession = UserSession.getInstance();
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Authorization","Bearer "+(null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/play/report", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {

            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    JSONObject jobj = new JSONObject((String)data);
                    int ret = jobj.optInt("ret");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception exception) {

            }
        });
    }

    /**
     * 发送评论
     */
    public void sendCommentProcess() {
        // Blank or whitespace-only text is refused with a toast, and no request is sent.
        String comment = commentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            TreeMap params = new TreeMap();
            params.put("clip_id", ""+clipId);
            params.put("comment",comment);
            UserSession userSession = UserSession.getInstance();
            Map<String,String> headers = new HashMap<String, String>();
            headers.put("Authorization","Bearer "+(null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
            // Only the comment request also asks for a JSON reply.
            headers.put("Accept", "application/json");
            OkHttpHelper.getinstance().post(this, "https://api.player.example/api/clip/comment/add", params, headers, new HttpCallback() {
                @Override
                public void onRequestBefore() {
                }
                @Override
                public void onFailure(Request call, Exception exception) {
                    Log.e("hotActivity","onFailure网络出错了");
                }
                @Override
                public void onSuccess(Response response, Object data) {
                    try {
                        JSONObject jobj = new JSONObject((String)data);
                        int ret = jobj.optInt("ret");
                        if(0 == ret){
                            // On success the count comes from the reply, and the shared bean and
                            // the list on screen are refreshed.
                            ToastUtils2.showLongToast(HotActivity.this, "发送评论");
                            commentCount.setText(jobj.getJSONObject("data").optString("comment_num"));
                            // The list's bean is preferred, so the object sent in ClipUpdateEvent
                            // is the one the previous screen passed in.
                            if (clipVideo != null) {
                                clipVideo.setCommentNum(jobj.getJSONObject("data").optString("comment_num"));
                                EventBus.getDefault().post(new ClipUpdateEvent(clipVideo));
                            } else if (detailClip != null) {
                                detailClip.setCommentNum(jobj.getJSONObject("data").optString("comment_num"));
                                EventBus.getDefault().post(new ClipUpdateEvent(detailClip));
                            }
                            loadComments(clipId);
                            // Clearing the box fires onTextChanged, which disables send and shows
                            // the hint again.
                            commentEdit.setText("");
                        }else if(-2 == ret){
                            // ret -2 is answered with a login prompt and the login screen; the
                            // same check is used for likes and favorites.
                            ToastUtils2.showLongToast(HotActivity.this,"请先登录");
                            startActivity(new Intent(HotActivity.this,LoginActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Response response, int errorCode, Exception exception) {
                    loadingBar.setVisibility(View.GONE);
                    loadingText.setText("网络出错了"+"\n"+"点击重新加载");
                    Log.e("hotActivity","onError网络出错了");
                }
            });
            // The keyboard is hidden right after the request is sent, before any reply.
            InputMethodUtils.hideInputMethod(getCurrentFocus());
        } else {
            ToastUtils2.showLongToast(HotActivity.this, "评论内容不能为空");
        }
    }

    /**
     * 点赞处理
     */
    public void clickZanProcess() {
        // Checked again because this method is public and may be called without the click guard.
        if(isLike != 1){
            TreeMap params = new TreeMap();
            params.put("op", "add_like");
            params.put("clip_id", "" + clipId);

            UserSession userSession = UserSession.getInstance();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + (null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
            OkHttpHelper.getinstance().post(this, "https://api.player.example/api/clip/op", params, headers, new HttpCallback() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request call, Exception exception) {

                }

                @Override
                public void onSuccess(Response response, Object data) {
                    try {
                        JSONObject jobj = new JSONObject((String) data);
                        int ret = jobj.optInt("ret");
                        if (0 == ret) {
                            // The server's is_like replaces the local flag rather than assuming
                            // the like took effect.
                            isLike = jobj.getJSONObject("data").optInt("is_like");
                            if(isLike == 1){
                                likeIcon.setSelected(true);
                                // The liked colour is set here; the else branch leaves the colour
                                // unchanged.
                                likeCount.setTextColor(getResources().getColor(R.color.orange_color));
                            }else {
                                likeIcon.setSelected(false);
                            }
                            likeCount.setText(jobj.getJSONObject("data").optString("like_num"));
                            // Write the new count and flag into the bean so that EventBus
                            // subscribers get the updated object.
                            if (clipVideo != null) {
                                clipVideo.setLikeNum(jobj.getJSONObject("data").optString("like_num"));
                                clipVideo.setIsLike(isLike);
                                EventBus.getDefault().post(new ClipUpdateEvent(clipVideo));
                            } else if (detailClip != null) {
                                detailClip.setLikeNum(jobj.getJSONObject("data").optString("like_num"));
                                detailClip.setIsLike(isLike);
                                EventBus.getDefault().post(new ClipUpdateEvent(detailClip));
                            }
                        } else if (-2 == ret) {
                            ToastUtils2.showLongToast(HotActivity.this, "请先登录");
                            startActivity(new Intent(HotActivity.this, LoginActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception exception) {

                }
            });
        }

    }

    /**
     * 收藏
     */
    public void collectProcess(){
        // Toggles the favorite: isFavorite 1 sends del_favorite, the server answers 0, and the
        // icon becomes unselected.
        String opParam = new String();
        if(isFavorite == 0 ) {
            opParam = "add_favorite";
        }else {
            opParam = "del_favorite";
        }
        TreeMap params = new TreeMap();
        params.put("clip_id", ""+clipId);
        params.put("op",opParam);

        UserSession userSession = UserSession.getInstance();
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Authorization","Bearer "+(null == userSession.getAccessToken() ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(this, "https://api.player.example/api/clip/op", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request call, Exception exception) {

            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    JSONObject jobj = new JSONObject((String)data);
                    int ret = jobj.optInt("ret");
                    if(0 == ret){
                        // The server reply, not the request, decides the new state.
                        isFavorite = jobj.getJSONObject("data").optInt("is_favorite");
                        collectButton.setSelected(isFavorite == 1 ? true : false);
                        if (clipVideo != null) {
                            clipVideo.setIsFavorite(isFavorite);
                            EventBus.getDefault().post(new ClipUpdateEvent(clipVideo));
                        } else if (detailClip != null) {
                            detailClip.setIsFavorite(isFavorite);
                            EventBus.getDefault().post(new ClipUpdateEvent(detailClip));
                            // FavoriteEvent is posted only when there is no list bean and
                            // detailClip is used.
                            EventBus.getDefault().post(new FavoriteEvent(detailClip));
                        }
                    }else if(-2 == ret){
                        ToastUtils2.showLongToast(HotActivity.this,"请先登录");
                        startActivity(new Intent(HotActivity.this,LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception exception) {

            }
        });
    }

    /**
     * Last configuration received, kept after it is passed to the player.
     */
    Configuration configuration;
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        configuration = config;
        // The player gets the new configuration before any views are moved.
        videoView.onChanged(configuration);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            scrollView.setVisibility(View.VISIBLE);
            fullScreenContainer.setVisibility(View.GONE);
            // Emptying the full-screen container detaches the player so that it can be added
            // inline again.
            fullScreenContainer.removeAllViews();

            titleLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            topTitleLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the inline container is cleared before the
            // player is added back.
            FrameLayout videoLayout = (FrameLayout) findViewById(R.id.activity_hot_layout_video);
            videoLayout.removeAllViews();
            videoLayout.addView(videoView);
            videoView.setShowContoller(true);
            videoView.setContorllerVisiable();
            EventBus.getDefault().post(new LoadingStateEvent(false));
        } else {
            // 横屏显示
            ViewGroup vp = (ViewGroup) videoView.getParent();
            if (vp != null) {
                vp.removeAllViews();
                // 设置为全屏
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 获取屏幕宽高
                WindowManager winManager = getWindowManager();
                // Display size in pixels, used as the player's exact size in the full-screen
                // container.
                int winWidth = winManager.getDefaultDisplay().getWidth();
                int winHeight = winManager.getDefaultDisplay().getHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(winWidth, winHeight);
                fullScreenContainer.addView(videoView, params);
                titleLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.GONE);
                topTitleLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                commentList.setVisibility(View.GONE);
                inputContainer.setVisibility(View.GONE);
                fullScreenContainer.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                // true tells subscribers the player is now in full screen.
                EventBus.getDefault().post(new LoadingStateEvent(true));
            }
        }
    }

    ////////////////////////////////////评论输入监听////////////////////////////////////

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text that trims to empty keeps send disabled and the hint visible.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            editHint.setVisibility(View.GONE);
            sendButton.setEnabled(true);
        } else {
            editHint.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodUtils.hideInputMethod(getCurrentFocus());
        // false leaves the event unconsumed, so the list still scrolls.
        return false;
    }

    ////////////////////////////////////播放完成处理////////////////////////////////////
    private void loadCompletionAd() {
        // The ad loader is built once and reused; each call asks for one more ad and sets the
        // close button's listener again.
        if (completionAd == null) {
            com.qq.e.ads.nativ.ADSize adSize = new com.qq.e.ads.nativ.ADSize(com.qq.e.ads.nativ.ADSize.FULL_WIDTH, com.qq.e.ads.nativ.ADSize.AUTO_HEIGHT); //进行自适应
            completionAd = new NativeExpressAD(VRApplication.getContext(), adSize, AppConfig.TENCENT_APP_ID, AppConfig.EXTRA_AD_POS_ID_FOUR, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onNoAD(AdError error) {
                    // With no end ad, the player is detached and the play cover in the container's
                    // parent is shown, the same steps hideAd uses.
                    FrameLayout frameLayout = (FrameLayout) videoView.getParent();
                    if (frameLayout != null && frameLayout.getChildCount() > 0) {
                        frameLayout.removeAllViews();
                        View layout = (View) frameLayout.getParent();
                        if (layout != null) {
                            View showBgIv = layout.findViewById(R.id.showview);
                            showBgIv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // The previous end-ad view is destroyed before a new one replaces it.
                    if (completionAdView != null) {
                        completionAdView.destroy();
                    }
                    if (adContainer.getVisibility() != View.VISIBLE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    if (adContainer.getChildCount() > 0) {
                        adContainer.removeAllViews();
                    }
                    // Only the first delivered view is rendered and shown.
                    completionAdView = list.get(0);
                    completionAdView.render();
                    adContainer.addView(completionAdView);
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {

                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                    // Once the ad has rendered, show the close row and hide the spinner, cover and
                    // top title so that the ad is visible.
                    closeAdLayout.setVisibility(View.VISIBLE);
                    hotProgress.setVisibility(View.GONE);
                    playCover.setVisibility(View.GONE);
                    topTitleLayout.setVisibility(View.GONE);
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {

                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    // A click on the ad or a close from it both end the ad display.
                    hideAd();
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {
                    hideAd();
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {

                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {

                }
            });
        }
        completionAd.loadAD(1);
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
            }
        });
    }

    /**
     * Ends the end-ad state: hides the close row, detaches the player, shows the play cover for a
     * replay, restores the top title and empties the ad container.
     */
    void hideAd() {
        closeAdLayout.setVisibility(View.GONE);
        // The player's parent is cast to FrameLayout; both containers it is moved between are
        // FrameLayouts.
        FrameLayout frameLayout = (FrameLayout) videoView.getParent();
        if (frameLayout != null && frameLayout.getChildCount() > 0) {
            frameLayout.removeAllViews();
            View layout = (View) frameLayout.getParent();
            if (layout != null) {
                View showBgIv = layout.findViewById(R.id.showview);
                showBgIv.setVisibility(View.VISIBLE);
            }
        }
        topTitleLayout.setVisibility(View.VISIBLE);
        // The container is hidden only if it still held an ad view.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    private NativeExpressAD completionAd;
    private NativeExpressADView completionAdView;
    /**
     * Called when the player reaches the end; the player is released before the end ad is
     * requested.
     */
    @Override
    public void completion(IMediaPlayer iMediaPlayer) {
        // 播放结束后释放播放器并加载广告
        videoView.release();
        loadCompletionAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and session resume for analytics, paired with the matching calls in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        if (videoView != null) {
            // Pausing goes through the player's controller.
            videoView.mediaController.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * In landscape the back key asks for portrait and is consumed, so the activity stays open; the
     * requested orientation then stays locked to portrait.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // 横屏时返回键切回竖屏
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }

        return true;
    }

    /**
     * Runs on the main thread after a login; it sets needsRefresh and fetches detail and comments
     * again, which also restarts playback through the play-URL request.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void  loginedRefresh(LoginSuccessEvent event) {
        needsRefresh = true;
        getClipVideoDetail(clipId);
        loadComments(clipId);
    }

    /**
     * 设置全部显示
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        //获取listview的适配器
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        //listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < len; i++) {
            //计算子项View 的宽高
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs for both sides, so each row reports its
            // unconstrained height.
            listItem.measure(0, 0);
            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //listParams.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams listParams = listView.getLayoutParams();
        // Rows plus the dividers between them: three rows of 100px with a 2px divider give 300 + 2
        // * 2 = 304.
        listParams.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(listParams);
    }


}
