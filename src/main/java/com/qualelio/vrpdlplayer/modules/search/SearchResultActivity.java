/*
 * Shows paged keyword search results in a list. Each page is fetched by POST from a search
 * endpoint, and its items are appended to a list the adapter shares. onCreate builds the views,
 * reads the keyword and starting page from the launching intent, sends the first request, then
 * attaches listeners; views must exist first because the response callbacks touch the footer and
 * adapter. The loading and noMore flags gate the scroll listener, so a next page is requested only
 * while idle at the last item with no request in flight. Failures show a tap-to-retry footer that
 * restarts from page one, and tapping an item opens a detail screen.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.search.adapter.RecordAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.SearchResultBean;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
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

public class SearchResultActivity extends Activity {
    private TitleBar titleBar;

    RecyclerView resultRecycler;
    private TextView emptyText;
    RecordAdapter resultAdapter;
    /**
     * The adapter holds this same list instance; responses mutate it in place and then notify the
     * adapter, so reassigning the field would leave the adapter showing a stale list.
     */
    List<SearchResultBean> results = new ArrayList<>();
    SearchResultBean currentBean;
    private LinearLayout footerLayout;
    String keyword;
    /**
     * Last page requested: the scroll listener raises it by one, showLoadError rolls it back after
     * a failed later page, and the footer retry resets it to 1.
     */
    int pageNo;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * True from the moment a request is sent until its success or error handling runs; the scroll
     * listener refuses to request another page while it is set.
     */
    private boolean loading;
    /**
     * Recomputed on every successful parse: true when the returned page held zero items, which
     * stops further paging on scroll.
     */
    private boolean noMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.compat(this, 0xFF000000);
        setContentView(R.layout.activity_search_result);
        // Order matters: initData's request callbacks use views found in initView, and initEvent
        // needs the adapter created there.
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        initTitleBar();
        resultRecycler = (RecyclerView) findViewById(R.id.search_result_lv);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));

        resultAdapter = new RecordAdapter(this, results);
        resultRecycler.setAdapter(resultAdapter);
        emptyText = (TextView) findViewById(R.id.null_search);
        footerLayout = (LinearLayout) findViewById((R.id.ll_down));
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadingText = (TextView) findViewById(R.id.loading);
    }

    public void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.search_titlebar);
        titleBar.display(6);
        titleBar.setBackgroundColor(0xffffffff);
        titleBar.getTitleText().setText("搜索");
        titleBar.getTitleText().setTextColor(0xff000000);
        titleBar.getLeftIcon().setImageResource(R.drawable.back);
        titleBar.getLeftText().setText("返回");
        titleBar.getLeftText().setTextColor(0xff000000);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void initData() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("search_string");
        // Defaults to page 1 when the launcher supplies no page extra, so the first response
        // replaces rather than appends.
        pageNo = intent.getIntExtra("page", 1);
        searchProcess(keyword, pageNo);
    }

    public void searchProcess(String value, final int page) {
        String op = "do";
        String kp = value;
        // TreeMap keeps the form fields sorted by key (kw, op, page) rather than insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("op", op);
        params.put("kw", kp);
        params.put("page", page + "");
        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        // With no access token the header is still sent, carrying "Bearer " followed by an empty
        // string.
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        // Set before posting so a scroll settling during the request cannot fire a duplicate page
        // load.
        loading = true;
        OkHttpHelper.getinstance().post(SearchResultActivity.this, "https://api.videosearch.example/api/play/search", params, headers, new HttpCallback() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                showLoadError(page);
            }

            @Override
            public void onSuccess(Response response, Object object) {
                loading = false;
                try {
                    JSONObject jsonObject = new JSONObject((String) object);
                    int ret = jsonObject.optInt("ret");
                    if (ret == 0) {
                        footerLayout.setVisibility(View.GONE);
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        // Page 1 replaces the list contents; any later page is appended after the
                        // items already shown.
                        if (page == 1) {
                            results.clear();
                        }
                        // An empty page marks the end; for example, if page 4 returns no items,
                        // scrolling to the bottom no longer requests page 5.
                        noMore = jsonArray.length() == 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                            String id = jsonObject3.optString("id");
                            String title = jsonObject3.optString("title");
                            String poster = jsonObject3.optString("poster");
                            String star = jsonObject3.optString("star");
                            String quality = jsonObject3.optString("quality");
                            currentBean = new SearchResultBean(id, title, poster, star, quality);
                            results.add(currentBean);
                        }
                        // The empty-result text is hidden only when the first page brought items;
                        // otherwise its visibility is left untouched.
                        if (page == 1 && results.size() != 0) {
                            emptyText.setVisibility(View.GONE);
                        }
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        showLoadError(page);
                    }

                } catch (JSONException e) {
                    // Items parsed before the exception are already in the list, so the adapter is
                    // refreshed before the error footer appears.
                    e.printStackTrace();
                    resultAdapter.notifyDataSetChanged();
                    showLoadError(page);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                showLoadError(page);
            }
        });
    }

    private void showLoadError(int page) {
        loading = false;
        // Rolls the counter back so the failed page is requested again: if page 3 fails, pageNo
        // becomes 2, and the next scroll to the bottom asks for 3 again. A failed page 1 stays at
        // 1.
        if (page > 1) {
            pageNo = page - 1;
        }
        footerLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setText("网络出错了\n点击重新加载");
    }

    public void initEvent() {
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                // Retrying always restarts at page 1, which clears the list once the response
                // succeeds.
                pageNo = 1;
                searchProcess(keyword, pageNo);
            }
        });
        resultAdapter.setItemClickListener(new RecordAdapter.ItemClickListener() {
            @Override
            public void gotoInfo(SearchResultBean id) {

                Intent intent = new Intent(SearchResultActivity.this, VideoDetailActivity.class);
                intent.putExtra("video_id", id.getId());
                intent.putExtra("video_poster", id.getPoster());
                startActivity(intent);
            }
        });

        resultRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Stays -1 unless the manager is a LinearLayoutManager, in which case the
                    // last-visible index is used.
                    int lastVisibleItemPosition = -1;

                    if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }

                    // Pages only at the exact last item: with 20 items loaded, scrolling until
                    // index 19 is visible and stopping there requests the next page.
                    if (!loading && !noMore && lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        pageNo = pageNo + 1;
                        searchProcess(keyword, pageNo);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }


}
