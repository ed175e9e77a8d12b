/*
 * Shows one news channel as a paged list with a banner header that turns pages on its own.
 * onCreateView builds the views, reads the channel's tag id from the "tag" argument, attaches
 * listener objects that each receive this fragment, then requests the banner and the first news
 * page over HTTP. Results come back through callback objects that are also given this fragment.
 * The fields pageNumber, newsItems and bannerUrls are shared between the requests, the list
 * adapter and the banner. The banner turns pages only between onResume and onPause.
 */
package com.qualelio.vrpdlplayer.modules.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import cn.brivarix.live.ui.banner.ConvenientBanner;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.BannerHolderCreator;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;
import com.qualelio.vrpdlplayer.modules.news.adapter.NewsChannelAdapter;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TitleNewsFragment extends Fragment{

    private ConvenientBanner banner;
    ProgressBar loadingBar;
    TextView loadingText;
    LinearLayout loadingContainer;
    ListView listView;
    PullRefreshLayout refreshLayout;
    NewsChannelAdapter newsAdapter;
    List<NewsItem> newsList, newsItems;
    String[] bannerUrls;
    TextView bannerTitle;
    /**
     * Starts at 1, and loadNews treats page 1 as a fresh load.
     */
    int pageNumber = 1;
    private String tagId, userId;

    public TitleNewsFragment() {
        // Read once, when the fragment is constructed. It defaults to "0" when no user id is
        // stored, and both requests send it as uid.
        userId = PrefsUtil.getString(VRApplication.getApp(), PrefKeys.KEY_USER_ID, "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_news, container, false);
        // The order matters. initData sets a listener on refreshLayout, which initViews creates.
        // initData also sets tagId, which loadNews sends.
        initViews(view);
        initData();
        bindListeners();
        loadNews();
        return view;
    }

    private void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        Bundle args = getArguments();
        // If the arguments are null or hold nothing under "tag", this fails with a
        // NullPointerException.
        ChannelItem item = (ChannelItem) args.getSerializable("tag");
        tagId = item.getTagId();
        loadBanner();
    }

    private void initViews(View view) {
        loadingContainer = (LinearLayout) view.findViewById(R.id.loading_container);
        loadingContainer.setOnClickListener(new LoadingClickListener(this));
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        loadingText = (TextView) view.findViewById(R.id.text_loading);
        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.news_channel_list);
        refreshLayout.setRefreshStyle(0);
        View header = View.inflate(getActivity(), R.layout.headerview_banner, null);
        banner = (ConvenientBanner) header.findViewById(R.id.banner);
        bannerTitle = (TextView) header.findViewById(R.id.text_header);
        // The banner header takes list position 0, so item click positions are one higher than
        // their index in newsItems.
        listView.addHeaderView(header);
        newsItems = new ArrayList<>();
        // The adapter is given newsItems itself, so clearing or adding to that list changes what
        // it can display.
        newsAdapter = new NewsChannelAdapter(getActivity(), newsItems);
        listView.setAdapter(newsAdapter);
    }

    private void bindListeners() {
        banner.setOnPageChangeListener(new BannerPageListener(this));
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        banner.setOnItemClickListener(new BannerTouchListener(this));
        listView.setOnScrollListener(new NewsScrollListener(this));
    }

    final void loadNews() {
        // Page 1 drops the earlier items so that a reload starts empty, while later pages keep
        // them. For example, pageNumber 3 keeps the current items and sends p="3".
        if (pageNumber == 1) {
            newsItems.clear();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("_tk", "xxx");
        params.put("uid", userId);// uid
        params.put("_vs", "0");// _vs
        params.put("_os", "android");// _os
        params.put("appName", "DemoPlayerApp");// appName
        params.put("tag_id", tagId);
        params.put("p", pageNumber + "");
        HttpClient.request(HttpClient.REQUEST_TYPE,
                "http://api.service.example/home/vr/zx_list", params, new NewsListCallback(this));
    }

    final void loadBanner() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("_tk", "xxx");
        params.put("uid", userId);// uid
        // loadNews sends "0" as _vs, but this request sends the app's version name.
        params.put("_vs", DeviceUtil.getVersionName(getActivity()));// _vs
        params.put("_os", "android");// _os
        params.put("appName", "DemoPlayerApp");// appName
        params.put("tag_id", tagId);
        HttpClient.request(HttpClient.REQUEST_TYPE,
                "http://api.service.example/home/vr/lb", params, new BannerCallback(this));
    }

    final void bindBannerPages() {
        // bannerUrls must already be set, because Arrays.asList on a null array throws. The first
        // indicator image marks unselected pages and the second marks the focused page.
        banner.setPages(new BannerHolderCreator(this), Arrays.asList(bannerUrls))
                .setPageIndicator(new int[]{
                        R.mipmap.ic_page_indicator,
                        R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startTurning in onResume, so the banner does not keep turning while the
        // fragment is paused.
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns to the next banner page every 3000 milliseconds.
        banner.startTurning(3000L);
    }

}
