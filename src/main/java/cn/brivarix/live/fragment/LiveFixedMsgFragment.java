/*
 * Hosts the chat panel below the input. Item 0 holds the preset phrases and each later item a
 * text-effect group from the server; one ViewPager backed by FixContentAdapter shows them,
 * contentTabs picks the group and indicatorTabs marks the page within it. Callers report heights
 * through resizeHeight, and the class then sizes its root view and informs
 * FixedMsgFragmentListener. changeEmoji requests the panel by setting emojiPending and toggling
 * the soft keyboard. Phrase picks, effect picks, shop jumps and purchase results arrive as RxBus
 * events, which are handled between onCreate and onDestroy. onActivityCreated must insert the
 * default item and build the adapter first, because both network paths end in refreshPager, which
 * does nothing without an adapter.
 */
package cn.brivarix.live.fragment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.CommoditiesActivity;
import cn.brivarix.live.adapter.FixContentAdapter;
import cn.brivarix.live.bean.FixedBean;
import cn.brivarix.live.bean.FixedMessageBean;
import cn.brivarix.live.bean.LiveFixGroupItem;
import cn.brivarix.live.bean.LiveFixMsgItem;
import cn.brivarix.live.bean.LiveGifTextItem;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FixedContentResp;
import cn.brivarix.live.bean.resp.FixedMessageResp;
import cn.brivarix.live.bean.resp.LiveGifTextResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.CommodityPayData;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.SoftInputUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 固定文字和魔法文字的容器类
 * 魔法文字对应表情
 */

public class LiveFixedMsgFragment extends LiveBaseFixFragment {
    private View contentView;
    private ViewPager viewPager;
    private TabLayout contentTabs;
    private TabLayout indicatorTabs;
    private FixContentAdapter contentAdapter;

    /**
     * The last effects response, stored even when null; the shop jump and the purchase refresh do
     * nothing while it is null.
     */
    private LiveGifTextResp charEffectsResp;
    private List<LiveBaseFixFragment> fragments = new ArrayList<>();
    /**
     * Index 0 holds the fixed-phrase item from addDefaultItem, and effect groups are appended
     * after it in server order. contentTabs and the adapter's real positions use the same indices.
     */
    private List<LiveFixMsgItem> magicItems = new ArrayList<>();

    private ItemClickListener itemClickListener;
    private FixedMsgFragmentListener fixedMsgListener;
    private View guideView;

