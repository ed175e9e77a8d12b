/*
 * Shows one uploader's videos in a paged list. The ClipVideoBean from the launching intent
 * supplies the uploader's id, name and avatar for the list header. requestUploaderVideos posts
 * that id with a page number and fills videoList from the JSON reply. The shared page counter is
 * reset to 1 by pull-to-refresh and by the retry panel, and is raised by one when the list is
 * scrolled to its last item. showLoadError rolls it back when a later page fails. Tapping a video
 * opens HotActivity with that video.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.adapter.VideoListAdapter2;
import com.qualelio.vrpdlplayer.modules.hot.media.HotActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.bean.ClipVideoBean;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.DraweeHierarchies;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploaderActivity extends Activity {

    /**
     * Page last requested, starting at 1; page 1 replaces the list and later pages append to it.
     * It is shared by the refresh, retry and scroll listeners and by showLoadError.
     */
    int page =1;
    /**
     * Uploader data taken from the launching intent; it must be set before initViews and loadData,
     * which read its id, name and avatar.
     */
    ClipVideoBean clipVideoBean;
    PullRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Retry panel, shown by showLoadError only while the list is empty and hidden on a successful
     * load.
     */
    LinearLayout downLayout;
    ProgressBar progressBar;
    TextView loadingText;
    VideoListAdapter2 adapter;
    View headerView;
    /**
     * Backing list handed to the adapter; the request callback clears or extends it and then calls
     * notifyDataSetChanged.
     */
    List<ClipVideoBean> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this, Color.BLACK);
        setContentView(R.layout.activity_uploader);
        // The launching intent must carry extras with a ClipVideoBean under this key, since
        // everything after this reads from it.
        clipVideoBean = (ClipVideoBean) getIntent().getExtras().get("clipVideoBean");
        // Views and the adapter are built before the first request, because the response callbacks
        // update them.
        initViews();
        loadData();

    }
    private void loadData() {
        requestUploaderVideos(clipVideoBean.getUploader_id(), page);

    }

    private void initViews() {

        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.display(6);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(Color.BLACK);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploaderActivity.this.finish();
            }
        });
        refreshLayout= (PullRefreshLayout) findViewById(R.id.refresh);
        recyclerView= (RecyclerView) findViewById(R.id.recycle_view);
        downLayout = (LinearLayout) findViewById(R.id.ll_down);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);
        adapter = new VideoListAdapter2(UploaderActivity.this,videoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // receives it as its header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_uploader_head,recyclerView,false);
        SimpleDraweeView head = (SimpleDraweeView) headerView.findViewById(R.id.img_head);
        TextView name = (TextView) headerView.findViewById(R.id.name_head);
        name.setText(clipVideoBean.getUploader_name());
        // The avatar is drawn as a circle, with a placeholder image until the URL loads.
        head.setHierarchy(DraweeHierarchies.createCircleImage(getResources(),R.mipmap.image_null));
        head.setImageURI(Uri.parse(clipVideoBean.getUploader_poster()));
        adapter.setHeaderView(headerView);
        refreshLayout.setRefreshStyle(0);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the reply replace the whole list instead of appending
                // to it.
                page = 1;
                requestUploaderVideos(clipVideoBean.getUploader_id(),page);
            }
        });
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry also restarts from page 1 and shows the progress bar and loading text
                // again, which the error paths hide.
                page = 1;
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                requestUploaderVideos(clipVideoBean.getUploader_id(),page);

            }
        });
        adapter.setItemCheckListener(new VideoListAdapter2.ItemCheckListener() {
            @Override
            public void gotoInfo(ClipVideoBean videoBean) {
                Intent intent = new Intent(UploaderActivity.this, HotActivity.class);
                intent.putExtra("video_id", videoBean.getId());
                intent.putExtra("clipVideoBean", videoBean);
                startActivity(intent);
            }
        });
        // 滚动到底部且停止时加载下一页
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                    int findLastVisibleItemPosition= layoutManager.findLastVisibleItemPosition();
                    int numChild= layoutManager.getChildCount();
                    int size= layoutManager.getItemCount();
                    int scrollState=recyclerView.getScrollState();
                    // The next page is requested only when the last item is visible and the list
                    // holds at least page*20 items. For example, page 1 with 20 items gives
                    // 20<=20, so page becomes 2; with 15 items, 20>15 and no further request is
                    // made.
                    if(numChild>0&&findLastVisibleItemPosition==size-1&&scrollState==RecyclerView.SCROLL_STATE_IDLE&&page*20<=size) {
                        // The counter is raised before the reply arrives; showLoadError lowers it
                        // again if that page fails.
                        page=page+1;
                        requestUploaderVideos(clipVideoBean.getUploader_id(),page);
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
     * 请求上传者的视频列表
     */

    private void requestUploaderVideos(int uid, final int offset_id){
        String url = "https://api.videoapp.example/api/play/uploaderinfo";
        /*TreeMap有序的map， 支持对key进行排序*/
        TreeMap<String, String> params = new TreeMap<>();
        // Both values are sent as decimal strings, with the keys kept in sorted order by the
        // TreeMap.
        params.put("uploader_id",uid+"");
        params.put("offset_id",offset_id+"");

        UserSession session = UserSession.getInstance();
        HashMap<String,String> headers = new HashMap<>();
        // A missing token sends the bare prefix instead of the text null.
        headers.put("Authorization", "Bearer " + (session.getAccessToken() == null ? "" : session.getAccessToken()));

        // offset_id is final, so each callback knows which page it answers even if page has
        // changed since the request was made.
        OkHttpHelper.getinstance().post(this, url, params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadError(offset_id);
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");

                Log.e("meinv", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object response2) {
                JSONObject jsonObject1= null;
                try {
                    // The body arrives as the second argument cast to String; text that is not a
                    // JSON object throws and falls into the catch below.
                    jsonObject1 = new JSONObject((String) response2);
                    int ret = jsonObject1.optInt("ret");
                    // A ret of 0 marks success; optInt also yields 0 when ret is absent, so such a
                    // reply is handled the same way.
                    if(ret==0){
                    // getJSONArray throws when data is missing or is not an array, which leads to
                    // showLoadError.
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    // Clearing only after a good reply keeps the old list on screen if a refresh
                    // fails.
                    if(offset_id==1){
                        videoList.clear();
                    }


                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                       // Missing fields default to 0 or an empty string through the opt getters.
                       int show_type = jsonObject.optInt("show_type");
                        String id = jsonObject.optString("id");
                        String title = jsonObject.optString("title");
                        String poster = jsonObject.optString("poster");
                        Long duration = jsonObject.optLong("duration");
                        String like_num = jsonObject.optString("like_num");
                        String comment_num = jsonObject.optString("comment_num");
                        String link = jsonObject.optString("link");
                        int is_like = jsonObject.optInt("is_like");
                        int is_favorite = jsonObject.optInt("is_favorite");
                        int ad_show = jsonObject.optInt("ad_show");
                        int uploader_id = jsonObject.optInt("uploader_id");

                        String uploader_poster = jsonObject.optString("uploader_poster");
                        String uploader_name = jsonObject.optString("uploader_name");
                        int play_num = jsonObject.optInt("play_num");

                        ClipVideoBean bean = new ClipVideoBean(ad_show,id,title,poster,duration,like_num,comment_num,link
                        ,is_like,is_favorite,uploader_id,uploader_poster,uploader_name,play_num);
                        videoList.add(bean);

                    }

                        // A single full refresh after the loop covers both the replaced and the
                        // appended case.
                        adapter.notifyDataSetChanged();
                        downLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);

                    } else {
                        showLoadError(offset_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError(offset_id);
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                showLoadError(offset_id);
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");

                Log.e("meinv", "网络出错了");
            }
        });


    }

    private void showLoadError(int offset_id) {
        // The counter is rolled back only if no newer request has moved it. For example, scrolling
        // sets page to 3 and page 3 fails, so page returns to 2 and the next scroll to the bottom
        // asks for page 3 again. A failed page 1 leaves page unchanged.
        if (offset_id > 1 && page == offset_id) {
            page = offset_id - 1;
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        loadingText.setText("网络出错了\n点击重新加载");
        // The retry panel appears only when nothing is listed; with items already shown, its
        // visibility is left as it was.
        if (videoList.isEmpty()) {
            downLayout.setVisibility(View.VISIBLE);
        }
        // Stops the pull-to-refresh spinner in every error path.
        refreshLayout.setRefreshing(false);
    }
}
