/*
 * Shows the videos of one category as a three-column grid and loads them page by page from a POST
 * endpoint. Pull-to-refresh and the retry layout restart at page 1. Scrolling to the last item
 * while idle asks for the next page. The page counter and the loading and noMore flags are shared
 * by the scroll listener, the refresh and retry handlers, and the HTTP callback. A page 1 response
 * replaces the list, while later pages are appended to it. A failed page rolls the counter back
 * and shows the retry layout. Tapping an item opens VideoDetailActivity with the video's id.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoRecyclerAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.CategoryBean;
import com.qualelio.vrpdlplayer.modules.video.bean.CompileVideoBean;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeautiItemFragment extends Fragment
{
    private static final int SPAN_COUNT = 3;
    private RecyclerView recyclerView;
    private VideoRecyclerAdapter adapter;
    private CategoryBean category;
    private PullRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    private LinearLayout downLayout;
    private String savedUserId = PrefsUtil.getString(getActivity(), PrefKeys.KEY_USER_ID, "0");
    /**
     * One-based page number. It is raised before a next-page request and lowered again by
     * showLoadError if that request fails.
     */
    private int page = 1;
    /**
     * Set true just before each request and false in onSuccess or showLoadError. It stops a
     * settled scroll from starting a second request while one is in flight.
     */
    private boolean loading;
    /**
     * True when the last successful response had an empty data array, which stops scroll paging.
     * Any later successful response with items sets it false again.
     */
    private boolean noMore;
    private GridLayoutManager layoutManager;
    CompileVideoBean currentVideo;
    /**
     * Handed to the adapter when it is built and then changed in place by the callback, which
     * follows each change with notifyDataSetChanged.
     */
    List<CompileVideoBean> videoList = new ArrayList<>();
    private int selectedPosition = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_video_list, container, false);
        Bundle args = getArguments();
        // The fragment must be created with arguments that hold a CategoryBean under "tags";
        // loadVideoData reads its id for every request.
        category = args.getParcelable("tags");
        // initViews must run first, because loading, refresh and the listeners all use the views
        // and the adapter it creates.
        initViews(root);
        loadVideoData(1);
        setupRefresh();
        setupListeners();
        return root;

    }

    private void initViews(View root)
    {
        downLayout = (LinearLayout) root.findViewById(R.id.ll_down);
        downLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The retry tap starts again from page 1, showing the progress bar and a loading
                // message. The layout is hidden again only by a successful response.
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                page=1;
                loadVideoData(page);
            }
        });
        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        loadingText = (TextView) root.findViewById(R.id.loading);
        refreshLayout = (PullRefreshLayout) root.findViewById(R.id.refresh);

        refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
        recyclerView = (RecyclerView) root.findViewById(R.id.video_rv);
        layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoRecyclerAdapter(getActivity(), videoList);
        adapter.removeHeader(); // a plain grid: no header row
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh()
    {
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                page=1;
                loadVideoData(page);
            }
        });
    }

    private void setupListeners()
    {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only when scrolling settles, so a fling triggers at most one page
                // request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int lastItem = -1;
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    // The manager set in initViews is always a GridLayoutManager. The other
                    // branches work out the last visible position for other manager types.
                    if (manager instanceof GridLayoutManager)
                    {
                        lastItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    }
                    else if (manager instanceof LinearLayoutManager)
                    {
                        lastItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    }
                    else if (manager instanceof StaggeredGridLayoutManager)
                    {
                        // A staggered grid reports one last position per span, and the largest one
                        // counts as the last visible item.
                        int[] lastItems = new int[((StaggeredGridLayoutManager) manager).getSpanCount()];
                        ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(lastItems);
                        lastItem = findMaxPosition(lastItems);
                    }
                    // Reached the last item: load the next page
                    if (!loading && !noMore && lastItem == recyclerView.getLayoutManager().getItemCount() - 1)
                    {
                        page++;
                        loadVideoData(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                View lastV = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastV == null)
                {
                    return;
                }
                int bottom = lastV.getBottom();
                int listBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastItemPosition = recyclerView.getLayoutManager().getPosition(lastV);
                if (bottom == listBottom && lastItemPosition == recyclerView.getLayoutManager().getItemCount() - 1)
                {
                }
            }
        });

        adapter.setItemCheckListener(new VideoRecyclerAdapter.VideoItemListener()
        {
            @Override
            public void gotoInfo(CompileVideoBean bean)
            {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("video_id", bean.getId());
                // The new-task flag lets the activity start even when the fragment's context would
                // not be enough to start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns the largest entry, for example 7 for {4, 7, 5}. The array must not be empty; a span
     * count of at least 1 keeps that true.
     */
    private int findMaxPosition(int[] positions)
    {
        int maxPosition = positions[0];
        for (int pos : positions)
        {
            maxPosition = (pos > maxPosition) ? pos : maxPosition;
        }
        return maxPosition;
    }

    public void loadVideoData(final int pageIndex)
    {
        // A TreeMap keeps the parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("tag_id", category.getId());
        params.put("page", pageIndex + "");
        UserSession session = UserSession.getInstance();
        Map<String, String> headers = new HashMap<>();
        // Without an access token the header becomes "Bearer " followed by nothing.
        headers.put("Authorization", "Bearer " + (session.getAccessToken() == null ? "" : session.getAccessToken()));
        loading = true;

        OkHttpHelper.getinstance().post(getContext(), "https://api.videoapp.example/api/play/vlist", params, headers, new HttpCallback()
        {
            @Override
            public void onRequestBefore()
            {

            }

            @Override
            public void onFailure(Request request, Exception e)
            {

                // Network failure: the flag is reset and, for later pages, the page number is
                // rolled back in showLoadError.
                showLoadError(pageIndex);
                Log.e("meinv", "网络出错了");

            }

            @Override
            public void onSuccess(Response response, Object object)
            {
                loading = false;
                // The list is cleared for page 1 before parsing, so a refresh replaces the old
                // items. If the response then fails, the grid is left empty and the error layout
                // is shown.
                if(pageIndex==1){
                    videoList.clear();
                }
                try
                {
                    JSONObject jsonObject = new JSONObject((String) object);
                    // optInt returns 0 when "ret" is missing, so that counts as success. A missing
                    // "data" array then throws and takes the error path below.
                    if (jsonObject.optInt("ret") == 0)
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Set on every successful page, so a page with items clears an earlier "no
                        // more" state.
                        noMore = jsonArray.length() == 0;
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject infoObject = jsonArray.getJSONObject(i);
                            // optString gives an empty string for a missing field, so incomplete
                            // items are still added.
                            String id = infoObject.optString("id");
                            String title = infoObject.optString("title");
                            String poster = infoObject.optString("poster");
                            String star = infoObject.optString("star");
                            String quality = infoObject.optString("quality");
                            currentVideo = new CompileVideoBean(id, title, poster, star, quality);
                            videoList.add(currentVideo);
                        }
                        adapter.notifyDataSetChanged();
                        // On success the retry layout is hidden and the refresh spinner is
                        // stopped. The return skips the error handling below.
                        downLayout.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        return;
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Reached when "ret" is not 0 or the JSON cannot be parsed. The adapter is still
                // refreshed because page 1 may already have been cleared.
                adapter.notifyDataSetChanged();
                showLoadError(pageIndex);
            }

            @Override
            public void onError(Response response, int code, Exception e)
            {

                showLoadError(pageIndex);
                Log.e("meinv", "网络出错了");

            }
        });
    }

    private void showLoadError(int pageIndex)
    {
        loading = false;
        // Example: a scroll asks for page 3 and fails, so page goes back to 2 and the next scroll
        // to the end asks for page 3 again. A failed page 1 leaves the counter at 1.
        if (pageIndex > 1)
        {
            page = pageIndex - 1;
        }
        refreshLayout.setRefreshing(false);
        downLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setText("网络出错了\n点击重新加载");
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible stretch of the fragment is reported as
        // one page view.
        MobclickAgent.onPageStart("BeautiItemFragment");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("BeautiItemFragment");
    }

}