    /**
     * The first nonzero height passed to resizeHeight, kept as a positive value and also saved
     * under "FIXED_HEIGHT" for later use.
     */
    private int fixedHeight;
    /**
     * Set by changeEmoji and cleared by the next resizeHeight, which then opens the panel instead
     * of collapsing it.
     */
    private boolean emojiPending;
    /**
     * The keyboard height from the last resizeHeight call; it is positive only when that call
     * passed a negative height.
     */
    private int keyboardHeight;
    /**
     * Ensures requestEffects runs at most once per fragment instance.
     */
    private boolean effectsLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bus handlers stay active from here until onDestroy, which is longer than the view's
        // lifetime.
        RxBus.get().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.brivarix_fragment_fix_content, null);
        findViews();
        return contentView;
    }

    private void findViews() {
        if (contentView != null) {
            viewPager = (ViewPager) contentView.findViewById(R.id.brivarix_vp_fixcontent);
            contentTabs = (TabLayout) contentView.findViewById(R.id.brivarix_tl_fixtab);
            indicatorTabs = (TabLayout) contentView.findViewById(R.id.brivarix_fixed_msg_indicator);
            guideView = contentView.findViewById(R.id.tv_guide);
            // The guide starts hidden and is revealed only by showGuide.
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default item is inserted before setupPager, so the page listeners and refreshPager
        // find index 0.
        addDefaultItem();
        setupPager();
    }

    /**
     * Prefers the in-memory fixedHeight, then the saved "FIXED_HEIGHT", then DEFAULT_HEIGHT,
     * accepting each only above 200. For example, a fixedHeight of 150 with 650 saved yields 650.
     */
    private int getFixedHeight() {
        int height = 0;
        if (fixedHeight > 200) {
            height = fixedHeight;
        } else {
            int h = SPConfigUtil.loadIntValue("FIXED_HEIGHT");
            if (h > 200) {
                height = h;
            } else {
                height = DEFAULT_HEIGHT;
            }
        }
        return height;
    }

    /**
     * A negative height is treated as the keyboard height and 0 as no keyboard. Passing -700
     * records 700 as fixedHeight if it is unset, sets keyboardHeight to 700 and collapses the
     * panel. A later 0 clears keyboardHeight and opens the panel at getFixedHeight(). A positive
     * height with no pending request collapses the panel and, since keyboardHeight is then 0,
     * calls hideEmoji.
     */
    public void resizeHeight(int height) {
        if (fixedHeight == 0 && Math.abs(height) > 0) {
            fixedHeight = Math.abs(height);
            SPConfigUtil.save("FIXED_HEIGHT", fixedHeight);
        }
        int keyHeight = height < 0 ? Math.abs(height) : 0;
        keyboardHeight = keyHeight;
        // While a request is pending, a positive height also opens the panel, but at
        // getFixedHeight() rather than the passed value; this branch consumes the flag in every
        // case.
        if (emojiPending || height <= 0) {
            if (height < 0) {
                setHeight(0);
            } else {
                setHeight(getFixedHeight());
            }
            emojiPending = false;
        } else {
            setHeight(0);
            if (keyHeight <= 0 && fixedMsgListener != null) {
                fixedMsgListener.hideEmoji();
            }
        }
    }

    /**
     * The first call starts both network requests. The keyboard is then toggled, and the following
     * resizeHeight call consumes emojiPending to size the panel.
     */
    public void changeEmoji() {
        if (!effectsLoaded) {
            effectsLoaded = true;
            requestEffects();
        }
        emojiPending = true;
        if (keyboardHeight > 0) {
            SoftInputUtils.hideSoftInput(getActivity());
        } else {
            SoftInputUtils.showSoftInput(getActivity());
        }
    }

    /**
     * The listener's flag is true when either the panel or the keyboard takes space. A height of 0
     * makes the root INVISIBLE and hides the guide; any other height shows the root and schedules
     * showGuide on the main thread after 2000 ms. The root's layout params must be
     * RelativeLayout.LayoutParams, or the cast throws.
     */
    public void setHeight(int height) {
        if (fixedMsgListener != null) {
            fixedMsgListener.changeEmojiHeight(height > 0 || keyboardHeight > 0, height);
        }

        if (height == 0) {
            contentView.setVisibility(View.INVISIBLE);
            hideGuide();
        } else {
            contentView.setVisibility(View.VISIBLE);
            Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    showGuide();
                }
            });
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        params.height = height;
        contentView.setLayoutParams(params);
    }

    /**
     * Returns the requested layout height, which may be 0 or a LayoutParams constant, not the
     * measured size.
     */
    public int getHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        return params.height;
    }

    public int getWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        return params.width;
    }

    public int getKeyBoardHeight() {
        return keyboardHeight;
    }

    /**
     * Forwards non-empty phrases only, and drops the event when no listener is set.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_FIXED_MESSAGE"))
    public void onFixedMessage(String fixMsg) {
        if (itemClickListener != null && !TextUtils.isEmpty(fixMsg)) {
            itemClickListener.onItemClick(fixMsg);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_SEND_CHAT_GIF"))
    public void onChatGif(LiveGifTextItem gifTextItem) {
        // Null items and events without a listener are dropped.
        if (itemClickListener != null && gifTextItem != null) {
            itemClickListener.onChatGifClick(gifTextItem);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_JUMP_SHOP"))
    public void launchShopActivity(Integer ivBagState) {
        //跳转到商店
        if (charEffectsResp != null) {
            if (TextUtils.isEmpty(charEffectsResp.name)) {
                charEffectsResp.name = "文字特效";
            }
            if (isAdded() && getActivity() != null) {
                AppUtils.launchApp(getActivity(),
                        CommoditiesActivity.getStartActIntent(getActivity(), charEffectsResp.type, charEffectsResp.name));
                EventReport.onEvent(getActivity(), "liveroom_text_effects_purchase");
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_BUY_COMMODITY_SUCCESS"))
    public void refreshPurchased(String purchased) {
        // Only purchases whose parsed type matches the effects response lead to a refresh of the
        // group with the same gid.
        if (TextUtils.isEmpty(purchased)) return;
        CommodityPayData payData = CommodityPayData.parse(purchased);
        if (charEffectsResp != null && payData != null) {
            if (charEffectsResp.type == payData.getType()) {
                notifyPurchased(payData.getGid());
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setFixedMsgFragmentListener(FixedMsgFragmentListener fragmentListener) {
        this.fixedMsgListener = fragmentListener;
    }

    /**
     * Fires two independent requests whose callbacks may arrive in either order. On effects
     * success, one item per group is appended after the default, tabs are built and the pager is
     * refreshed. On effects failure the pager is still refreshed, so the phrase item shows. Phrase
     * results pass through layoutTexts and setFixedTexts, which also end in refreshPager.
     */
    private void requestEffects() {
        NetWorkWarpper.getCharEffects(new HttpHandler<LiveGifTextResp>() {
            @Override
            public void onSuccess(ServerTip tips, LiveGifTextResp response) {
                charEffectsResp = response;
                if (response != null && response.effects != null) {
                    for (LiveFixGroupItem item : response.effects) {
                        LiveFixMsgItem fixMsgItem = LiveFixMsgItem.getMagicTextItem(item);
                        magicItems.add(fixMsgItem);
                    }
                }
                setupTabs();
                refreshPager();
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                refreshPager();
            }
        });
        NetWorkWarpper.getFixedContent(new HttpHandler<FixedMessageResp>() {
            @Override
            public void onSuccess(ServerTip tips, FixedMessageResp response) {
                // A null body or a null texts list shows a parse-error toast and leaves item 0
                // without phrases.
                if (response == null || response.texts == null) {
                    ToastUtils.showShort(R.string.brivarix_parser_error);
                    return;
                }
                layoutTexts(response);
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
            }
        });
    }

    /**
     * 初始化ViewPager和Indicator
     */
    private void setupPager() {
        if (!isAdded() || getActivity() == null) return;
        // The page height is the panel height minus titleHeight, the indicator's measured height
        // and another 50 px. For example, 650 − 80 − 40 − 50 = 480.
        int height = getFixedHeight() - titleHeight - indicatorTabs.getMeasuredHeight() - 50;
        contentAdapter = new FixContentAdapter(getActivity(), height);
        viewPager.setAdapter(contentAdapter);
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getRealPosition maps the pager position to a magicItems index. Crossing into
                // another group selects that group's tab; its onTabSelected then finds the pager
                // already there and does nothing. The dots are rebuilt with the group's page
                // count, selecting the first dot when moving forward and the last when moving
                // back, so 3 pages reached backward select dot 2. Within a group, only the dot
                // moves to getSubPosition.
                int currentIndex = contentAdapter.getRealPosition(position);
                int preIndex = contentTabs.getSelectedTabPosition();
                if (currentIndex != preIndex && contentTabs.getTabAt(currentIndex) != null) {
                    contentTabs.getTabAt(currentIndex).select();
                    int indicatePages = magicItems.get(currentIndex).getPageCount();
                    if (currentIndex > preIndex) {
                        setIndicatorPages(indicatePages, 0);
                    } else {
                        int select = indicatePages - 1;
                        setIndicatorPages(indicatePages, select);
                    }
                } else {
                    selectIndicatorTab(contentAdapter.getSubPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        contentTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a tab that differs from the pager's current group moves the pager to the
                // adapter's getShowPos for that tab. It then resets the dots to the first one and
                // reports the click event.
                int tabIndex = contentTabs.getSelectedTabPosition();
                int preIndex = contentAdapter.getRealPosition(viewPager.getCurrentItem());
                if (preIndex != tabIndex) {
                    int currentItem = contentAdapter.getShowPos(tabIndex);
                    viewPager.setCurrentItem(currentItem);
                    int indicatePages = magicItems.get(tabIndex).getPageCount();
                    setIndicatorPages(indicatePages, 0);
                    EventReport.onEvent(getActivity(), "liveroom_text_effects_click");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 刷新ViewPager和Indicator
     */
    private void refreshPager() {
        // Does nothing until setupPager has created the adapter. Setting the adapter again makes
        // the pager rebind to the updated list. The dots are then rebuilt for the current group
        // with the first one selected, which needs magicItems to be non-empty.
        if (contentAdapter != null) {
            contentAdapter.setDataList(magicItems);
            viewPager.setAdapter(contentAdapter);
            int realPosition = contentAdapter.getRealPosition(viewPager.getCurrentItem());
            LiveFixMsgItem magicItem = magicItems.get(realPosition);
            int pages = magicItem.getPageCount();
            int selectIndex = 0;
            setIndicatorPages(pages, selectIndex);
        }
    }

    /**
     * Inserts at index 0, so the phrase item comes before any effect groups already present.
     */
    private void addDefaultItem() {
        LiveFixMsgItem defaultItem = LiveFixMsgItem.getFixTextItem(null);
        magicItems.add(0, defaultItem);
    }

    /**
     * The guards make sure index 0 exists before the packed phrases are attached to it.
     */
    private void setFixedTexts(List<FixedBean> fixedTexts) {
        if (magicItems == null) {
            magicItems = new ArrayList<>();
        }
        if (magicItems.size() == 0) {
            addDefaultItem();
        }
        LiveFixMsgItem normalItem = magicItems.get(0);
        normalItem.fixedTextBeans = fixedTexts;
        refreshPager();
    }


    /**
     * Appends one tab per item in list order, so tab i matches magicItems index i. Items with
     * magicTextFlag 0 get the phrase icon; the others get their png, or a fallback icon when the
     * png is empty.
     */
    private void setupTabs() {
        if (!isAdded() || getActivity() == null) return;
        for (LiveFixMsgItem msg : magicItems) {
            TabLayout.Tab newTab = contentTabs.newTab();
            ImageView icon = new ImageView(getActivity());
            newTab.setCustomView(icon);
            if (msg.magicTextFlag == 0) {
                icon.setImageResource(R.drawable.brivarix_icon_fix_text);
            } else {
                String urlImg = msg.mMagicItem.png;
                if (TextUtils.isEmpty(urlImg)) {
                    icon.setImageResource(R.drawable.brivarix_icon_gif_text_title);
                } else {
                    ImageLoader.get().loadImage(icon, urlImg, R.dimen.brivarix_px_66_w750, R.dimen.brivarix_px_66_w750);
                }
            }
            contentTabs.addTab(newTab);
        }
    }

    /**
     * Passes the index of the first effect item whose gid matches to the adapter; items with flag
     * 0 are skipped.
     */
    private void notifyPurchased(int gid) {
        if (magicItems == null) return;
        for (int i = 0; i < magicItems.size(); i++) {
            if (magicItems.get(i).magicTextFlag != 0) {
                LiveFixMsgItem item = magicItems.get(i);
                if (item.mMagicItem != null && item.mMagicItem.gid == gid) {
                    contentAdapter.notifyRefreshPurchased(i);
                    return;
                }
            }
        }
    }

    private void layoutTexts(final FixedMessageResp fixedResp) {
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, FixedBean, List<FixedBean>>() {
            @Override
            protected List<FixedBean> doInBackground(Void... params) {
                // Each non-empty phrase is measured at 15sp and stored with 20 px added to its
                // bounds width; the list is then packed against the screen width.
                Paint paint = new Paint();
                paint.setTextSize(DensityUtil.sp2px(15));
                Rect bounds = new Rect();
                final List<FixedMessageBean> beans = new ArrayList<>();
                for (FixedContentResp c : fixedResp.texts) {
                    String content = c.content;
                    if (!TextUtils.isEmpty(content)) {
                        paint.getTextBounds(content, 0, content.length(), bounds);
                        int width = bounds.right - bounds.left;
                        beans.add(new FixedMessageBean(content, width + 20));
                    }
                }

                final List<FixedBean> fixedBeanList = new ArrayList<>();
                final int screenWidth = MainApplication.mScreenWidth;
                fillBeans(screenWidth, fixedBeanList, beans);
                return fixedBeanList;
            }

            @Override
            protected void onPostExecute(List<FixedBean> fixedBeans) {
                // Runs on the main thread and attaches the packed phrases to item 0.
                setFixedTexts(fixedBeans);
            }
        });
    }

    /**
     * Builds one container per call and recurses on the remaining messages. A message is removed
     * only when addItem accepts it, and the scan stops early once hasSpace is false. The recursion
     * ends when beans is empty.
     */
    private void fillBeans(int screenWidth, List<FixedBean> fixedBeanList, List<FixedMessageBean> beans) {
        if (beans.size() == 0) return;
        FixedBean fixedBean = new FixedBean(screenWidth, 20, 20);
        Iterator<FixedMessageBean> it = beans.iterator();
        while (it.hasNext()) {
            FixedMessageBean fixMsg = it.next();
            if (!fixedBean.hasSpace()) {
                break;
            }
            if (fixedBean.addItem(fixMsg)) {
                it.remove();
            }
        }
        fixedBean.test();
        fixedBeanList.add(fixedBean);
        fillBeans(screenWidth, fixedBeanList, beans);
    }

    /**
     * A count of 0 leaves the indicator unchanged. Otherwise all dots are replaced by pages new
     * ones and position is selected; position must be below pages, or getTabAt returns null.
     */
    private void setIndicatorPages(int pages, int position) {
        if (!isAdded() || getActivity() == null) return;
        if (pages == 0) return;
        indicatorTabs.removeAllTabs();
        for (int i = 0; i < pages; i++) {
            TabLayout.Tab tab = indicatorTabs.newTab();
            indicatorTabs.addTab(tab);
        }
        TabLayout.Tab tab = indicatorTabs.getTabAt(position);
        tab.select();
    }

    private void selectIndicatorTab(int position) {
        // A position with no tab yields null; the resulting exception is caught and printed.
        try {
            TabLayout.Tab tab = indicatorTabs.getTabAt(position);
            tab.select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGuide() {
        // The flag is saved as soon as the guide appears, so the guide shows only once until the
        // preference is cleared, even if it is hidden early. While shown, it shakes and hides
        // itself after 5000 ms.
        boolean guide = SPConfigUtil.loadBoolean("SP_GUIDE_LIVE_EMOJI", false);
        if (!guide) {
            guideView.setVisibility(View.VISIBLE);
            guideViewShark(guideView);
            Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe
                    (new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            hideGuide();
                        }
                    });
            SPConfigUtil.save("SP_GUIDE_LIVE_EMOJI", true);
        }

    }

    private void hideGuide() {
        // Acts only while the guide is visible, clearing the shake animation before hiding it.
        try {
            if (guideView.getVisibility() == View.VISIBLE) {
                guideView.clearAnimation();
                guideView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (HttpConfig.DEV_MODEL) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 抖动
     */
    public void guideViewShark(View tv) {
        // Any failure to load or start the shake animation is logged instead of thrown.
        try {
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.brivarix_shake);//加载安卓动画文件
            tv.startAnimation(shake);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Receives the phrase text and the effect items forwarded from bus events.
     */
    public interface ItemClickListener {
        void onItemClick(String string);

        void onChatGifClick(LiveGifTextItem gifTextItem);
    }

    /**
     * hideEmoji is called when a positive height arrives with no pending request and no keyboard;
     * changeEmojiHeight receives every value passed to setHeight.
     */
    public interface FixedMsgFragmentListener {
        void hideEmoji();

        void changeEmojiHeight(boolean visibility, int height);
    }
}
