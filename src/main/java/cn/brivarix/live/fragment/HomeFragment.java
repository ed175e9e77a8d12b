/*
 * Home screen with three pages (followed, hot, latest) in a ViewPager. The pager is kept in step
 * with a RadioGroup of tabs and an indicator bar that slides as pages scroll. LiveConfig flags
 * choose which header icons appear: search, messages with an unread dot, user head, and a button
 * that opens or offers to download a helper app. The current page is told to refresh when the user
 * taps a tab, when onRefresh is called, or on resume after a pause of at least the server's
 * refresh interval. While attached, RxBus events on the main thread switch pages, toggle the
 * message dot or request nickname data.
 */
package cn.brivarix.live.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.P2PMsgListAcitivty;
import cn.brivarix.live.activity.SearchActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.api.LiveConfig;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.fragment.base.BasePullFragment;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.ui.dialog.DownloadDialog;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.UpdateDetectionUtils;
import cn.brivarix.live.util.Utils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页Tab
 */
public class HomeFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Prefix for the onResume and onPause log lines.
     */
    private static final String TAG = HomeFragment.class.getSimpleName();

    private ImageView searchIcon;
    private ImageView messageIcon;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private ImageView homeBar;
    private ImageView messageLogo;
    private ImageView floatButton;
    private DownloadDialog downloadDialog;
    private ImageView backIcon;
    private ImageView headIcon;
    private View guideLayout;
    private View startLiveView;

    private boolean isInitialized = false;
    /**
     * List order is the page index: 0 followed, 1 hot, 2 latest. The RadioGroup children and
     * onPageSelected depend on this same order.
     */
    private List<BasePullFragment> fragments = new ArrayList<>();
    /**
     * Page shown first; 1 is the hot page. setInitIndex may change it before or after the pager
     * exists.
     */
    private int initIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brivarix_fragment_home, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        searchIcon = (ImageView) view.findViewById(R.id.iv_home_search);
        messageIcon = (ImageView) view.findViewById(R.id.iv_home_message);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        homeBar = (ImageView) view.findViewById(R.id.iv_home_bar);
        floatButton = (ImageView) view.findViewById(R.id.iv_float_btn);
        messageLogo = (ImageView) view.findViewById(R.id.iv_message_logo);
        tabGroup = (RadioGroup) view.findViewById(R.id.rg_home_tabs);
        // Tab taps are handled by onCheckedChanged in this class.
        tabGroup.setOnCheckedChangeListener(this);
        backIcon = (ImageView) view.findViewById(R.id.tv_base_back);
        headIcon = (ImageView) view.findViewById(R.id.iv_home_head);
        guideLayout = view.findViewById(R.id.guide_layout);
        startLiveView = view.findViewById(R.id.tv_start_live);

        // Feature flags from LiveConfig hide or show header parts once, when the views are bound.
        if (!LiveConfig.getInstance().isUserpage()) {
            headIcon.setVisibility(View.GONE);
        }

        if (LiveConfig.getInstance().isYuntu()) {
            searchIcon.setVisibility(View.GONE);
            startLiveView.setVisibility(View.VISIBLE);
            floatButton.setVisibility(View.VISIBLE);
        }

        if (!LiveConfig.getInstance().isPrivateMsg()) {
            messageIcon.setVisibility(View.GONE);
            messageLogo.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the header to a sub-page style: search is hidden, back and head become visible, and
     * both clicks go to onClick.
     */
    public void showSecondTile() {
        searchIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);
        headIcon.setVisibility(View.VISIBLE);
        headIcon.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragments must be listed before setupViewPager, because the adapter and the offscreen
        // limit both read the list size.
        initFragments();
        setClickListeners();
        setupViewPager();
        showGuide();
        EventReport.onEvent(getActivity(), "fragment_home");
    }

    private void initFragments() {
        fragments.add(new AttentionFragment());
        fragments.add(new HotRoomsFragment());
        fragments.add(new LatestFragment());
    }

    private void setClickListeners() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts search with the application context instead of the activity.
                AppUtils.launchApp(MainApplication.get(), SearchActivity.getStartIntent(MainApplication.get()));
                EventReport.onEvent(getActivity(), "fragment_home_click", "search");
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in, non-visitor user opens the message list, with 0L as the
                // argument; anyone else is sent to login.
                if (!LocalUser.notLoginOrVisitor()) {
                    AppUtils.launchApp(getActivity(), P2PMsgListAcitivty.getStartActIntent(getActivity(), 0L));
                    EventReport.onEvent(getActivity(), "fragment_home_click", "feedback");
                    EventReport.onEvent(getActivity(), "homepage_msg_open");
                } else {
                    startLogin();
                }
            }
        });

        startLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchLiveHelper();
            }
        });


        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same logic as launchLiveHelper: launch the installed helper app, or else show
                // the download dialog, reporting an event either way.
                if (Utils.isAppInstall(getActivity(), "com.fungo.brivarix")) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.fungo.brivarix");
                    startActivity(intent);
                    EventReport.onEvent(getActivity(), "floatingwin", "点击跳转");
                } else {
                    showDownloadDialog();
                    EventReport.onEvent(getActivity(), "floatingwin", "点击下载");
                }
            }
        });

    }


    /**
     * The message icon is disabled while this request runs and enabled again in onFinish.
     * jmpLiveHelper checks that state, so events that come during a request start no second one.
     */
    private void requestNickHead() {
        NetWorkWarpper.getNickHead(new Long[]{ConfigFromServer.get().sysid}, new HttpHandler<NickInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                messageIcon.setEnabled(false);
            }

            @Override
            public void onSuccess(ServerTip tip, NickInfo resp) {
                if (isAdded()) {

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                messageIcon.setEnabled(true);
            }
        });
    }

    private void setupViewPager() {
        // A limit of size minus 1, which is 2 for three pages, keeps every page alive while it is
        // off screen.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Distance the indicator bar moves for each page.
        final int pageWidth = getResources().getDimensionPixelOffset(R.dimen.brivarix_px_144_w750);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: with a pageWidth of 100 px, page 1 at offset 0.5 puts the bar at x =
                // 100 + 50 = 150.
                homeBar.setX(pageWidth * position + pageWidth * positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
                // Picks the analytics key for the page. Showing the followed page also opens login
                // for users who are not logged in or are visitors.
                String key = "";
                if (position == 0) {
                    key = "fragment_home_show_attention";
                    //默认登录
                    if(LocalUser.notLoginOrVisitor()){
                        LiveLogin.startLoginPage(getActivity());
                    }
                }else if (position == 1) {
                    key = "fragment_home_show_hot";
                } else if (position == 2) {
                    key = "fragment_home_show_latest";
                }
                EventReport.onEvent(getActivity(), key);
            }



            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Applies the start page chosen through initIndex.
        viewPager.setCurrentItem(initIndex);
    }

    //上一次离开的时间
    private long lastPauseTime = -1;

    @Override
    public void onResume() {
        Logger.i(TAG + " onResume");
        super.onResume();
        updateMessageIcon();
        refreshCurrentFragment();
    }

    //如果上一次不是刚刚关闭app ，且超过一定时间，需要刷新当前页面
    private void refreshCurrentFragment() {
        // A lastPauseTime of -1 means no pause yet, so the first resume does nothing. Example:
        // with refresh_interval 300, a resume 301 s after onPause calls onRefreshData(false) on
        // the current page. Multiplying by 1000L keeps the sum in long arithmetic.
        if (lastPauseTime > 0 && System.currentTimeMillis() - lastPauseTime >= ConfigFromServer.get().refresh_interval * 1000L) {
            int current = viewPager.getCurrentItem();
            if (fragments != null && fragments.size() > current) {
                fragments.get(current).onRefreshData(false);
            }
        }
    }

    private void updateMessageIcon() {
        if (LiveConfig.getInstance().isPrivateMsg()) {
            if (LiveConfig.getInstance().isYuntu()) {
                messageLogo.setVisibility(View.GONE);
            } else {
                // The dot appears only when private messages are on and the yuntu flag is off, if
                // there are unread messages or a message tag.
                if (NIMWarpper.getUnreadCount() > 0) {
                    messageLogo.setVisibility(View.VISIBLE);
                } else {
                    messageLogo.setVisibility(View.GONE);
                    messageLogo.setVisibility(MessageTagUtil.hasMessageTag() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG + " onPause");
        // Read back by refreshCurrentFragment when the fragment resumes.
        lastPauseTime = System.currentTimeMillis();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration runs from attach to detach, so events reach this fragment only while it is
        // attached.
        RxBus.get().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Subscribe(tags = {@Tag("EVENT_HOME_MESSAGE")}, thread = EventThread.MAIN_THREAD)
    public void getMessage(Integer type) {
        // Type codes: 0 shows the dot unless the yuntu flag is on, 1 moves to the hot page, 2
        // hides the dot; other values do nothing.
        switch (type) {
            case 0:
                if (LiveConfig.getInstance().isYuntu()) {
                    messageLogo.setVisibility(View.GONE);
                } else {
                    messageLogo.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                messageLogo.setVisibility(View.GONE);
                break;
        }
    }

    @Subscribe(tags = {@Tag("EVENT_HOME_PAGE")}, thread = EventThread.MAIN_THREAD)
    public void switchPage(Integer position) {
        // Events can arrive before onCreateView, when there is no pager yet.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Subscribe(tags = {@Tag("EVENT_JMP_LIVE_HELPER")}, thread = EventThread.MAIN_THREAD)
    public void jmpLiveHelper(Integer status) {
        // An enabled icon means no nickname request is running.
        if (messageIcon.isEnabled()) {
            requestNickHead();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Finds the index of the checked button. A swipe arrives here through onPageSelected with
        // that page already current, so changed is false and the page gets onRefreshData(false). A
        // tap on a different tab moves the pager and passes true.
        int count = radioGroup.getChildCount();
        for (int j = 0; j < count; j++) {
            if (radioGroup.getChildAt(j).getId() == i) {
                boolean changed = false;
                if (j != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(j);
                    changed = true;
                }
                if (fragments != null && fragments.size() > j) {
                    fragments.get(j).onRefreshData(changed);
                }
            }
        }
    }

    /**
     * Before the view exists only the index is stored, and setupViewPager uses it later.
     */
    public void setInitIndex(int index) {
        this.initIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(initIndex);
        }
    }

    /**
     * Passes true, so each page can limit how often it reloads; AttentionFragment allows once per
     * 60 s.
     */
    public void onRefresh() {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            if (fragments != null && fragments.size() > current) {
                fragments.get(current).onRefreshData(true);
            }
        }
    }

    /**
     * Shows the search guide only once per install: the preference flag is saved right after
     * showing it. A Timer hides it after 5 s. It is skipped when the yuntu flag is on or the
     * activity is finishing, and a failed animation is only logged.
     */
    private void showGuide() {

        if (!LiveConfig.getInstance().isYuntu()){

            if(getActivity() != null &&
                    !getActivity().isFinishing()) {
                if (!SPConfigUtil.loadBoolean("SP_GUIDE_SEARCH")) {
                    guideLayout.setVisibility(View.VISIBLE);

                    try {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.brivarix_shake);
                        guideLayout.startAnimation(animation);
                    } catch (Exception e) {
                        Logger.e(e);
                    }

                    SPConfigUtil.save("SP_GUIDE_SEARCH", true);

                    TimerTask task = new TimerTask() {
                        public void run() {
                            if(getActivity() != null &&
                                    !getActivity().isFinishing()) {
                                // TimerTask runs on a background thread, so hiding the view is
                                // posted to the UI thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        guideLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    };

                    Timer timer = new Timer();
                    timer.schedule(task, 5000);
                }
            }

        }

    }

    private void showDownloadDialog() {

        // Built on first use and reused later; its download button passes a fixed address and a
        // name to UpdateDetectionUtils.
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(getActivity(), new DownloadDialog.OnDownloadClickListener() {

                @Override
                public void onClickDownLoad() {
                    UpdateDetectionUtils.downAPK("http://apk.example/apk/app.apk", "brivarix");
                }
            });
        }

        // Prevents a second show and a show on a finishing activity.
        if (!downloadDialog.isShowing() && !getActivity().isFinishing()) {
            downloadDialog.show();
        }

    }


    private void startLogin(){
        LiveLogin.startLoginPage(getActivity());
    }

    @Override
    public void onClick(View view) {
        // Handles only the back and head views that showSecondTile wires to this listener.
        int id = view.getId();
        if (id == R.id.tv_base_back) {
            getActivity().finish();
        } else if (id == R.id.iv_home_head) {
            openUserPage();
        }
    }

    private void openUserPage() {
        // The user is read before the login check, but uid is used only on the logged-in branch.
        User mMuser = LocalUser.getLocalUser();
        if (!LocalUser.notLoginOrVisitor()) {
            AppUtils.launchApp(getActivity(), UserPageActivity.getStartActIntent(getActivity(), mMuser.uid));
        } else {
            startLogin();
        }
    }

    private void launchLiveHelper() {
        // If the helper app is installed, its launch intent is started; if not, the download
        // dialog is offered. An analytics event is reported for each outcome.
        if (Utils.isAppInstall(getActivity(), "com.fungo.brivarix")) {
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.fungo.brivarix");
            startActivity(intent);
            EventReport.onEvent(getActivity(), "floatingwin", "点击跳转");
        } else {
            showDownloadDialog();
            EventReport.onEvent(getActivity(), "floatingwin", "点击下载");
        }
    }
}
