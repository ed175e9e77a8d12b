/*
 * Shows a scrolling screen made of three parts: a banner carousel, a horizontal row of
 * compilations and a list of video modules. Each part is filled from its own POST endpoint and
 * from a copy of that endpoint's last stored JSON in ConfigPrefs. onCreateView builds the views,
 * replays the three cached responses, then fetches all three endpoints; pull-to-refresh and the
 * retry area fetch all three again. Each response goes through a parse method that rebuilds the
 * list read by the matching adapter or banner, refreshes the view and, when the list is non-empty,
 * stores the raw JSON for the next start. The activity field set in onAttach is the context for
 * those cache reads and writes and for the compile adapter.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import cn.brivarix.live.ui.banner.ConvenientBanner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.banner.CarouselBannerHolder;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.adapter.CinemaCompileAdapter;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoModuleAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.ChoiceVideoBean;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoModuleBean;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.service.UpdateService;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.HorizontalSpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块化布局
 */

public class ChoiceFragmentCopy extends Fragment{

    private ListView listView;
    private PullRefreshLayout refreshLayout;
    private ConvenientBanner banner;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * Retry area: tapping it reloads all three sources, and it is hidden once a module response
     * with ret 0 is fully parsed.
     */
    private LinearLayout downLayout;
    private VideoModuleAdapter moduleAdapter;
    private View headView;
    private TextView imageTitle;
    /**
     * Loop temporary for parseBanner; it keeps its last value between entries and between parses.
     */
    private CaraouseBean currentBanner = null;
    /**
     * Replaced by a new list on each parseBanner with ret 0; banner clicks and page changes index
     * into this list, which setupBanner hands to the banner.
     */
    private List<CaraouseBean> bannerBeans;
    /**
     * Filled with each entry's poster, in the same order as bannerBeans.
     */
    private String[] bannerPosters;
    /**
     * Shared with compileAdapter by reference; parseCompile clears and refills this same instance
     * so the adapter keeps seeing it.
     */
    private List<CinemaCompile> compileList = new ArrayList<CinemaCompile>();
    /**
     * Set in onAttach and cleared in onDetach; used as the context for ConfigPrefs and the compile
     * list.
     */
    private Activity activity;

