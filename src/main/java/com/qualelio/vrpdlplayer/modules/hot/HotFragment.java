/*
 * Hosts the hot tab: a scrollable tab bar over a pager with one HotOneFragment per category. On
 * view creation it registers on the event bus, builds the views and posts a category request. A
 * successful reply fills the parallel lists categories and titles, builds the pages, hides the
 * loading overlay and caches the raw reply in preferences. A failed request turns the overlay into
 * a tap-to-retry prompt. Events from the pages hide or show the header and switch pager swiping on
 * or off, and lifecycle changes post pause and loading events for the video players.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.event.HideTitleEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.OrientationChangeEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.PauseVideoEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.ShowTitleEvent;
import com.qualelio.vrpdlplayer.modules.video.bean.CategoryBean;
import com.qualelio.vrpdlplayer.modules.hot.media.event.LoadingStateEvent;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.search.SearchActivity;
import com.qualelio.vrpdlplayer.modules.video.adapter.FragmentTabPagerAdapter;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点
 */

public class HotFragment extends Fragment {

    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TitleBar titleBar;
    private FragmentActivity activity;
    private View line;
    /**
     * fragments, titles and categories are parallel by index and stay null until the first
     * successful category reply; each success replaces all three.
     */
    private Fragment[] fragments;
    private String[] titles;
    private List<CategoryBean> categories;
    /**
     * Loading overlay holding the spinner and status text; it stays visible until a category reply
     * succeeds and, after a failure, a tap on it retries the request.
     */
    private LinearLayout downLayout;
    private ProgressBar progressBar;
    private TextView loadingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot,container,false);
        // onCreateView can run again on the same instance when the view is rebuilt, and
        // registering twice would throw, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run before the request, because the callbacks use progressBar, loadingText
        // and downLayout; initTabListener needs tabLayout to be set.
        initView(view);
        getCategoryProcess();
        initTabListener();
        return view;
    }

    public void initView(View view) {
        initTitleBar(view);
        line = view.findViewById(R.id.fragment_hot_line);
        tabLayout = (TabLayout) view.findViewById(R.id.hot_tab_bar);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setSelectedTabIndicatorColor(Color.rgb(254, 126, 0));
        viewPager= (NoScrollViewPager) view.findViewById(R.id.hot_viewpager);
        downLayout = (LinearLayout)view.findViewById(R.id.ll_down);
        // The click listener uses progressBar and loadingText, which are assigned a few lines
        // later; a click can only come after initView returns, so both are set by then.
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                getCategoryProcess();
            }
        });
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        loadingText = (TextView)view.findViewById(R.id.loading);
    }

    private void initTitleBar(View view) {
        titleBar = (TitleBar) view.findViewById(R.id.hot_titlebar);
        titleBar.display(2);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.getTitleText().setText("热点");
        titleBar.getTitleText().setTextColor(Color.BLACK);
        titleBar.getRight2Icon().setImageResource(R.drawable.search);
        titleBar.getRight2Icon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to FragmentActivity and kept as the context for writing the cache in
        // the success callback; a host of any other type throws ClassCastException here.
        activity = (FragmentActivity) context;
    }

    private void initTabs() {
        initFragments();
        // Rebuilt on every successful reply, so a retry replaces the old adapter and pages with
        // new ones.
        FragmentTabPagerAdapter adapter = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    private void initFragments() {
        // Sized from titles, which has the same length as categories, so categories.get(i) is
        // always in range; for example, 3 categories give 3 HotOneFragment pages.
        fragments = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            fragments[i] = new HotOneFragment();
            Bundle bundle = new Bundle();
            // HotOneFragment reads the category back under "hotTag"; the same category is also
            // stored under "tags".
            bundle.putParcelable("hotTag", categories.get(i));
            bundle.putString("title", titles[i]);

            // Passes the tab bar's current height, which is 0 if the bar has not been laid out
            // when the reply arrives.
            int tabLayoutHeight = tabLayout.getHeight();
            bundle.putInt("height", tabLayoutHeight);
            bundle.putParcelable("tags",categories.get(i));

            fragments[i].setArguments(bundle);
        }
    }

    public void getCategoryProcess() {
        // A TreeMap keeps the form parameters sorted by key; only op=clip is sent.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("op", "clip");
        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> headers = new HashMap<>();
        // A null token becomes an empty string, so the header reads "Bearer " with nothing after
        // it rather than containing the text null.
        headers.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(getContext(), "https://api.player.example/api/play/category", params, headers, new HttpCallback() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Hides the spinner and switches the text to the retry prompt; downLayout stays
                // visible, so a tap triggers getCategoryProcess again.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
            }

            @Override
            public void onSuccess(Response response, Object data) {
                try {
                    JSONObject object = new JSONObject((String) data);
                    // Only ret 0 is handled, and optInt returns 0 when ret is missing. Any other
                    // value leaves the overlay as it is and builds no tabs.
                    if (object.optInt("ret") == 0) {
                        JSONArray array = object.getJSONArray("data");
                        // getString throws JSONException when an entry lacks "id" or "category".
                        // The catch below then drops the whole reply, so no tabs are built and the
                        // overlay stays.
                        categories = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject categoryObject = array.getJSONObject(i);
                            String id = categoryObject.getString("id");
                            String category = categoryObject.getString("category");
                            CategoryBean category1 = new CategoryBean(id, category);
                            categories.add(category1);
                        }
                        // Titles follow the server's order, so tab i, page i and categories.get(i)
                        // all refer to the same category.
                        titles = new String[categories.size()];
                        for (int i = 0; i < categories.size(); i++) {
                            titles[i] = categories.get(i).getCategory();
                        }

                        initTabs();
                        downLayout.setVisibility(View.GONE);
                        // Only a non-empty list is cached, so an empty reply never overwrites an
                        // earlier cached one under "ClipCategory".
                        if(categories.size() > 0) {
                            ConfigPrefs.putString(activity, "ClipCategory", object.toString());
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
            }
        });
    }

    private void initTabListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager to the selected tab; no action is needed on unselect or
                // reselect.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Treats position as an index into fragments, so it assumes the array matches the
            // adapter's pages one to one.
            fragments[position].onResume();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart("HotFragment");
        EventBus.getDefault().post(new LoadingStateEvent(true));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotFragment");
        // Leaving the screen tells video subscribers to pause; onResume posts
        // LoadingStateEvent(true) in turn.
        EventBus.getDefault().post(new PauseVideoEvent());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            EventBus.getDefault().post(new PauseVideoEvent());
        } else {
            EventBus.getDefault().post(new LoadingStateEvent(true));
        }
    }

    @Subscribe
    public void TitleGone(HideTitleEvent hideTitleEvent) {
        // Hides the title bar, tab bar and divider line; ShowTitleEvent restores only the tab bar,
        // so the title bar and line stay hidden.
        titleBar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    @Subscribe
    public void TitleVisi(ShowTitleEvent e) {
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void NoScroll(OrientationChangeEvent orientationChangeEvent) {
        // The event's needScroll flag turns user swiping between pages on or off.
        viewPager.setNeedScroll(orientationChangeEvent.needScroll);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
