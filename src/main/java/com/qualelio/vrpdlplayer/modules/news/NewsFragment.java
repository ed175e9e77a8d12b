/*
 * News screen with a scrollable tab strip and pager, one TitleNewsFragment per channel, plus a
 * channel-editing panel holding two grids. onCreateView reads the user's channels from
 * ChannelManager, backed by the application's SQL helper. If any channels exist, it builds the
 * pages and fills the "mine" and "other" grids. Otherwise it asks the server for tags through
 * TagsCallback. Tapping an item in either grid adds that channel to the opposite grid's adapter,
 * hidden. It then snapshots the tapped view and, 50 ms later, runs a task that animates the move.
 * saveChannels writes both adapters' lists back to storage, and updateSlide moves the panel
 * vertically.
 */
package com.qualelio.vrpdlplayer.modules.news;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter.ChannelGridAdapter;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.adapter.OtherChannelGridAdapter;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelItem;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.bean.ChannelManager;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.view.DragGrid;
import com.qualelio.vrpdlplayer.modules.news.DragGridView.view.OtherGridView;
import com.qualelio.vrpdlplayer.modules.news.adapter.NewsPagerAdapter;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.VRApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener {

    public boolean channelsChanged;
    public boolean editing = false;
    ObjectAnimator fadeAnimator = null;
    ArrayList<ChannelItem> otherChannelItems = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> myChannelItems = new ArrayList<ChannelItem>();
    ChannelGridAdapter myChannelAdapter;
    OtherChannelGridAdapter otherChannelAdapter;
    /**
     * While true, onItemClick ignores taps, so only one move animation runs at a time.
     */
    boolean animating = false;
    DragGrid myGrid;
    OtherGridView otherGrid;
    List<ChannelItem> myChannels;
    List<ChannelItem> allChannels;
    LinearLayout loadingContainer;
    ProgressBar loadingBar;
    TextView loadingText;
    NewsPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> pageFragments;
    private ImageView leftArrow, headerIcon;
    private LinearLayout otherPanel;
    private TextView editLabel;
    private ImageView rightArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        bindViews(view);
        // allChannels is created in bindViews, so bindViews must run before this clear.
        allChannels.clear();
        allChannels.addAll((ArrayList<ChannelItem>) ChannelManager.getInstance(VRApplication.getApp().getSQLHelper()).getUserChannels());
        // When no channels are stored, the pager, both grids and both adapters are left unset here
        // and requestTags is called instead.
        if (allChannels.size() > 0) {
            setupFragments(allChannels);
            pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), pageFragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // The grids get their own lists from fresh manager calls, separate from allChannels,
            // which feeds the pager.
            myChannelItems = (ArrayList<ChannelItem>) ChannelManager.getInstance(VRApplication.getApp().getSQLHelper()).getUserChannels();
            otherChannelItems = (ArrayList<ChannelItem>) ChannelManager.getInstance(VRApplication.getApp().getSQLHelper()).getOtherChannels();
            myChannelAdapter = new ChannelGridAdapter(getActivity(), myChannelItems);
            myGrid.setAdapter(myChannelAdapter);
            otherChannelAdapter = new OtherChannelGridAdapter(getActivity(), otherChannelItems);
            otherGrid.setAdapter(otherChannelAdapter);
        } else {
            requestTags();
        }
        bindListeners();
        return view;
    }

    /**
     * Everything is deleted first, so the saved lists replace the stored channels instead of
     * adding to them. Both adapters must exist, and onCreateView creates them only when stored
     * channels were found.
     */
    final void saveChannels() {
        ChannelManager.getInstance(VRApplication.getApp().getSQLHelper()).deleteAllChannels();
        ChannelManager.getInstance(VRApplication.getApp().getSQLHelper()).saveUserChannels(myChannelAdapter.getChannelList());
        ChannelManager.getInstance(VRApplication.getApp().getSQLHelper()).saveOtherChannels(otherChannelAdapter.getChannelList());
    }

    private void bindViews(View view) {
        loadingContainer = (LinearLayout) view.findViewById(R.id.loading_container);
        loadingContainer.setOnClickListener(new HeaderClickListener(this));
        loadingBar = (ProgressBar) view.findViewById(R.id.progress_loading);
        loadingText = (TextView) view.findViewById(R.id.text_loading);
        headerIcon = (ImageView) view.findViewById(R.id.header_icon);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Sets the selected-tab indicator to orange, RGB 254, 126, 0.
        tabLayout.setSelectedTabIndicatorColor(Color.rgb(0xFE, 0x7E, 0x00));
        leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        otherPanel = (LinearLayout) view.findViewById(R.id.other_channel_panel);
        editLabel = (TextView) view.findViewById(R.id.bottom_edit);
        rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        allChannels = new ArrayList<ChannelItem>();
        myGrid = (DragGrid) view.findViewById(R.id.user_grid);
        myChannels = new ArrayList<ChannelItem>();
        otherGrid = (OtherGridView) view.findViewById(R.id.other_grid);
        // Animates from 0 to 1 over 100 ms and starts right away. Each frame goes to
        // FadeUpdateListener, and lifecycle events go to FadeListener.
        fadeAnimator = ObjectAnimator.ofFloat(getActivity(), "xxx", 0, 1)
                .setDuration(100);
        fadeAnimator.addUpdateListener(new FadeUpdateListener(this));
        fadeAnimator.addListener(new FadeListener(this));
        fadeAnimator.start();
    }

    final void requestTags() {
        String uid = PrefsUtil.getString(getActivity(), PrefKeys.KEY_USER_ID, "0");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("_tk", "xxx");
        params.put("uid", uid);// uid
        // This request sends "0" as the version rather than the app's version name.
        params.put("_vs", "0");// _vs
        params.put("_os", "android");// _os
        params.put("appName", "DemoPlayerApp");// appName
        params.put("relate_type", "1");
        params.put("parent_id", "0");

        HttpClient.request(HttpClient.REQUEST_TYPE,
                "http://api.service.example/home/vr/tag", params, new TagsCallback(this));
    }

    /**
     * Replaces pageFragments with one TitleNewsFragment per tag, so 3 tags give 3 pages. Page i
     * carries tag i as its serialized "tag" argument, so page order follows the tag order.
     */
    void setupFragments(List<ChannelItem> tags) {
        pageFragments = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            pageFragments.add(new TitleNewsFragment());
            ChannelItem item = tags.get(i);
            Bundle args = new Bundle();
            args.putSerializable("tag", item);
            pageFragments.get(i).setArguments(args);
        }
    }

    /**
     * The moving view is attached to a fresh full-window overlay at its own window position. It is
     * then translated by the given start and end offsets over 300 ms. fillAfter is false, so the
     * translation is not kept once the animation ends. MoveAnimationListener receives the overlay,
     * the moving view and the destination grid.
     */
    final void animateItem(View view, final int[] start, int[] end, final ChannelItem channel, final GridView to) {
        final int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);
        final ViewGroup mContentView = createOverlay();
        final View animView = attachAt(mContentView, view, startLocation);
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(start[0], end[0],
                start[1], end[1]);
        mTranslateAnimation.setDuration(300);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mTranslateAnimation);
        animView.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new MoveAnimationListener(this, mContentView, animView, to));
    }

    private ImageView snapshot(View view) {
        // The old cache is dropped first so the capture shows the view as it is now. Caching is
        // enabled only for the duration of the capture.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap snapshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(snapshot);
        return imageView;
    }

    private View attachAt(ViewGroup root, View view, int[] location) {
        int left = location[0];
        int top = location[1];
        // The view must not already have a parent, or addView throws. The ImageView built by
        // snapshot is new, so it has none.
        root.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The overlay fills the decor view, so window coordinates become margins directly; a
        // location of (120, 340) draws the view 120 px from the left and 340 px from the top.
        mLayoutParams.leftMargin = left;
        mLayoutParams.topMargin = top;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Each call adds a new MATCH_PARENT layer on top of the window's decor view, above all
     * existing content.
     */
    private ViewGroup createOverlay() {
        ViewGroup mContentView = (ViewGroup) getActivity().getWindow()
                .getDecorView();
        LinearLayout mContentParent = new LinearLayout(getActivity());
        LinearLayout.LayoutParams mLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContentParent.setLayoutParams(mLayoutParams);
        mContentView.addView(mContentParent);
        return mContentParent;
    }

    private void bindListeners() {
        myGrid.setOnItemClickListener(this);
        otherGrid.setOnItemClickListener(this);
        leftArrow.setOnClickListener(new LeftArrowClickListener(this));
        rightArrow.setOnClickListener(new RightArrowClickListener(this));
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events, so this
     * runs in onResume, once the view exists.
     */
    private void registerKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new EditKeyListener(this));
    }

    /**
     * distance is the screen height minus the status bar, the header icon and 2 dp. With 1920 px,
     * a 60 px bar, a 100 px icon and 2 dp = 6 px, distance is 1754. A percentage of 0 leaves the
     * panel in place, and 0.5 shifts it up by 877 px.
     */
    void updateSlide(float percentage) {
        float distance = getResources().getDisplayMetrics().heightPixels
                - getStatusBarHeight(getActivity())
                - headerIcon.getHeight()
                - DensityUtils.dip2px(getActivity(), 2.0F);
        float totalPosition = -distance * percentage;
        otherPanel.setTranslationY(totalPosition);
    }

    /**
     * Reads the status_bar_height resource id from the platform's internal dimension class by
     * reflection, then converts it to pixels. Any failure is caught and leaves the result at 0.
     */
    public int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // Taps that arrive during an animation are dropped entirely, and no adapter is changed.
        if (!animating) {
            ImageView tempImage;
            TextView text;
            int[] textPos;
            switch (parent.getId()) {
                case R.id.other_grid:
                    tempImage = snapshot(view);
                    if (tempImage != null) {
                        text = (TextView) view.findViewById(R.id.text_item);
                        textPos = new int[2];
                        // The item's text position in the window becomes the starting point passed
                        // to the animation task.
                        text.getLocationInWindow(textPos);
                        final ChannelItem channel = ((OtherChannelGridAdapter) parent.getAdapter()).getChannel(position);
                        // The channel is added to the target adapter at once but hidden. The
                        // delayed task then animates the snapshot toward it.
                        myChannelAdapter.setVisible(false);
                        myChannelAdapter.addItem(channel);

                        // new Handler() binds to the current thread's looper, so the task runs on
                        // the UI thread 50 ms after the adapter change.
                        new Handler().postDelayed(
                                new OtherChannelAnimationTask(this, tempImage, textPos, channel, position), 50);
                    }
                    break;
                case R.id.user_grid:
                    if (position != 0) {// 位置0的频道不能移到其他频道，所以在这里不开启动画
                        tempImage = snapshot(view);
                        if (tempImage != null) {
                            text = (TextView) view.findViewById(R.id.text_item);
                            textPos = new int[2];
                            text.getLocationInWindow(textPos);
                            final ChannelItem channel = ((ChannelGridAdapter) parent.getAdapter()).getChannel(position);
                            otherChannelAdapter.setVisible(false);
                            otherChannelAdapter.addItem(channel);
                            new Handler().postDelayed(
                                    new MyChannelAnimationTask(this, tempImage, textPos, channel, position), 50);
                        }
                    }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same page name as onPageStart in onResume, so the analytics start and end
        // events pair up.
        MobclickAgent.onPageEnd("NewsFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        registerKeyListener();
        MobclickAgent.onPageStart("NewsFragment");
    }

}