    private View compileView;
    private RecyclerView compileRecycler;
    private RelativeLayout firstItemLayout,secondItemLayout,thirdItemLayout;
    private SimpleDraweeView firstItemImage,secondItemImage,thirdItemImage;
    private TextView firstItemTitle,firstItemSubtitle,secondItemTitle,secondItemSubtitle,thirdItemTitle;
    private CinemaCompileAdapter compileAdapter;
    /**
     * Shared with moduleAdapter by reference and refilled in place by parseRecVideo.
     */
    private List<VideoModuleBean> moduleList;
    /**
     * Loop temporaries for the parse methods, overwritten for each entry.
     */
    private VideoModuleBean currentModule;
    private ChoiceVideoBean currentVideo;
    private CinemaCompile currentCompile;
    private List<ChoiceVideoBean> videoList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_news, container, false);
        // Order matters: initViews must create the views and adapters before restoreCache fills
        // them, and setupListeners needs banner, listView and compileAdapter to exist.
        // setupRefresh also starts the banner request, so each endpoint is requested once here.
        initViews(view);
        restoreCache();
        setupRefresh();
        setupListeners();
        loadCinemaCompile();
        loadCinemaRecVideo();
        return view;
    }

    private void initViews(View view) {

        downLayout = (LinearLayout) view.findViewById(R.id.ll_down);
        // Tapping the retry area shows the spinner and refetches all three sources; progressBar
        // and loadingText are assigned just below, before any tap can happen.
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("加载中。。。");
                loadCinemaCaraouse();
                loadCinemaCompile();
                loadCinemaRecVideo();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        loadingText = (TextView) view.findViewById(R.id.loading);

        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh);
        listView = (ListView) view.findViewById(R.id.news_lv);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        //添加头布局(banner)
        headView = View.inflate(getActivity(),R.layout.view_news_list_head,null);
        banner = (ConvenientBanner) headView.findViewById(R.id.conbanner);
        imageTitle = (TextView) headView.findViewById(R.id.imagetitle_tv);
        imageTitle.setVisibility(View.GONE);
        // Both headers are added before setAdapter, which older ListView versions require for
        // addHeaderView.
        listView.addHeaderView(headView);

        //添加集锦
        compileView = View.inflate(getActivity(),R.layout.fragment_cinema_compile,null);
        compileRecycler = (RecyclerView) compileView.findViewById(R.id.recycle_view);
        // Uses the activity field, which onAttach has already set by the time onCreateView runs.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        compileRecycler.setLayoutManager(linearLayoutManager);
        // The adapter holds compileList itself, so later in-place edits only need
        // notifyDataSetChanged.
        compileAdapter = new CinemaCompileAdapter(activity,compileList);
        compileRecycler.setAdapter(compileAdapter);
        // 20 is handed to HorizontalSpaceItemDecoration as the gap between compile items.
        int space = 20;
        compileRecycler.addItemDecoration(new HorizontalSpaceItemDecoration(space));
        listView.addHeaderView(compileView);

        //添加模块化布局
        videoList = new ArrayList<ChoiceVideoBean>();
        moduleList = new ArrayList<VideoModuleBean>();
        // Same pattern as the compile row: the adapter reads moduleList directly.
        moduleAdapter = new VideoModuleAdapter(getActivity(),moduleList);
        listView.setAdapter(moduleAdapter);
    }

    private void restoreCache(){
        // Each of the three caches is parsed in its own try block, so a corrupt entry for one
        // source does not stop the others from showing. If parseBanner stops before bannerBeans is
        // created, size() throws and the same catch absorbs it.
        String caraouseCache = ConfigPrefs.getString(activity,"CinemaCaraouse","");
        if(!caraouseCache.isEmpty()){
            JSONObject data = null;
            try {
                data = new JSONObject(caraouseCache);
                parseBanner(data);
                // parseBanner already calls setupBanner for each entry; this repeats it once more.
                if(bannerBeans.size()>0){
                    setupBanner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String compileCache = ConfigPrefs.getString(activity,"CinemaCompile","");
        if(!compileCache.isEmpty()){
            JSONObject data = null;
            try {
                data = new JSONObject(compileCache);
                // parseCompile refills compileList, notifies the adapter and rewrites the same
                // cache entry.
                parseCompile(data);
                if(compileList.size()>0){
                    initCinemaCompileData(compileList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String videoCache = ConfigPrefs.getString(activity,"CinemaVideo","");
        if(!videoCache.isEmpty()){
            JSONObject data = null;
            try {
                data = new JSONObject(videoCache);
                parseRecVideo(data);
                // Hide the retry area only when the cache produced at least one module.
                if(moduleList.size()>0){
                    moduleAdapter.notifyDataSetChanged();
                    downLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupRefresh() {
        // Pull-to-refresh reloads all three sources; only the module request's callbacks stop the
        // refresh indicator.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCinemaCaraouse();
                loadCinemaCompile();
                loadCinemaRecVideo();
            }
        });
        // Initial banner fetch; the compile and module fetches are started from onCreateView.
        loadCinemaCaraouse();
    }

    private void setupListeners() {
        //banner 点击及滑动监听
        banner.setOnItemClickListener(new cn.brivarix.live.ui.banner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes bannerBeans. The type chooses the target: video_info opens
                // VideoDetailActivity with a fixed user_id, video_list opens VideoCompileActivity,
                // and link either downloads a file or opens a page.
                CaraouseBean caraouseBean = bannerBeans.get(position);
                Intent intent = null;
                if(caraouseBean.getType().equals("video_info")){
                   String video_id = caraouseBean.getTag_id();
                    intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("video_id",video_id);
                    intent.putExtra("user_id","2131");
                }else if(caraouseBean.getType().equals("video_list")){
                    String tagId = caraouseBean.getTag_id();
                    String title = caraouseBean.getTitle();
                    intent = new Intent(getContext(), VideoCompileActivity.class);
                    intent.putExtra("tag_id",tagId);
                    intent.putExtra("title",title);
                }else if(caraouseBean.getType().equals("link")){
                    String url = caraouseBean.getUrl();
                    // A URL ending in .apk starts UpdateService with url and title, then returns
                    // so no activity is started; any other link opens ActionActivity.
                    if(url.endsWith(".apk")){
                        //启动下载服务下载apk
                        Intent intent2 = new Intent(getContext(), UpdateService.class);
                        intent2.putExtra("url",caraouseBean.getUrl());
                        intent2.putExtra("title",caraouseBean.getTitle());
                        getContext().startService(intent2);
                        return;
                    }else {
                        intent = new Intent(getContext(), ActionActivity.class);
                        intent.putExtra("url", caraouseBean.getUrl());
                        intent.putExtra("title", caraouseBean.getTitle());
                    }
                }
                startActivity(intent);
            }
        });
        //listview Item点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        //banner滑动监听
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // imageTitle was set GONE in initViews, so this text changes without being visible
                // until that visibility changes.
                CaraouseBean currentBean = bannerBeans.get(i);
                imageTitle.setText(currentBean.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //listview滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Compile items open the same VideoCompileActivity as video_list banners, keyed by tag id
        // and title.
        compileAdapter.setItemClickListener(new CinemaCompileAdapter.OnCinemaCompileClickListener() {
            @Override
            public void gotoInfo(CinemaCompile cinemaCompile) {
                Intent intent = new Intent(getContext(), VideoCompileActivity.class);
                intent.putExtra("title",cinemaCompile.getTitle());
                intent.putExtra("tag_id",cinemaCompile.getTagId());
                startActivity(intent);
            }
        });
    }

    private void setupBanner() {
        // Hands bannerBeans to the banner with a holder factory; the two indicator images are the
        // normal and selected dots, placed at the parent's right.
        banner.setPages(new cn.brivarix.live.ui.banner.holder.CBViewHolderCreator<CarouselBannerHolder>() {
            @Override
            public CarouselBannerHolder createHolder() {
                return new CarouselBannerHolder();
            }

        },bannerBeans)
                .setPageIndicator(new int[]{R.mipmap.norml_spot,R.mipmap.select_spot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    public void loadCinemaCaraouse(){
        // The access token goes in a Bearer header; a null token yields "Bearer " with nothing
        // after it.
        UserSession session = UserSession.getInstance();
        Map<String,String> headMap = new HashMap<String,String>();
        headMap.put("Authorization","Bearer " + (session.getAccessToken()==null ? "" : session.getAccessToken()));
        OkHttpHelper.getinstance().post(getContext(), "https://api.cinema-app.example/api/play/banner", null, headMap, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure and error share the same handling: hide the spinner and show a
                // tap-to-reload message, which the retry area's click listener acts on.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("choiceFragment","网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    // result is cast to the body string; a non-JSON body throws JSONException and
                    // is only logged.
                    JSONObject jsonObject = new JSONObject((String)result);
                    parseBanner(jsonObject);
                    // The raw JSON is stored only when bannerBeans is non-empty after parsing;
                    // bannerBeans keeps its earlier contents when ret is not 0.
                    if(bannerBeans != null && bannerBeans.size()>0) {
                        ConfigPrefs.putString(activity,"CinemaCaraouse",jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("choiceFragment","网络出错了");
            }
        });
    }

    private void parseBanner(JSONObject jsonObject){
        try {
            // getInt throws when ret is missing, and the outer catch swallows it; only ret 0 is
            // parsed.
            int ret = jsonObject.getInt("ret");
            if(ret == 0){
                JSONArray data = jsonObject.getJSONArray("data");
                // A fresh list on each parse, which the banner then receives through setupBanner.
                bannerBeans = new ArrayList<CaraouseBean>();
                bannerPosters = new String[data.length()];
                for(int i=0;i<data.length();i++){
                    JSONObject dataObject = data.getJSONObject(i);
                    String title = dataObject.optString("title");
                    String type = dataObject.optString("type");
                    String cover = dataObject.optString("poster");
                    // optJSONObject returns null when type_info is absent; using it then throws,
                    // and the outer catch ends the loop, keeping the entries already added.
                    JSONObject typeInfo = dataObject.optJSONObject("type_info");
                    // The fourth constructor argument depends on type: the url for link, tag_id
                    // for video_list and video_id for video_info.
                    if(type.equals("link")){
                        String url = typeInfo.optString("url");
                        currentBanner = new CaraouseBean(title,type,cover,url);
                    }else if(type.equals("video_list")){
                        String tagId  = typeInfo.optString("tag_id");
                        currentBanner = new CaraouseBean(title,type,cover,tagId);
                    }else if(type.equals("video_info")){
                        String videoId = typeInfo.optString("video_id");
                        currentBanner = new CaraouseBean(title,type,cover,videoId);
                    }
                    bannerBeans.add(currentBanner);
                    bannerPosters[i] = cover;
                    // Runs after each added entry, so with three entries setupBanner is called
                    // three times and the title shown is entry 0's.
                    if(bannerBeans.size()>0) {
                        imageTitle.setText(bannerBeans.get(0).getTitle());
                        setupBanner();
                    }else {
                        listView.removeHeaderView(headView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadCinemaCompile(){
        UserSession session = UserSession.getInstance();
        Map<String,String> headMap = new HashMap<String,String>();
        headMap.put("Authorization","Bearer " + (session.getAccessToken()==null ? "" : session.getAccessToken()));
        OkHttpHelper.getinstance().post(getContext(), "https://api.cinema-app.example/api/play/compile", null,headMap, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Same tap-to-reload state as the banner request, logged under a different tag.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv","网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    JSONObject jsonObject = new JSONObject((String)result);
                    parseCompile(jsonObject);
                    // parseCompile has already stored this JSON when the list is non-empty; this
                    // writes it again.
                    if(compileList.size()!=0)
                    ConfigPrefs.putString(activity,"CinemaCompile",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv","网络出错了");
            }
        });
    }

    private void parseCompile(JSONObject jsonObject){
        try {
            // As in parseBanner, a missing ret throws and is caught; any other ret value leaves
            // compileList untouched.
            int ret = jsonObject.getInt("ret");
            if(ret == 0){
                JSONArray data = jsonObject.getJSONArray("data");
                // Cleared in place because compileAdapter holds this list instance.
                compileList.clear();
                for(int i=0;i<data.length();i++){
                    JSONObject dataObject = data.getJSONObject(i);
                    String title = dataObject.optString("title");
                    String type = dataObject.optString("type");
                    String video_num = dataObject.optString("video_num");
                    String cover = dataObject.optString("poster");
                    JSONObject typeInfo = dataObject.optJSONObject("type_info");
                    if(type.equals("video_list")){
                        // The tag id comes from type_info for video_list entries.
                        String tagId  = typeInfo.optString("tag_id");
                        currentCompile = new CinemaCompile(title,type,video_num,cover,tagId);
                    }
                    compileList.add(currentCompile);
                }
                // An empty data array leaves the list empty and skips both the notify and the
                // cache write.
                if(compileList.size()!=0){
                    initCinemaCompileData(compileList);
                    ConfigPrefs.putString(activity,"CinemaCompile",jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadCinemaRecVideo(){
        UserSession session = UserSession.getInstance();
        Map<String,String> headMap = new HashMap<String,String>();
        headMap.put("Authorization","Bearer " + (session.getAccessToken()==null ? "" : session.getAccessToken()));
        OkHttpHelper.getinstance().post(getContext(), "https://api.cinema-app.example/api/play/rec", null, headMap,new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Only this request clears the pull-to-refresh indicator, on failure, error and
                // success alike.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("choiceFragment","网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                refreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject((String)result);
                    parseRecVideo(jsonObject);
                    // Stored only if parsing left at least one module.
                    if(moduleList.size()!=0) {
                        ConfigPrefs.putString(activity, "CinemaVideo", jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("choiceFragment","网络出错了");
            }
        });
    }

    private void parseRecVideo(JSONObject jsonObject){
        try {
            // optInt returns 0 when ret is missing, so unlike the banner and compile parsers a
            // reply without ret is parsed as success.
            int ret = jsonObject.optInt("ret");
            if( ret == 0){
                // Cleared before data is read, so if data is missing the exception leaves
                // moduleList empty and the adapter is not notified.
                moduleList.clear();
                JSONArray data = jsonObject.getJSONArray("data");
                for(int i=0;i<data.length();i++){
                    JSONObject dataObject = data.getJSONObject(i);
                    String moduleType = dataObject.optString("module_type");
                    String moduleName = dataObject.optString("module_name");
                    String aspect = dataObject.optString("aspect_ratio");
                    int moduleSize = dataObject.optInt("module_size");
                    String tagId = dataObject.optString("tag_id");

                    JSONArray moduleHead = dataObject.getJSONArray("module_head");
                    // Only the first module_head entry is used. An empty or missing module_head
                    // throws and stops parsing, which keeps earlier modules but skips the notify
                    // and the hiding of the retry area.
                    JSONObject headObject = moduleHead.getJSONObject(0);
                    String title = headObject.optString("id");
                    String videoTitle = headObject.optString("title");
                    String videoCover = headObject.optString("poster");
                    String videoBitRate = headObject.optString("quality");
                    // star is read as a double and turned into text: 4.5 becomes "4.5", 4 becomes
                    // "4.0", and a missing star gives NaN, shown as "NaN".
                    double rateLevel = headObject.optDouble("star");
                    // ChoiceVideoBean takes title, poster, star, quality and then id, in that
                    // order.
                    ChoiceVideoBean headBean = new ChoiceVideoBean(videoTitle,videoCover,rateLevel+"",videoBitRate,title);

                    String imageDesc = headObject.optString("head_img_desc");
                    String moduleDesc = headObject.optString("desc");
                    JSONArray moduleArray = dataObject.getJSONArray("module_list");
                    // A new list for each module, which becomes that VideoModuleBean's items.
                    List<ChoiceVideoBean> videoList = new ArrayList<ChoiceVideoBean>();
                    for(int j=0;j<moduleArray.length();j++){
                        JSONObject object = moduleArray.getJSONObject(j);
                        String videoTitle1 = object.optString("title");
                        String videoCover1 = object.optString("poster");
                        // In module_list, star is kept as the raw string, unlike the head entry's
                        // double conversion.
                        String rateLevel1 = object.optString("star");
                        String videoBitRate1 = object.optString("quality");
                        String title1 = object.optString("id");
                        currentVideo = new ChoiceVideoBean(videoTitle1,videoCover1,rateLevel1,videoBitRate1,title1);
                        videoList.add(currentVideo);
                    }
                    currentModule = new VideoModuleBean(moduleType,moduleName,aspect,moduleSize,videoList,headBean,moduleDesc,tagId,imageDesc);
                    moduleList.add(currentModule);
                }
                if(moduleList.size()!=0){
                    refreshLayout.setRefreshing(false);
                }
                // Runs for any ret 0 reply that parsed fully, even with zero modules, so the retry
                // area is hidden then too.
                moduleAdapter.notifyDataSetChanged();
                downLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取成功后初始化集锦界面
     */
    public void initCinemaCompileData(List<CinemaCompile> cinemaCompiles){
        // The argument is not read; the adapter already holds compileList, so a notify is enough.
        compileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Auto-turning starts each time the fragment resumes, with 3000 as the turning interval,
        // and is stopped in onPause.
        super.onResume();
        //开始自动翻页
        banner.startTurning(3000);
    }

    @Override
    public void onPause() {
        // Paired with startTurning in onResume.
        super.onPause();
        // 停止翻页
        banner.stopTurning();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for ConfigPrefs and the compile adapter, which are used after onAttach.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, a network callback that arrives late passes null to ConfigPrefs.
        this.activity = null;
    }
}
