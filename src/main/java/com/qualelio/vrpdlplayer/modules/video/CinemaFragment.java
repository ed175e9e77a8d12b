/*
 * Builds the home video screen: a title bar with a search entry, a banner image and a drop-down
 * menu, plus a tab bar over a pager of video lists. Categories are shown first from a JSON copy
 * saved in preferences, then fetched from the server; each successful parse rebuilds the pager.
 * The fields titles, categories and fragments are shared and kept parallel: titles[0] and
 * fragments[0] are a fixed first page, and titles[i] and fragments[i] belong to categories.get(i -
 * 1). initView must run before any loading, because the cache parse and every network callback
 * write into the views it finds.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.search.SearchActivity;
import com.qualelio.vrpdlplayer.modules.video.adapter.FragmentDetailPagerAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.CategoryBean;
import com.qualelio.vrpdlplayer.modules.video.bean.PopupLabeInfo;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.widget.DropDownPopup;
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

/**
 * 首页视频
 */
public class CinemaFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index 0 holds a fixed first tab title, and each index i above 0 holds the name from
     * categories.get(i - 1), so the array is always one longer than the list.
     */
    private String[] titles;
    /**
     * Replaced as a whole, never merged, by each cache or server parse.
     */
    private List<CategoryBean> categories;
    private Fragment[] fragments;
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready as the preferences context
     * when loadCategoryCache runs.
     */
    private FragmentActivity activity;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * Loading and retry overlay. It stays visible until a category list parses, and tapping it
     * restarts the three requests.
     */
    private LinearLayout downLayout;
    private LinearLayout titleBar;
    private SimpleDraweeView titleImage;
    private ImageView dropButton;
    private TextView descText;
    private TextView searchText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.fragment_cinema, container, false);
        initView(layout);
        // The cached list gives tabs at once without waiting for the network; the request started
        // below rebuilds them if it succeeds.
        loadCategoryCache();
        loadSearchTips();
        loadThirdPartyBanner();
        getCategoryProcess();
        // Shows the built-in banner image and hides the description until the banner request
        // supplies a URL.
        initFrescoPic(null);
        return layout;
    }

    /**
     * 加载界面
     *
     */
    public void initView(View layout) {
        initTitleBar(layout);
        tabLayout = (TabLayout) layout.findViewById(R.id.tab_bar);
        // Scrollable mode lets any number of categories sit in one row instead of squeezing every
        // tab to fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(Color.rgb(254, 126, 0));
        this.downLayout = (LinearLayout)layout.findViewById(R.id.ll_down);
        // A retry reruns only the network requests, not the cache parse, and puts the overlay back
        // into its loading state first.
        downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadingText.setText("正在加载中。。。");
                loadSearchTips();
                loadThirdPartyBanner();
                getCategoryProcess();
            }
        });
        // These are looked up after the listener is created, which works because the listener
        // reads them only when clicked, after this method has finished.
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        loadingText = (TextView) layout.findViewById(R.id.loading);
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
    }

    /**
     * 加载分类数据
     *
     */
    private void loadCategoryCache() {
        // An empty default means nothing was cached, so the block below is skipped and the overlay
        // stays up.
        String jsonString = ConfigPrefs.getString(activity,"Category","");
        Log.d("dev","category:"+jsonString);
        JSONObject allObject;
        if(!jsonString.isEmpty()){
            try {
                allObject = new JSONObject(jsonString);
                // optInt gives 0 when "ret" is missing, so a reply without it is parsed as a
                // success.
                if (allObject.optInt("ret") == 0) {
                    // getJSONArray and getString throw when a key is missing; the catch below then
                    // stops the parse, and the pager is not built from the cache.
                    JSONArray dataArray = allObject.getJSONArray("data");
                    categories = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        String id = object.getString("id");
                        String category_str = object.getString("category");
                        CategoryBean bean = new CategoryBean(id, category_str);
                        categories.add(bean);
                    }
                    // Example: with 3 categories the array has length 4, slot 0 gets the fixed
                    // title and slots 1 to 3 get the category names in server order.
                    titles = new String[categories.size() + 1];
                    titles[0] = "精选";
                    for (int i = 0; i < categories.size(); i++) {
                        titles[i + 1] = categories.get(i).getCategory();
                    }
                    setupPager();
                    // The overlay is hidden only after the pager has pages to show.
                    downLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载标题栏，设置监听
     *
     * */
    public void initTitleBar(View layout){
        this.titleBar = (LinearLayout)layout.findViewById(R.id.cinema_titlebar);
        this.titleImage = (SimpleDraweeView)layout.findViewById(R.id.img_title);
        this.descText = (TextView)layout.findViewById(R.id.img_desc);
        this.searchText = (TextView) layout.findViewById(R.id.tx_search);
        this.dropButton = (ImageView)layout.findViewById(R.id.btn_drop);
        LinearLayout llSearch = (LinearLayout)layout.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                startActivity(new Intent(VRApplication.getApp(),SearchActivity.class));
            }
        });
        dropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuWindow();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    /**
     * 加载VIewPager
     *
     */
    private void setupPager() {
        // Each call builds new page fragments and a new adapter, replacing whatever the pager
        // showed before.
        createFragments();
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        FragmentDetailPagerAdapter adapter = new FragmentDetailPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Ties the tab bar to the pager so that selecting a tab and swiping a page stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 创建碎片
     *
     */
    private void createFragments() {
        // One page per title, so the page count equals the category count plus one.
        fragments = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            if (i == 0) {
                fragments[i] = new ChoiceFragmentCopy();
            } else {
                fragments[i] = new CategoryFragment();
            }
            Bundle args = new Bundle();
            args.putString("title", titles[i]);
            // The tab bar's height is read at the moment the pages are built and passed to each
            // page.
            args.putInt("height", tabLayout.getHeight());
            // The i - 1 offset skips the fixed first page, which has no category; for i = 2 the
            // page gets categories.get(1).
            if (i != 0)
                args.putParcelable("tags", categories.get(i - 1));
            fragments[i].setArguments(args);
        }
    }

    /**
     * 碎片暂停
     *
     */
    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so the analytics library
        // can measure time spent on this screen.
        MobclickAgent.onPageEnd("CinemaFragment");
    }

    /**
     * 碎片开始
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CinemaFragment");
    }

    /**
     * 向服务器请求分类列表
     *
     */
    public void getCategoryProcess() {
        // A TreeMap keeps the parameters sorted by key; only the "op" entry is sent here.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("op", "list");
        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<>();
        // With no stored token the header becomes "Bearer " with nothing after it, and the request
        // is sent anyway.
        header.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(VRApplication.getApp(), "https://api.vrplayer.example/api/play/category", params, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The spinner is hidden and the overlay text tells the user to tap it to retry.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
            }

            @Override
            public void onSuccess(Response response, Object content) {
                JSONObject totalObject = null;
                try {
                    totalObject = new JSONObject((String) content);
                    if (totalObject.optInt("ret") == 0) {
                        JSONArray dataArray = totalObject.getJSONArray("data");
                        categories = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            String id = object.getString("id");
                            String category_str = object.getString("category");
                            CategoryBean bean = new CategoryBean(id, category_str);
                            categories.add(bean);
                        }
                        titles = new String[categories.size() + 1];
                        titles[0] = "精选";
                        for (int i = 0; i < categories.size(); i++) {
                            titles[i + 1] = categories.get(i).getCategory();
                        }
                        // isAdded guards against a reply that arrives after the fragment has been
                        // detached, when the child fragment manager can no longer be used.
                        if (isAdded()) setupPager();
                        downLayout.setVisibility(View.GONE);
                        // Only a non-empty list is saved, so an empty reply never overwrites a
                        // good cache. The whole response is stored, which is the format
                        // loadCategoryCache parses.
                        if(categories.size()>0)
                             ConfigPrefs.putString(activity,"Category",totalObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
            }
        });
    }

    /**
     * 加载搜索提示词
     *
     */
    private void loadSearchTips(){
        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        // No body parameters are sent; only the authorization header goes with the request.
        OkHttpHelper.getinstance().post(VRApplication.getApp(), "https://api.vrplayer.example/api/play/searchtips", null, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Unlike the category request, a failure here only hides the spinner and leaves
                // the overlay text unchanged.
                progressBar.setVisibility(View.GONE);
                Log.e("meinv", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object content) {
                JSONObject totalObject = null;
                try {
                    totalObject = new JSONObject((String) content);

                    if (totalObject.optInt("ret") == 0) {
                        JSONObject dataObject = totalObject.getJSONObject("data");
                        // optString gives an empty string when "keyword" is missing, which clears
                        // the search hint.
                        String keyword = dataObject.optString("keyword");
                        searchText.setText(keyword);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // A failed search-tips reply also switches the overlay to its retry message, even
                // if the categories loaded.
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv", "网络出错了");
            }
        });
    }

    /**
     * 加载第三方活动图片
     *
     */
    private void loadThirdPartyBanner() {
        UserSession userSession = UserSession.getInstance();
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + (userSession.getAccessToken() == null ? "" : userSession.getAccessToken()));
        OkHttpHelper.getinstance().post(VRApplication.getApp(), "https://api.vrplayer.example/api/play/third", null, header, new HttpCallback() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressBar.setVisibility(View.GONE);
                Log.e("meinv", "网络出错了");
            }

            @Override
            public void onSuccess(Response response, Object content) {
                JSONObject totalObject = null;
                try {
                    totalObject = new JSONObject((String) content);
                    if (totalObject.optInt("ret") == 0) {
                        JSONObject dataObject = totalObject.getJSONObject("data");
                        // Each field falls back to an empty string when missing, and is final so
                        // the click listener below can capture it.
                        final String imgUrl = dataObject.optString("img_url");
                        final String h5Url = dataObject.optString("h5_url");
                        final  String title = dataObject.optString("title");
                        final  String desc = dataObject.optString("desc");
                        // A non-null URL makes the description visible in initFrescoPic.
                        initFrescoPic(imgUrl);
                        descText.setText(desc);
                        // Each successful reply replaces the banner's click listener, so a tap
                        // always uses the latest link and title.
                        titleImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(VRApplication.getApp(), ActionActivity.class);
                                intent.putExtra("url", h5Url);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                progressBar.setVisibility(View.GONE);
                loadingText.setText("网络出错了\n点击重新加载");
                Log.e("meinv", "网络出错了");
            }
        });

    }

    /**
     * 根据uri加载图片
     *
     */
    public void initFrescoPic(String uri){
        ImageRequest request;
        // null selects the built-in image and hides the description; any other value is loaded as
        // a URI and shows it.
        if(uri == null){
            descText.setVisibility(View.GONE);
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse
                    ("res://" + VRApplication.getApp().getPackageName()
                            + "/2130837756")).build();
        }else{
            descText.setVisibility(View.VISIBLE);
            request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
        }
        // Passing the old controller lets Fresco reuse it instead of starting from scratch;
        // auto-play makes animated images start by themselves.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(titleImage.getController())
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .build();
        // A new hierarchy is set on every call, with a placeholder stretched by FIT_XY that shows
        // until the requested image arrives.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder
                (VRApplication.getApp().getResources())
                .setPlaceholderImage(VRApplication.getApp().getResources().getDrawable(R.mipmap.image_null),
                        ScalingUtils.ScaleType.FIT_XY)
                .build();
        titleImage.setHierarchy(hierarchy);
        titleImage.setController(controller);
    }

    /*
    弹出一个Popuwindow的方法
     */
    public void initPopuWindow() {
        // Inflated with no parent because the popup builder sets the final size below.
        View popupToolView = LayoutInflater.from(getContext()).inflate(R.layout.popup_main_filter, null);
        DropDownPopup popup = new DropDownPopup.PopupBuilder(getContext())
                .setView(popupToolView)
                .size(DensityUtils.dip2px(VRApplication.getApp(), 120), ViewGroup.LayoutParams.WRAP_CONTENT)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create();
        // 设置点击的位置
        popup.showAsDropDown(dropButton, 0, DensityUtils.dip2px(VRApplication.getApp(), 5));
        // The list is filled after the popup is already on screen.
        handleLogic(popupToolView,popup);
    }

    public void handleLogic(View contentView, final DropDownPopup popup) {
        // The adapter receives its own list, copied from the three fixed entries, together with
        // the popup it is shown in.
        final List<PopupLabeInfo> contents = new ArrayList<PopupLabeInfo>();
        List<PopupLabeInfo> infos = new ArrayList<PopupLabeInfo>();
        infos.add(new PopupLabeInfo("res://com.qualelio.vrpdlplayer/2130837647", "我的收藏" ));
        infos.add(new PopupLabeInfo("res://com.qualelio.vrpdlplayer/2130837695", "历史记录" ));
        infos.add(new PopupLabeInfo("res://com.qualelio.vrpdlplayer/2130837662", "本地下载" ));
        contents.addAll(infos);

        LabelAdapter adapter = new LabelAdapter(contents, getActivity(),popup);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.pipf_list);
        // Each row counts as 40dp, and the height is the smaller of the rows' total and 1.5 times
        // the screen width. Example: 3 rows are 120dp, which is 360px at density 3, while a
        // 1080px-wide screen allows up to 1620px, so 360px is used.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // 列表高度不超过屏幕宽度的1.5倍
        if(DensityUtils.getScreenWidthAndHeight(getContext()).x*3/2 <= DensityUtils.dip2px(VRApplication.getApp(),40*contents.size()))
            lp.height = (DensityUtils.getScreenWidthAndHeight(getContext())).x * 3/2;
        else
            lp.height = DensityUtils.dip2px(VRApplication.getApp(),40*contents.size());
        recyclerView.setLayoutParams(lp);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The adapter was built with its data already in place; this call asks the list to draw
        // every row from it.
        adapter.notifyDataSetChanged();
    }

}
