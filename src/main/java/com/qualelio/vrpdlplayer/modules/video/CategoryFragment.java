/*
 * Shows one category's videos as a three-column grid under a carousel banner header. It fills both
 * from server requests sent with the session's bearer token. On creation it first fills the grid
 * from the category's cached first-page response, then requests page 1 and the banner;
 * pull-to-refresh and the retry area repeat both requests with page reset to 1. Scrolling to the
 * last item while idle requests the next page, gated by `loading` and `noMore`, and a failed later
 * page moves `page` back so the same page is asked for again. Tapping a video or a banner page
 * opens a detail, list or link screen.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import cn.brivarix.live.ui.banner.ConvenientBanner;
import cn.brivarix.live.ui.banner.holder.CBViewHolderCreator;
import cn.brivarix.live.ui.banner.listener.OnItemClickListener;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.banner.CarouselBannerHolder;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.adapter.GridSpacingDecorationAlt;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoRecyclerAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.CategoryBean;
import com.qualelio.vrpdlplayer.modules.video.bean.CompileVideoBean;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.widget.RatioLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    /**
     * Read from the "tags" argument; its id keys the list request, the banner request and this
     * category's cache entry.
     */
    private CategoryBean category;
    private View headerView;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * Set in onAttach and cleared in onDetach; used as the context for reading and writing the
     * preference cache.
     */
    private Activity activity;
    /**
     * Retry area: hidden once a list loads, shown again by showLoadError; tapping it reloads page
     * 1 and the banner.
     */
    private LinearLayout downLayout;
    private ListView listView;

    private ConvenientBanner banner;
    private static final int SPAN_COUNT = 3;
    /**
     * Last page requested, 1-based; raised on reaching the end of the list, lowered again by
     * showLoadError after a failed later page.
     */
    private int page=1;
    /**
     * True from the moment a list request is posted until it succeeds or fails, so idle scrolls
     * cannot start a second page request meanwhile.
     */
    private boolean loading;
    /**
     * Set when a page returns an empty data array; stops further paging until a later response
     * with items clears it.
     */
    private boolean noMore;
    CompileVideoBean currentVideo;
    /**
     * Given to the adapter at creation; responses append to it and then notify the adapter, and a
     * page-1 response clears it first.
     */
    List<CompileVideoBean> videos= new ArrayList<CompileVideoBean>();
    private RecyclerView videoList;
    private VideoRecyclerAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private int selectedPosition = -1;
    private RelativeLayout headLayout;
    private RatioLayout ratioLayout;
    /**
     * Reused across iterations in parseBanner, holding the last bean built.
     */
    private CaraouseBean currentBanner=null;
    /**
     * Banner entries in response order; the banner's click and page-change positions index into
     * it. Null until the first banner response parses.
     */
    private List<CaraouseBean> caraouseBeans;
    private TextView bannerTitle;
    private PullRefreshLayout refreshLayout;
    private String[] posters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        // Must be read before the calls below, since the cache lookup and both requests use its
        // id.
        category = getArguments().getParcelable("tags");
        initViews(view);
        // The cache is read before the network request so stored items show at once; the later
        // page-1 success clears them and appends the fresh ones.
        loadCachedVideos();
        loadVideoData(1);
        setupRefresh();
        setupListeners();
        loadCinemaCaraouse();
        return view;
    }
    private void initViews(View view) {
        downLayout= (LinearLayout) view.findViewById(R.id.ll_down);
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the loading indicator and text back, resets paging to page 1 and reissues
                // both requests.
                progressBar.setVisibility(android.view.View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                page=1;
                loadCinemaCaraouse();
                loadVideoData(page);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        loadingText = (TextView) view.findViewById(R.id.loading);
        refreshLayout= (PullRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        // Inflated without a parent and given to the adapter, which reports header positions
        // through isHeader.
        headerView = android.view.View.inflate(getActivity(), R.layout.view_category_list_head, null);
        headLayout = (RelativeLayout) headerView.findViewById(R.id.head_layout);
        ratioLayout = (RatioLayout) headerView.findViewById(R.id.ll_conbanner);
        banner = (ConvenientBanner) headerView.findViewById(R.id.conbanner);
        bannerTitle = (TextView) headerView.findViewById(R.id.imagetitle_tv);
        bannerTitle.setVisibility(android.view.View.INVISIBLE);
        videoList= (RecyclerView) view.findViewById(R.id.video_rv);
        adapter = new VideoRecyclerAdapter(getActivity(),videos);
        adapter.setHeaderView(headerView);
        gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);

        videoList.setLayoutManager(gridLayoutManager);
        videoList.setAdapter(adapter);
        // Spacing of 5 dp converted to pixels for the screen density.
        GridSpacingDecorationAlt decoration = new GridSpacingDecorationAlt(DensityUtils.dip2px(getActivity(), 5.0F));
        videoList.addItemDecoration(decoration);
        // the header spans the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each video takes 1 of the 3 spans, so videos sit three to a row, while a header
                // position takes all 3 and fills a row alone.
                return (adapter.isHeader(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }


    /**
     * Reads the raw JSON that a successful non-empty page-1 load stored under the category id; an
     * empty result means nothing is cached and nothing happens. A parse error is printed and
     * leaves any items already appended.
     */
    private void loadCachedVideos() {
        String result = ConfigPrefs.getString(activity, category.getId(), "");
        if (!result.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int ret = jsonObject.optInt("ret");
                // optInt yields 0 for a missing "ret", so a response without it is also accepted.
                if (ret == 0) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject someData = data.getJSONObject(i);
                        String video_id = someData.optString("id");
                        String title = someData.optString("title");
                        String poster = someData.optString("poster");
                        String star = someData.optString("star");
                        String quality = someData.optString("quality");
                        currentVideo = new CompileVideoBean(video_id, title, poster, star, quality);
                        videos.add(currentVideo);
                    }
                    adapter.notifyDataSetChanged();
                    downLayout.setVisibility(android.view.View.GONE);
                    refreshLayout.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds caraouseBeans from a response whose "ret" is 0. The entry's "type" decides which
     * "type_info" field becomes the bean's fourth value: "url" for link, "tag_id" for video_list,
     * "video_id" for video_info. getInt is used here, so a missing "ret" throws and is caught
     * below.
     */
    private void parseBanner(JSONObject caraouseString) {
        try {
            int ret=caraouseString.getInt("ret");
            if (ret==0){
                JSONArray data = caraouseString.getJSONArray("data");
                caraouseBeans = new ArrayList<>();
                posters=new String[data.length()];
                for (int i=0;i<data.length();i++){
                    JSONObject itemData = data.getJSONObject(i);
                    String title=itemData.optString("title");
                    String type=itemData.optString("type");
                    String poster=itemData.optString("poster");

                    JSONObject typeInfo = itemData.optJSONObject("type_info");
                    if (type.equals("link")){
                        String url=typeInfo.optString("url");
                        currentBanner=new CaraouseBean(title,type,poster,url);
                    }else if (type.equals("video_list")){
                        String tagId=typeInfo.optString("tag_id");
                        currentBanner=new CaraouseBean(title,type,poster,tagId);
                    }else if (type.equals("video_info")){
                        String tagId=typeInfo.optString("video_id");
                        currentBanner=new CaraouseBean(title,type,poster,tagId);
                    }
                    caraouseBeans.add(currentBanner);
                    posters[i]=poster;
                    // Runs after each entry is added, showing the first entry's title and
                    // rebinding the banner pages with the entries gathered so far.
                    if (caraouseBeans.size()>0){
                        bannerTitle.setText(caraouseBeans.get(0).getTitle());
                        setupBanner();
                    }else {
                        adapter.removeHeader();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the category id as "category_id"; a null access token is sent as an empty string after
     * the "Bearer " prefix.
     */
    public void loadCinemaCaraouse(){
        final UserSession session = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<String, String>();
        String accessToken = session.getAccessToken()==null? "" : session.getAccessToken();
        header.put("Authorization", "Bearer " + accessToken);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("category_id",category.getId());
        OkHttpHelper.getinstance().post(getContext(), "https://api.player.example/api/play/banner", params, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Banner failures show the same error text as list failures but leave the retry
                // area's visibility and the paging state unchanged.
                progressBar.setVisibility(android.view.View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("choiceFragment", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                try {
                    // The result is cast to String, so the callback must deliver the body as text;
                    // a cast failure is not caught by this JSONException handler.
                    JSONObject caraouseString = new JSONObject((String) result);
                    parseBanner(caraouseString);
                    // The response is stored under a fixed key only when it produced at least one
                    // banner entry.
                    if(caraouseBeans != null && caraouseBeans.size()>0) {
                        ConfigPrefs.putString(activity, "CinemaCaraouse", caraouseString.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                progressBar.setVisibility(android.view.View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("choiceFragment", "网络出错了");
            }
        });
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page-1 success clears the list before appending and ends the refresh
                // spinner; a failure ends it through showLoadError.
                page = 1;
                loadVideoData(page);
                loadCinemaCaraouse();
            }
        });
    }
    private void setupListeners() {

        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only once the scroll settles, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPosition = -1;

                    // GridLayoutManager is a subclass of LinearLayoutManager and is checked first;
                    // this fragment installs a GridLayoutManager in initViews.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        lastPosition = maxValue(lastPositions);
                    }
                    // Paging starts only when the very last adapter position is visible: with an
                    // item count of 31, position 30 must be on screen.
                    if (!loading && !noMore && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // page is raised before the request; showLoadError lowers it again if this
                        // page fails.
                        page++;
                        loadVideoData(page);
                    }
                }
            }

            /**
             * 滚动回调方法
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                int lastChildBottom = lastChildView.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom() ;
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);

                if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {

                }
            }


        });
        adapter.setItemCheckListener(new VideoRecyclerAdapter.VideoItemListener() {
            @Override
            public void gotoInfo(CompileVideoBean videoBean) {
                // Opens the detail screen for the tapped video with its id and poster.
                Intent intent=new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("video_id",videoBean.getId());
                intent.putExtra("video_poster",videoBean.getPoster());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes caraouseBeans, the list that setupBanner binds to the banner
                // pages.
                CaraouseBean caraouseBean = caraouseBeans.get(position);
                Intent intent=null;

                // The bean's type picks the screen: video_info opens the detail screen with the id
                // from getTag_id, video_list opens the compile screen with tag id and title, link
                // opens the action screen with url and title.
                if(caraouseBean.getType().equals("video_info")){
                    String video_id = caraouseBean.getTag_id();
                    intent = new Intent(getContext(), VideoDetailActivity.class);
                    intent.putExtra("video_id", video_id);
                    intent.putExtra("video_poster", caraouseBean.getPoster());
                    intent.putExtra("user_id", "2131");
                }else if (caraouseBean.getType().equals("video_list")){
                    String tag_id = caraouseBean.getTag_id();
                    String title = caraouseBean.getTitle();
                    intent = new Intent(getContext(), VideoCompileActivity.class);
                    intent.putExtra("tag_id",tag_id);
                    intent. putExtra("title",title);
                    intent.putExtra("video_poster",caraouseBean.getPoster());
                }else if (caraouseBean.getType().equals("link")){
                    intent = new Intent(getContext(), ActionActivity.class);
                    intent.putExtra("url",caraouseBean.getUrl());
                    intent.putExtra("title",caraouseBean.getTitle());
                    intent.putExtra("video_poster",caraouseBean.getPoster());
                }
                startActivity(intent);
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }
            @Override
            public void onPageSelected(int cur) {
                // Keeps the title text in step with the page now shown, indexing the same list as
                // the click listener.
                CaraouseBean caraouseBean = caraouseBeans.get(cur);
                bannerTitle.setText(caraouseBean.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Binds the current caraouseBeans to the banner, building each page with a
     * CarouselBannerHolder and using two dot images as the page indicator, aligned right.
     */
    private void setupBanner() {
        banner.setPages(new CBViewHolderCreator<CarouselBannerHolder>() {
                            @Override
                            public CarouselBannerHolder createHolder() {
                                return new CarouselBannerHolder();
                            }
                        }, caraouseBeans)
                .setPageIndicator(new int[]{R.mipmap.norml_spot, R.mipmap.select_spot})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }
    /**
     * Largest last-visible position across staggered spans, e.g. {12, 14, 13} gives 14; reads
     * index 0 first, so the array must hold at least one value.
     */
    private int maxValue(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            max = value > max ? value : max;
        }
        return max;
    }

    /**
     * page is a final parameter, so every callback works with the page this call requested, not
     * the field, which may have changed since.
     */
    public void loadVideoData(final int page) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("tag_id", category.getId());
        params.put("page", page+"");
        final UserSession session = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<String, String>();
        String accessToken = session.getAccessToken()==null? "" : session.getAccessToken();
        header.put("Authorization", "Bearer " + accessToken);
        // Cleared again in onSuccess or in showLoadError.
        loading = true;

        OkHttpHelper.getinstance().post(getContext(), "https://api.player.example/api/play/vlist", params, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadError(page);
                Log.e("meinv", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object result) {
                loading = false;
                // A page-1 response replaces the list, which is cleared before parsing even if
                // parsing then fails.
                if(page==1){
                    videos.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    // As in the cache reader, a missing "ret" reads as 0 and is accepted.
                    int ret = jsonObject.optInt("ret");
                    if (ret==0){
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty page marks the end; a non-empty one clears the flag so paging
                        // resumes.
                        noMore = data.length() == 0;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject someData = data.getJSONObject(i);
                            String video_id = someData.optString("id");
                            String title = someData.optString("title");
                            String poster = someData.optString("poster");
                            String star = someData.optString("star");
                            String quality = someData.optString("quality");
                            currentVideo = new CompileVideoBean(video_id, title, poster, star, quality);
                            videos.add(currentVideo);
                        }
                        adapter.notifyDataSetChanged();
                        downLayout.setVisibility(android.view.View.GONE);
                        refreshLayout.setRefreshing(false);
                        // Only a non-empty first page is cached, under the category id that
                        // loadCachedVideos reads on the next creation.
                        if(page==1 && videos.size()>0) {
                            ConfigPrefs.putString(activity, category.getId(), jsonObject.toString());
                        }
                        // Returning here skips the error handling below, which is reached only for
                        // a non-zero "ret" or a JSON error.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Refreshes the grid, which a page-1 clear may have emptied, before showing the
                // error state.
                adapter.notifyDataSetChanged();
                showLoadError(page);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                showLoadError(page);
                Log.e("meinv", "网络出错了");
            }
        });
    }

    /**
     * Ends the loading state and shows the retry area. For a failed page above 1, page drops back:
     * failing page 3 sets it to 2, so the next end-of-list scroll asks for 3 again. A failed page
     * 1 leaves page at 1.
     */
    private void showLoadError(int failedPage) {
        loading = false;
        if (failedPage > 1) {
            page = failedPage - 1;
        }
        refreshLayout.setRefreshing(false);
        downLayout.setVisibility(android.view.View.VISIBLE);
        progressBar.setVisibility(android.view.View.GONE);
        loadingText.setText("网络出错了\n点击重新加载");
    }
    @Override
    public void onResume() {
        super.onResume();
        // The banner turns every 3000 ms only while resumed; onPause stops it, and the analytics
        // page start here pairs with the page end there.
        banner.startTurning(3000);
        MobclickAgent.onPageStart("BeautiItemFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
        MobclickAgent.onPageEnd("BeautiItemFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the cache calls have a context; onAttach runs before onCreateView, so it is set
        // when the cache is first read.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, responses still arriving would pass a null context to the cache calls.
        this.activity = null;
    }

}
