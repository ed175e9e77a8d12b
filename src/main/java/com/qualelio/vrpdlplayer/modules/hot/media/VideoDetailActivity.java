package com.qualelio.vrpdlplayer.modules.hot.media;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.PlayerActivity;
import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;
import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.ResponseCallback;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.ImgUtil;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Detail screen of a film (history/favourite type 2). Started with the extras "video_id" and,
 * optionally, "video_poster" ("user_id" is passed by some callers but not needed). It shows the
 * poster at once, fills in the rest from the resource-detail api, and plays through the VR player:
 * the play tap asks /api/play/realurl for part 1 (type 2), records the film in the watch history
 * and hands the url to PlayerActivity.startVideo with the prefs VideoPlayerActivity reads
 * ("video_id", "path", "isTV", "totalPath"): a film of several parts ("parts" in the details) is
 * played as a series ("isTV" 1), part after part.
 */
public class VideoDetailActivity extends Activity {

    /**
     * Asked through OkHttpHelper with a bearer token, while the detail request goes through
     * ApiClient.
     */
    static final String REAL_URL = "https://api.videoservice.example/api/play/realurl";

    private ImageView coverImage;
    private ImageView avatarImage;
    private RatingBar ratingBar;
    private TextView titleText;
    private TextView infoText;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView authorNameText;
    private ProgressBar loadingBar;
    private TextView loadingText;

