/*
 * Shows the gift catalog, lets the user pick a gift and a quantity, and sends gifts through
 * network requests. Each success updates the saved balance and passes a built gift message to the
 * listener. The catalog comes from the server, or from the stored copy if that request fails, and
 * is laid out as a flat list or grouped by tabs. A tap sends one gift, or one batch when the
 * quantity is above 1. In sequence mode, taps on the hit area queue gifts in pendingGifts, and a
 * Timer task sends them on its own thread under lock every giftInterval ms. It posts to the
 * handler to leave the mode after five ticks with no new hit. onDestroy must be called last to
 * stop the timer.
 */
package cn.brivarix.live.ui.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.adapter.GiftPagerAdapter;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.Gift;
import cn.brivarix.live.bean.GiftConfig;
import cn.brivarix.live.bean.GiftGroupData;
import cn.brivarix.live.bean.GiftItemConfTab;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.RoomConfig;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.GiftResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.ui.gift.base.BasePopupWindow;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.dialog.GiftGroupDialog;
import cn.brivarix.live.ui.dialog.NumberInputDialog;
import cn.brivarix.live.ui.widget.WrapHeightViewPager;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.ripple.RippleLayout;

public class SendGiftPopup extends BasePopupWindow implements View.OnClickListener {

    private NumberInputDialog inputDialog;
    private GiftPagerAdapter giftAdapter;
    /**
     * Static, so one value is shared by every popup; it is the combo timer period in milliseconds
     * and is replaced by the room config value in seconds times 1000 (e.g. 3 becomes 3000) once
     * gifts are set up.
     */
    public static int giftInterval = 1000;
    private Button sendButton;
    private TextView rechargeText;
    private TextView coinText;
    private ViewPager tabViewPager;
    private TabLayout giftTypesTab;
    /**
     * Cumulative pager page count at the end of each tab, filled by buildTabGifts; e.g. tabs of 12
     * and 5 gifts are padded to 20 and 30 entries, giving [2, 3].
     */
    private List<Integer> tabPositions;
    private TabLayout giftTab;
    private LinearLayout hitLayout;
    private boolean hideState;
    private WrapHeightViewPager giftViewPager;
    private RippleLayout rippleLayout;
    /**
     * Gift id of the last dispatched send; a different id resets sequenceCount to 1.
     */
    private long lastGiftId;
    private View topTag;
    private TextView luckeyText;
    private View sendIcon;
    private User user;
    private OnSendGiftListener onSendGiftListener;
    private ImageView rechargeIcon;
    private View sendLayout;
    private Animator breathAnimator;
    /**
     * Value stored for a gift queued by a hit; it is post-incremented on each hit and set back to
     * 1 after every flush, so repeated hits on one gift before a flush leave only the latest value
     * in the map.
     */
    private int comboIndex;
    private Timer timer;
    /**
     * One entry per gift id, so a later hit on the same gift overwrites the earlier one; it is
     * read by the timer thread and written by the UI thread, always under lock.
     */
    private HashMap<Long, Integer> pendingGifts = new HashMap<>();
    /**
     * Quantity picked in the group or input dialog; any value above 1 makes a send go out as a
     * single batch request instead of the combo path.
     */
    private int giftNumber = 1;
    private TextView inputGroupText;
    private View inputGroup;
    GiftGroupDialog groupDialog;
    /**
     * Timer ticks left before sequence mode ends; startCountdown sets it back to 5 and each
     * flushing tick subtracts 1.
     */
    private int countdown = 5;
    private GiftCountdownTask countdownTask;
    private Object lock = new Object();
    ConfirmDialog rechargeDialog;
    /**
     * When false, tapping send on a gift of type 1 enters sequence mode instead of dismissing the
     * popup.
     */
    private boolean giftType;
    private View rootView;
    private int sequenceCount = 1;
    private long uid;