    private String videoId;
    private String poster;
    /**
     * Starts empty so a play tapped before the detail arrives records and shows an empty title,
     * not null.
     */
    private String title = "";
    /**
     * Stays 1 until the detail arrives, so an early play is treated as a single part ("isTV" 2).
     */
    private int parts = 1;
    /**
     * True while a realurl request is in flight, so repeated taps send one request; every outcome
     * clears it.
     */
    private boolean starting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_video_info);
        videoId = getIntent().getStringExtra("video_id");
        poster = getIntent().getStringExtra("video_poster");
        bindViews();
        // A poster from the extras is shown at once; the detail's "img" is used only when there is
        // none.
        if (!TextUtils.isEmpty(poster)) {
            ImgUtil.loadImg(this, poster, coverImage, R.drawable.player_bg_cover, false);
        }
        loadDetail();
    }

    private void bindViews() {
        coverImage = (ImageView) findViewById(R.id.cover);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        titleText = (TextView) findViewById(R.id.resourcename);
        infoText = (TextView) findViewById(R.id.webPageUrl);
        likeCountText = (TextView) findViewById(R.id.likecount);
        commentCountText = (TextView) findViewById(R.id.commentcount);
        authorNameText = (TextView) findViewById(R.id.authorname);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        loadingText = (TextView) findViewById(R.id.loadingtext);
        // This screen has no share, download, favourite or follow job.
        findViewById(R.id.share).setVisibility(View.GONE);
        findViewById(R.id.download).setVisibility(View.GONE);
        findViewById(R.id.shareto).setVisibility(View.GONE);
        findViewById(R.id.favorite).setVisibility(View.GONE);
        findViewById(R.id.follow).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        };
        findViewById(R.id.playicon).setOnClickListener(play);
        coverImage.setOnClickListener(play);
        // After a failure the loading text acts as the retry button. It stays tappable while
        // loading too, and a tap then sends another request.
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }

    private void loadDetail() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载中。。。");
        TreeMap<String, String> params = new TreeMap<String, String>();
        // A missing id is sent as an empty string, so the map never holds a null value.
        params.put("id", videoId == null ? "" : videoId);
        params.put("type", "2");
        ApiClient.doHttpReqeust(ApiClient.HTTP_METHOD_POST, ApiClient.RESOURCE_DETAIL_URL.trim(), params,
                new ResponseCallback() {
                    @Override
                    public void success(Object responseInfo) {
                        // The reply can arrive after the screen has closed; the views are left
                        // alone then.
                        if (isFinishing()) {
                            return;
                        }
                        loadingBar.setVisibility(View.GONE);
                        try {
                            JSONObject res = new JSONObject((String) responseInfo);
                            // Success here is "code" 200, while realurl uses "ret" 0. Any other
                            // code or an unparseable body falls through to the retry text.
                            if (res.optInt("code") == 200) {
                                loadingText.setVisibility(View.GONE);
                                bindDetail(res.getJSONObject("data"));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadingText.setText("加载失败\n点击重新加载");
                    }

                    @Override
                    public void failed(int code, Object errorInfo) {
                        if (isFinishing()) {
                            return;
                        }
                        loadingBar.setVisibility(View.GONE);
                        loadingText.setText("网络出错了\n点击重新加载");
                    }
                });
    }

    void bindDetail(JSONObject data) {
        title = data.optString("name");
        // A missing, zero or negative count becomes 1: parts 0 gives 1, parts 3 gives 3.
        parts = Math.max(1, data.optInt("parts", 1));
        titleText.setText(title);
        String img = data.optString("img");
        // The detail image also becomes the poster saved in the watch history.
        if (TextUtils.isEmpty(poster) && !TextUtils.isEmpty(img)) {
            poster = img;
            ImgUtil.loadImg(this, img, coverImage, R.drawable.player_bg_cover, false);
        }
        // A missing score gives 0 stars.
        ratingBar.setRating(data.optInt("score"));
        infoText.setText(data.optString("webpage_url"));
        likeCountText.setText(data.optString("love_count"));
        commentCountText.setText(data.optString("comment_count"));
        authorNameText.setText(data.optString("author_name"));
        String authorIcon = data.optString("author_icon");
        if (!TextUtils.isEmpty(authorIcon)) {
            ImgUtil.loadImg(this, authorIcon, avatarImage, R.drawable.vr_user_icon, true);
        }
    }

    /** Asks for the playable url of part 1 and opens the VR player with it. */
    void play() {
        // Without an id there is nothing to ask for; while starting is set, further taps are
        // ignored until the reply.
        if (starting || TextUtils.isEmpty(videoId)) {
            return;
        }
        starting = true;
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("video_id", videoId);
        params.put("part", "1");
        params.put("type", "2");
        String token = UserSession.getInstance().getAccessToken();
        HashMap<String, String> headers = new HashMap<String, String>();
        // With no token the header is still sent, as "Bearer " with nothing after it.
        headers.put("Authorization", "Bearer " + (token == null ? "" : token));
        OkHttpHelper.getinstance().post(this, REAL_URL, params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                playFailed("网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    JSONObject json = new JSONObject((String) result);
                    JSONObject data = json.optJSONObject("data");
                    // A missing "data" or an empty url counts as a failure, even when "ret" is 0.
                    String url = data == null ? "" : data.optString("url");
                    if (json.optInt("ret") == 0 && !TextUtils.isEmpty(url)) {
                        // Cleared before the player opens, so play can be tapped again on
                        // returning to this screen.
                        starting = false;
                        loadingBar.setVisibility(View.GONE);
                        startPlayer(url, data.optInt("format"));
                        return;
                    }
                    // If "res_info" is absent, the default text is used. If it is present but
                    // empty, playFailed substitutes the default.
                    playFailed(json.optString("res_info", "暂时无法播放"));
                } catch (JSONException e) {
                    playFailed("暂时无法播放");
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                playFailed("网络出错了");
            }
        });
    }

    /**
     * Every failed path ends here. It clears starting so the play tap works again.
     */
    private void playFailed(String message) {
        starting = false;
        loadingBar.setVisibility(View.GONE);
        ToastUtils2.showShortToast(this, TextUtils.isEmpty(message) ? "暂时无法播放" : message);
    }

    /**
     * The prefs must be written before startVideo, because VideoPlayerActivity reads them there.
     * "path" is the part number, always 1 here.
     */
    void startPlayer(String url, int format) {
        // "isTV" 1 shows the player's next-part button and goes on to the next part; 2 hides it.
        ConfigPrefs.putString(this, "video_id", videoId);
        ConfigPrefs.putString(this, "path", "1");
        // For example, 3 parts store "3" here with "isTV" "1", and 1 part stores "1" with "isTV"
        // "2".
        ConfigPrefs.putString(this, "totalPath", String.valueOf(parts));
        ConfigPrefs.putString(this, "isTV", parts > 1 ? "1" : "2");
        // Shared static fields, so each start overwrites what a previous start set.
        VideoPlayerActivity.videoFormat = format;
        PlayerActivity.title = title;

        // Delete first, then save, so the history keeps one row per video_id.
        DataSupport.deleteAll(HistoryInfo.class, "video_id=?", videoId);
        HistoryInfo historyInfo = new HistoryInfo();
        historyInfo.setName(title);
        historyInfo.setPoster(poster);
        historyInfo.setVideoId(videoId);
        historyInfo.setVideoType(2);
        historyInfo.setVideoUrl(url);
        historyInfo.save();

        PlayerActivity.startVideo(this, Uri.parse(url));
    }
}