    /**
     * Bound to the looper of the thread that builds the popup, so the timer thread can end
     * sequence mode without touching views itself; message 0 is the only one handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setSequenceMode(false);
                    break;
            }
        }
    };


    /**
     * Order matters: the content layout must be set before bindViews can find views, and
     * loadGiftConfig runs last because setupGifts uses the bound views and the animator.
     */
    public SendGiftPopup(Context context, long uid) {
        super(context);
        this.uid = uid;
        setContentLayout(R.layout.brivarix_popup_send_gift);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutSideDismiss();
        this.user = LocalUser.getLocalUser();
        this.timer = new Timer();
        initAnimator();
        bindViews();
        loadGiftConfig();
    }

    /**
     * The combo task reads this field when it flushes, so queued gifts go to whichever uid is
     * current at flush time, not at tap time.
     */
    public void refreshUid(long uid) {
        this.uid = uid;
    }

    /**
     * Any exception while updating the text is printed and otherwise ignored.
     */
    public void refreshBalance(int balance) {
        try {
            coinText.setText(String.valueOf(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meant as the final call: the timer, pendingGifts and handler are all left null, so nothing
     * that schedules, queues or posts may run afterwards.
     */
    public void onDestroy() {
        if (countdownTask != null){
            countdownTask.cancel();
            countdownTask = null;
        }
        if (null != timer){
            timer.cancel();
            timer = null;
        }
        if (pendingGifts != null) {
            pendingGifts.clear();
            pendingGifts = null;
        }
        comboIndex = 1;
        handler = null;
    }


    /**
     * Runs on the Timer thread, once right away and then every giftInterval ms. With the starting
     * count of 5 it flushes on five runs and stops on the sixth, so with a 1000 ms interval
     * sequence mode ends about five seconds after the last hit.
     */
    private class GiftCountdownTask extends TimerTask {

        @Override
        public void run() {
            // Cancels itself and clears the field so that the next startCountdown schedules a
            // fresh task, then asks the handler to leave sequence mode.
            if (countdown <= 0) {
                countdownTask.cancel();
                countdownTask = null;
                handler.sendEmptyMessage(0);
            } else {
                // The lock keeps UI-thread hits from changing the map while it is iterated and
                // cleared.
                synchronized (lock) {
                    Iterator<Map.Entry<Long, Integer>> iterator = pendingGifts.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Long, Integer> entry = iterator.next();
                        long gid = entry.getKey();
                        int number = entry.getValue();
                        // Each queued gift is sent as a combo send (following true, recent false),
                        // which makes the request mode 1.
                        sendGift(uid, gid, number, true, false);
                    }
                    comboIndex = 1;
                    pendingGifts.clear();
                }
                countdown -= 1;
            }
        }
    }

    /**
     * Builds the message from the catalog entry, the local user and the server response; a null
     * response dispatches nothing. repeat_type is 2 for a batch send, otherwise 1 for a combo and
     * 0 for a single tap; sequent is 1 only for combos.
     */
    private void dispatchGiftSent(Gift gift, GiftResp response, boolean combo, boolean recentGift) {
        if (null != response) {
            if (lastGiftId != gift.gid) {
                sequenceCount = 1;
                lastGiftId = gift.gid;
            }
            NimMsgGift giftMsg = new NimMsgGift();
            giftMsg.gid = gift.gid;
            giftMsg.gname = gift.name;
            giftMsg.img = gift.img;
            giftMsg.priority = gift.exp;
            giftMsg.head = user.head;
            giftMsg.nickname = user.nickname;
            giftMsg.uid = user.uid;
            giftMsg.num = response.total;
            giftMsg.sequent = combo ? 1 : 0;
            giftMsg.incr = response.cnt;
            giftMsg.type = 0;
            giftMsg.subtype = 1;
            giftMsg.track_type = gift.track_type;
            giftMsg.level = response.level;
            giftMsg.inrc_recv_exp = gift.exp;
            giftMsg.repeat_type = recentGift ? 2 : combo ? 1 : 0;
            giftMsg.passthrough = response.passthrough;
            giftMsg.monster_state = response.monster_state;
            giftMsg.monster_url = response.monster_url;
            giftMsg.special = gift.special;
            giftMsg.reward_diamonds = response.reward_diamonds;
            if (null != onSendGiftListener) {
                onSendGiftListener.onSendGift(giftMsg);
            }
        }
    }

    /**
     * The request mode is 2 when recent is true and giftNumber is above 1, else 1 when following,
     * else 0. giftNumber is read here when the call is made, which is why callers reset it only
     * after this returns.
     */
    private void sendGift(final long uid, final long giftId, final int number, final boolean folowing, final boolean recent) {
        Logger.i("发送礼物 " + giftId + " 数量 " + number + " 连击 " + folowing);
        NetWorkWarpper.sendGift(uid, giftId, number, recent && giftNumber>1?2:folowing ?1:0, new HttpHandler<GiftResp>() {
            @Override
            public void onSuccess(ServerTip tip, GiftResp response) {
                // A non-null response carries the new balance, which is saved to the local user
                // and shown before the gift message is dispatched.
                if (response != null) {
                    LocalUser user = LocalUser.getLocalUser();
                    user.balance = response.balance;
                    user.save();
                    coinText.setText(String.valueOf(response.balance));
                    Gift gift = giftAdapter.getGiftById(giftId);
                    dispatchGiftSent(gift, response, folowing, recent);
                    Logger.i("接收礼物 " + " 数量 " + response.cnt + " 总数 " + response.total);
                    if (!response.isAllSend()) {
                    }

                    // Only batch sends report a success event; every failure path reports its
                    // reason, whatever the send type.
                    if(recent){
                        reportGiftRepeat(number, true, null);
                    }
                } else {
                    // A success callback with no body is treated as a network failure for
                    // reporting.
                    reportGiftRepeat(number, false, "network");
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                // 104: balance not enough
                if (104 == tip.errno()) {
                    // Leaves sequence mode through showRechargeDialog and offers to open the
                    // recharge page.
                    EventReport.onEvent(context, "live_go_charge_page", "送礼余额不足");
                    showRechargeDialog();
                    reportGiftRepeat(number, false, "余额不足");
                } else {
                    reportGiftRepeat(number, false, "network");
                }
            }
        });
    }

    /**
     * Loaded once and reused: setSequenceMode retargets it to hitLayout each time the mode starts.
     */
    private void initAnimator() {
        breathAnimator = AnimatorInflater.loadAnimator(context, R.anim.brivarix_anim_breath);
    }

    private void bindViews() {
        luckeyText = findView(R.id.brivarix_luckey_text);
        topTag = findView(R.id.fl_toptag);
        rootView = findView(R.id.root_send_gift);
        rippleLayout = findView(R.id.ripple_layout);
        hitLayout = findView(R.id.ll_hit);
        sendButton = findView(R.id.btn_send_gift);
        giftViewPager = findView(R.id.viewpager);
        giftTab = findView(R.id.tab);
        rechargeIcon = findView(R.id.iv_recharge);
        rechargeText = findView(R.id.tv_recharge_text);
        coinText = findView(R.id.tv_charge_coin);
        sendLayout = findView(R.id.ll_send);
        sendIcon = findView(R.id.iv_sendbtn);
        inputGroupText = findView(R.id.tv_inputgroup);
        inputGroup = findView(R.id.fl_inputgroup);
        giftTypesTab = findView(R.id.gift_types);
        tabViewPager = findView(R.id.tab_useless_viewpager);
    }

    /**
     * A null or empty text hides the whole top tag rather than showing an empty label.
     */
    public void updateLuckeyText(String luckey) {
        if (!TextUtils.isEmpty(luckey)) {
            topTag.setVisibility(View.VISIBLE);
            luckeyText.setText(luckey);
        } else {
            topTag.setVisibility(View.GONE);
        }
    }

    /**
     * On success the config is stored before it is used, so a later failed request can fall back
     * to GiftConfig.get(); setupGifts deals with a null or empty fallback.
     */
    private void loadGiftConfig() {
        NetWorkWarpper.getGiftItems(new HttpHandler<GiftConfig>() {
            @Override
            public void onStart() {
                super.onStart();
                if (context instanceof SuperActivity) {
                }
            }

            @Override
            public void onSuccess(ServerTip tip, GiftConfig config) {
                if (null != config) {
                    config.saveConfigure();
                    setupGifts(config);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (context instanceof SuperActivity) {
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                GiftConfig config = GiftConfig.get();
                setupGifts(config);
            }
        });
    }

    /**
     * A missing item config or style 0 gives a flat list with the red packet entry put at the
     * front of config.gifts itself; any other style builds the tabbed list. Null or empty gifts
     * only show an error toast and leave the adapter unset.
     */
    private void setupGifts(final GiftConfig config) {
        if (null != config && null != config.gifts && config.gifts.size() != 0) {
            giftAdapter = new GiftPagerAdapter(context, false);
            List<Gift> gifts;
            if(config.gift_item_conf == null || config.gift_item_conf.style == 0) {
                giftTypesTab.setVisibility(View.GONE);
                gifts = config.gifts;
                // gid -1 marks the red packet entry
                Gift empty = new Gift();
                empty.gid = -1;
                gifts.add(0, empty);
            }else{
                giftTypesTab.setVisibility(View.VISIBLE);
                gifts = buildTabGifts(config);
            }
            giftAdapter.setDataList(gifts);
            giftViewPager.setAdapter(giftAdapter);
            giftViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab strip in step with the gift pages in tabbed mode: the final
                    // page selects the last tab, pages up to tabPositions[0]-1 select tab 0, and a
                    // middle tab i takes pages after tabPositions[i-1]-1 up to tabPositions[i]-1.
                    // With [2, 3, 5], page 2 selects tab 1 and page 4 the last tab.
                    if (config.gift_item_conf == null || config.gift_item_conf.style == 0) {
                        return;
                    }
                    // Moving tabViewPager fires its own listener, which moves this pager too, so
                    // the tab is changed only when it differs from the one already selected.
                    for (int i = 0; i < tabPositions.size(); i++) {
                        if (position >= tabPositions.get(tabPositions.size() - 1) - 1) {
                            if (giftTypesTab.getSelectedTabPosition() != tabPositions.size() - 1) {
                                tabViewPager.setCurrentItem(tabPositions.size() - 1);
                            }
                            break;
                        } else {
                            if (position <= tabPositions.get(0) - 1) {
                                if (giftTypesTab.getSelectedTabPosition() != 0) {
                                    tabViewPager.setCurrentItem(0);
                                }
                                break;
                            }

                            if (i > 0 && i < tabPositions.size() - 1) {
                                if (position > tabPositions.get(i - 1) - 1 && position <= tabPositions.get(i) - 1) {
                                    if (giftTypesTab.getSelectedTabPosition() != i) {
                                        tabViewPager.setCurrentItem(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            bindListeners();
            // In flat mode config.gifts already holds the red packet entry at index 0, so index 1
            // is the first real gift; e.g. one real gift makes the size 2 and selects index 1.
            if (config.gifts.size() > 1) {
                giftAdapter.setSelectPos(1);
            } else {
                inputGroup.setSelected(true);
                giftAdapter.setSelectPos(0);
            }
            // Eight or fewer entries hide the page indicator tabs; the count includes the red
            // packet entry in flat mode.
            if (config.gifts.size() <= 8) {
                giftTab.setVisibility(View.GONE);
            }
            giftTab.setupWithViewPager(giftViewPager);
            RoomConfig roomConfig = ConfigFromServer.get().room;
            // A zero or missing room interval keeps the current value, 1000 ms unless an earlier
            // setup changed it.
            if (roomConfig != null && roomConfig.getGiftinterval() != 0) {
                giftInterval = roomConfig.getGiftinterval() * 1000;
            }
            if (user != null) {
                coinText.setText(String.valueOf(user.balance));
            }
        } else {
            ToastUtils.showShort(context, "读取礼物信息错误");
        }
    }

    /**
     * Groups gifts by matching tabid in tab order and joins the groups into one list padded per
     * tab, recording page boundaries in tabPositions. Gifts whose tabid matches no tab are left
     * out, and with no tabs the result and tabPositions are both empty.
     */
    private List<Gift> buildTabGifts(final GiftConfig config) {
        List<List<Gift>> groups = new ArrayList<>();
        final List<GiftItemConfTab> tabs = config.gift_item_conf.tabs;
        if (null != tabs && tabs.size() > 0) {
            giftTypesTab.setVisibility(View.VISIBLE);
            for (int i = 0; i < tabs.size(); i++) {
                groups.add(new ArrayList<Gift>());
                List<Gift> gifts = groups.get(i);
                for (int j = 0; j < config.gifts.size(); j++) {
                    if (gifts == null) {
                        gifts = new ArrayList<>();
                    }
                    Gift gift = config.gifts.get(j);
                    // A gift is added to every tab whose tabid equals its own, so equal tab ids
                    // would list it more than once.
                    if (gift.tabid == tabs.get(i).tabid) {
                        gifts.add(gift);
                    }
                }
                // The red packet entry goes first in the tab whose tabid matches the redpack
                // config.
                if (config.gift_item_conf.redpack.tabid == tabs.get(i).tabid) {
                    Gift empty = new Gift();
                    empty.gid = -1;
                    gifts.add(0, empty);
                }
                groups.set(i, gifts);
            }
            // This pager holds only empty TextViews; it exists so that giftTypesTab can take its
            // titles and selection from tab_name.
            tabViewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    TextView textView = new TextView(context);
                    container.addView(textView);
                    return container;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    if (null != container) {
                        View view = container.getChildAt(position);
                        if (null != view) {
                            container.removeView(view);
                        }
                    }
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return tabs.get(position).tab_name;
                }
            });
            giftTypesTab.setupWithViewPager(tabViewPager);
            tabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Tab 0 goes to the first gift page; any other tab goes to page
                    // tabPositions[position]-1, the last page of that tab, which is also its first
                    // page when the tab fits on one page.
                    if (position == 0) {
                        giftViewPager.setCurrentItem(0);
                        giftTab.setScrollPosition(0, 0, true);
                    } else {
                        giftViewPager.setCurrentItem(tabPositions.get(position) - 1);
                        giftTab.setScrollPosition(tabPositions.get(position) - 1, 0, true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // Leaves groups empty, so the list returned below is empty.
            giftTypesTab.setVisibility(View.GONE);
        }

        List<Gift> data = new ArrayList<>();

        tabPositions = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            List<Gift> group = groups.get(i);

            for (int j = 0; j < group.size(); j++) {
                data.add(groups.get(i).get(j));
            }

            // pad each tab with placeholders (gid -2) so it starts on a new page of 10
            for (int j = 0; j < 10 - group.size() % 10; j++) {
                Gift gift = new Gift();
                gift.gid = -2;
                data.add(gift);
            }
            // The padding makes every tab fill whole blocks of 10, so this entry is the number of
            // pages used so far; e.g. 13 gifts get 7 placeholders, while a count divisible by 10,
            // including 0, gets a full extra 10.
            tabPositions.add(data.size() / 10);
        }
        return data;
    }

    /**
     * Must run after giftAdapter is created, since it registers the adapter's selection callback.
     */
    private void bindListeners() {
        sendButton.setOnClickListener(this);
        hitLayout.setOnClickListener(this);
        rechargeIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        coinText.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
        inputGroup.setOnClickListener(this);
        giftAdapter.setOnSelectedChangeCallback(new GiftPagerAdapter.SelectionListener() {
            @Override
            public void onChange(int index) {
                // Switching gifts during a combo leaves the mode and flushes what is queued right
                // away on the calling thread; that run also uses up one tick of the countdown.
                if (giftAdapter.isSequenceMode()) {
                    setSequenceMode(false);
                    if (null != countdownTask) {
                        countdownTask.run();
                    }
                }
                // Only gifts of type 1 keep a chosen quantity; for any other type the quantity
                // goes back to 1.
                if (giftAdapter.getSelectGift().type != 1) {
                    resetGiftNumber();
                    if (inputGroup != null) {
                        inputGroup.setSelected(true);
                    }
                } else {
                    if (inputGroup != null) {
                        inputGroup.setSelected(false);
                    }
                }
                Gift gift = giftAdapter.getSelectGift();
                if (gift != null) {
                    updateLuckeyText(gift.desc);
                }
            }

            @Override
            public void onRedPacket() {

            }
        });
        addOnShowStatusChangeListener(new OnShowStatusChangeListener() {
            @Override
            public void onShowChange(PopupWindow popupWindow, boolean isShowing) {
                // Dismissing the popup always ends sequence mode, but queued gifts stay in the map
                // until the timer flushes them.
                if (!isShowing) {
                    setSequenceMode(false);
                }
            }
        });
    }

    /**
     * Every call puts the count back to 5, so steady hits keep the combo alive; a new task object
     * is made each time because a cancelled TimerTask cannot be scheduled again, and delay 0 makes
     * its first flush run at once.
     */
    private void startCountdown() {
        countdown = 5;
        if (countdownTask == null) {
            countdownTask = new GiftCountdownTask();
            timer.schedule(countdownTask, 0, giftInterval);
        }
    }

    private void sendByAction(int action) {
        Gift gift = giftAdapter.getSelectGift();
        if (null == gift) {
            ToastUtils.showShort(context, "请选择一个礼物");
            return;
        }
        // A quantity above 1 sends one batch request and skips combo handling; the reset comes
        // after sendGift so that the request still sees the quantity.
        if (giftNumber > 1) {
            sendGift(uid, gift.gid, giftNumber, true, true);
            resetGiftNumber();
        } else {
            // Started for a plain tap as well, so a sequence mode entered by this tap ends after
            // the countdown even if no hit follows.
            startCountdown();
            switch (action) {
                case 0:
                    boolean consequent = false;
                    // Sequence mode is entered only for a type 1 gift when giftType is false; any
                    // other tap sends one gift and closes the popup.
                    if (!giftType && gift.type == 1){
                        consequent = true;
                    }
                    setSequenceMode(consequent);
                    sendGift(uid, gift.gid, 1, false, false);
                    if (!consequent) {
                        dismiss();
                    }
                    break;
                case 1:
                    // A hit does not send at once: the gift is queued and sent by the next timer
                    // tick, the first of which runs immediately when no task exists yet.
                    startRipple();
                    startCountdown();
                    synchronized (lock) {
                        pendingGifts.put(gift.gid, comboIndex++);
                    }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Visitors and users who are not logged in are sent to the login page instead of the
        // recharge page.
        if (id == R.id.tv_recharge_coin || id == R.id.tv_recharge_text || id == R.id.iv_recharge) {
            if (LocalUser.notLoginOrVisitor()) {
                LiveLogin.startLoginPage(context);
            } else {
                EventReport.onEvent(context, "live_go_charge_page", "点击充值");
                context.startActivity(RechargeActivity.getStartIntent(context));
            }
        } else if (id == R.id.btn_send_gift || id == R.id.iv_sendbtn) {
            // The red packet entry (gid -1) goes to the listener with no login check; every other
            // gift needs a logged-in user.
            if (giftAdapter.getSelectGift().gid == -1) {
                if (onSendGiftListener != null) {
                    onSendGiftListener.onSendRedpacket();
                }
            } else {
                if (LocalUser.notLoginOrVisitor()) {
                    LiveLogin.startLoginPage(context);
                } else {
                    sendByAction(0);
                }
            }
        } else if (id == R.id.ll_hit) {
            // Combo hits need login too; they queue the selected gift rather than sending it.
            if (LocalUser.notLoginOrVisitor()) {
                LiveLogin.startLoginPage(context);
            } else {
                sendByAction(1);
            }
        } else if (id == R.id.fl_inputgroup) {
            // The quantity picker opens only for real gifts of type 1, and any running combo is
            // stopped first so it does not mix with a chosen quantity.
            if (giftAdapter.getSelectGift().gid != -1 && giftAdapter.getSelectGift().type == 1) {
                setSequenceMode(false);
                showGroupDialog();
            }
        }
    }

    private void startRipple() {
        if (!rippleLayout.isRippleAnimationRunning()) {
            rippleLayout.startRippleAnimation();
        }
    }

    /**
     * True swaps the send controls for the ripple and hit area and restarts the breathing
     * animation on hitLayout; false hides the ripple and shows sendLayout again.
     */
    private void setSequenceMode(boolean isSequence) {
        giftAdapter.setSequenceMode(isSequence);
        if (isSequence) {
            rippleLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
            hitLayout.clearAnimation();
            breathAnimator.setTarget(hitLayout);
            breathAnimator.start();
        } else {
            rippleLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created once and reused; the negative button, set with the ok text, starts the recharge
     * page, while the positive one, set with the cancel text, has no listener.
     */
    private void showRechargeDialog() {
        setSequenceMode(false);
        if (rechargeDialog == null) {
            rechargeDialog = new ConfirmDialog(context);
            rechargeDialog.setMessage(R.string.brivarix_alert_recharge);
            rechargeDialog.setCanceledOnTouchOutside(false);
            rechargeDialog.setPositiveButton(R.string.brivarix_cancel_text, null);
            rechargeDialog.setNegativeButton(R.string.brivarix_ok_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.onEvent(context, "live_go_charge_page", "余额不足");
                    AppUtils.launchApp(context, RechargeActivity.getStartIntent(context));
                }
            });
        }
        if (!rechargeDialog.isShowing()) {
            rechargeDialog.show();
        }
    }

    public void setOnSendGiftListener(OnSendGiftListener listener) {
        this.onSendGiftListener = listener;
    }

    public void setGiftType(boolean giftType) {
        this.giftType = giftType;
    }

    /**
     * Each time the popup is shown it takes the balance from the local user, skipping negative
     * values, and resets the quantity to 1; exceptions here are printed and ignored.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        try {
            if (coinText != null) {
                int balance = LocalUser.getLocalUser().balance;
                if (balance >= 0) {
                    coinText.setText(String.valueOf(balance));
                }
            }
            resetGiftNumber();
            if (giftAdapter != null) {
                giftAdapter.notifyStartAnim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetGiftNumber() {
        giftNumber = 1;
        if (null != inputGroupText) {
            inputGroupText.setText(String.valueOf(giftNumber));
        }
    }

    /**
     * The dialog and its maximum height are fixed the first time it opens. Choosing a positive
     * number sets the quantity, and a zero or negative choice opens the free number input. The
     * dialog is then placed at the bottom right, offset by two dimension values, each time it
     * opens.
     */
    private void showGroupDialog() {
        if (groupDialog == null) {
            int maxHeight = calcGroupDialogHeight();
            groupDialog = new GiftGroupDialog(context, maxHeight);
            groupDialog.setCanceledOnTouchOutside(true);
            groupDialog.setCancelable(true);
            groupDialog.setGroupOnChangeListener(new GiftGroupDialog.OnGroupChangeListener() {
                @Override
                public void onGiftGroupChoosed(GiftGroupData data) {
                    if (data != null) {
                        if (data.number > 0) {
                            giftNumber = data.number;
                            String number = String.valueOf(data.number);
                            if (inputGroupText != null) {
                                inputGroupText.setText(number);
                            }
                        } else if (data.number <= 0) {
                            showInputDialog();
                        }
                    }
                }
            });
        }
        int[] loc = new int[2];
        sendLayout.getLocationOnScreen(loc);
        WindowManager.LayoutParams lp = groupDialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.y = DensityUtil.getSize(R.dimen.brivarix_px_93_w750);
        lp.x = DensityUtil.getSize(R.dimen.brivarix_px_26_w750);
        if (!groupDialog.isShowing()) {
            groupDialog.show();
        }
    }

    /**
     * Space from the top of the gift pager to the bottom of the screen, minus the bottom offset;
     * e.g. a 1920 px screen, pager top at 1100 and a 120 px offset give 700.
     */
    private int calcGroupDialogHeight() {
        int loc[] = new int[2];
        giftViewPager.getLocationOnScreen(loc);
        return DensityUtil.height() - loc[1] - DensityUtil.getSize(R.dimen.brivarix_px_93_w750);
    }

    /**
     * While the input dialog is shown the popup's content is hidden and the listener is told true;
     * dismissing it brings the content back, tells the listener false and sets hideState to true.
     */
    private void showInputDialog() {
        if (inputDialog == null) {
            inputDialog = new NumberInputDialog(context);
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    rootView.setVisibility(View.VISIBLE);
                    if (onSendGiftListener != null) {
                        onSendGiftListener.onShowInputDialog(false);
                    }
                    hideInputState(true);
                }
            });
            inputDialog.setInputListener(new NumberInputDialog.OnInputListener() {
                @Override
                public void onInput(int number) {
                    // Zero, a negative number or a missing label view resets the quantity to 1.
                    if (number > 0 && inputGroupText != null) {
                        giftNumber = number;
                        inputGroupText.setText(String.valueOf(number));
                    } else {
                        giftNumber = 1;
                        inputGroupText.setText("1");
                    }
                }
            });
        }
        if (!inputDialog.isShowing()) {
            inputDialog.show();
            hideState = false;
            rootView.setVisibility(View.GONE);
            if (onSendGiftListener != null) {
                onSendGiftListener.onShowInputDialog(true);
            }
        }
    }

    /**
     * hideState is false while the number input is open and true after it closes; outside callers
     * may also set it here.
     */
    public void hideInputState(boolean state) {
        hideState = state;
    }

    public boolean getHideState() {
        return this.hideState;
    }

    public void hideInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    public boolean isInputDialogShowing() {
        if (inputDialog != null && inputDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * onSendGift runs after each successful send with the built message, onSendRedpacket when the
     * red packet entry is sent, and onShowInputDialog with true and then false around the number
     * input.
     */
    public interface OnSendGiftListener {
        public void onSendGift(NimMsgGift giftMsg);

        public void onSendRedpacket();

        public void onShowInputDialog(boolean isShow);
    }

    /**
     * Successes for the four listed quantities are reported with the number itself, and any other
     * quantity under one shared custom label; failures always report only the reason.
     */
    private void reportGiftRepeat(int number, boolean success, String reason) {
        if(number == 66 || number == 188 || number == 1314 || number == 520){
            if (success) {
                EventReport.onEvent(context, "gift_repeat", "success " + number);
            } else {
                EventReport.onEvent(context, "gift_repeat", "fail " + reason);
            }
        }else{
            if (success) {
                EventReport.onEvent(context, "gift_repeat", "success " + "自定义");
            } else {
                EventReport.onEvent(context, "gift_repeat", "fail " + reason);
            }
        }
    }
}
