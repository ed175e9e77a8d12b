/*
 * Drives the shared screen of a live room: it finds and wires the views of the pager's live page,
 * joins the chat room of the current SimpleRoomInfo, and turns each incoming message into chat
 * lines, gift animations, danmaku, speaker banners, mic-link panels, red-packet prompts or
 * progress updates. Chat-room batches enter through onEvent, are filtered to roomInfo.netroom, and
 * custom ones pass through handleMessage to handleGiftMsg or handleSysMsg. Most handlers read
 * roomInfo, so setRoomInfo must run before messages matter. Timed work uses mainHandler codes 1000
 * to 1002, RxJava timers, a speaker thread and a countdown Timer; subclasses fill the abstract
 * hooks.
 */
package cn.brivarix.live.activity.liveroom;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.DanmuBase.DanmakuChannel;
import cn.brivarix.live.DanmuBase.DanmakuClickListener;
import cn.brivarix.live.DanmuBase.DanmakuManager;
import cn.brivarix.live.activity.SendRedPacketActivity;
import cn.brivarix.live.activity.WebActivity;
import cn.brivarix.live.activity.base.AbsShareActivity;
import cn.brivarix.live.adapter.AvatarAdapter;
import cn.brivarix.live.adapter.LivePagerAdpter;
import cn.brivarix.live.adapter.MessageAdapter2;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.AtUserItem;
import cn.brivarix.live.bean.BaseMessage;
import cn.brivarix.live.bean.ChatMessageItem;
import cn.brivarix.live.bean.ConnectInfo;
import cn.brivarix.live.bean.ConnectMicPlayStatus;
import cn.brivarix.live.bean.ConnectMicStatus;
import cn.brivarix.live.bean.GameMonsterData;
import cn.brivarix.live.bean.IndicatorItem;
import cn.brivarix.live.bean.JoinRoomEffectBean;
import cn.brivarix.live.bean.LiveGifTextItem;
import cn.brivarix.live.bean.LiveUser;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.LuckyGiftBean;
import cn.brivarix.live.bean.MagicTextMessage;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.RedpacketShareStatus;
import cn.brivarix.live.bean.RequestRedPacketItem;
import cn.brivarix.live.bean.RoomInfo;
import cn.brivarix.live.bean.SimpleRoomInfo;
import cn.brivarix.live.bean.SpecialUser;
import cn.brivarix.live.bean.SystemNoticeItem;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.UserInfoBean;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.enumerate.ESendChatType;
import cn.brivarix.live.bean.nim.DanmakuEntity;
import cn.brivarix.live.bean.nim.NimGrabRedpacket;
import cn.brivarix.live.bean.nim.NimMessageText;
import cn.brivarix.live.bean.nim.NimMsg;
import cn.brivarix.live.bean.nim.NimMsgAuChAvatar;
import cn.brivarix.live.bean.nim.NimMsgChangeScreen;
import cn.brivarix.live.bean.nim.NimMsgCommonSpeaker;
import cn.brivarix.live.bean.nim.NimMsgDisableChat;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.nim.NimMsgGiftSpeaker;
import cn.brivarix.live.bean.nim.NimMsgIncome;
import cn.brivarix.live.bean.nim.NimMsgJoinRoom;
import cn.brivarix.live.bean.nim.NimMsgMonsterState;
import cn.brivarix.live.bean.nim.NimMsgRedPacket;
import cn.brivarix.live.bean.nim.NimMsgShareRedPacket;
import cn.brivarix.live.bean.nim.NimMsgSpecial;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.BalanceResp;
import cn.brivarix.live.bean.resp.ConnectMic;
import cn.brivarix.live.bean.resp.FloatbtnResp;
import cn.brivarix.live.bean.resp.GiftPanel;
import cn.brivarix.live.bean.resp.JoinRoomResp;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.TaskRequestResp;
import cn.brivarix.live.bean.resp.base.BaseResp;
import cn.brivarix.live.bean.resp.base.FollowStatusResp;
import cn.brivarix.live.callback.FadeOutAnimationListener;
import cn.brivarix.live.callback.ImageFadeCallback;
import cn.brivarix.live.callback.SizeChangeListener;
import cn.brivarix.live.constants.ConnectMicState;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.fragment.LiveFixedMsgFragment;
import cn.brivarix.live.gift.GiftAnimQueue;
import cn.brivarix.live.listener.ChatRoomJoinListener;
import cn.brivarix.live.listener.LivePageChangeListener;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.main.im.IMMessageManager;
import cn.brivarix.live.main.im.MessageListener;
import cn.brivarix.live.manager.ImageLoadCallback;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.presenter.ShareReporter;
import cn.brivarix.live.service.DownManager;
import cn.brivarix.live.service.GiftLocalConfig;
import cn.brivarix.live.ui.UserInfoBlackView;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.dialog.LiveHelperDialog;
import cn.brivarix.live.ui.dialog.P2PMsgDetailDialog;
import cn.brivarix.live.ui.dialog.P2PMsgListDialog;
import cn.brivarix.live.ui.dialog.ShareDialog;
import cn.brivarix.live.ui.dialog.ShareScreenshotDialog;
import cn.brivarix.live.ui.dialog.UserInfoDialog;
import cn.brivarix.live.ui.widget.GiftLayout;
import cn.brivarix.live.ui.widget.HeartLayout;
import cn.brivarix.live.ui.widget.JoinAnimView;
import cn.brivarix.live.ui.widget.JoinEffectView;
import cn.brivarix.live.ui.widget.LevelUpAnimView;
import cn.brivarix.live.ui.widget.LiveGiftSlide;
import cn.brivarix.live.ui.widget.LiveMsgView;
import cn.brivarix.live.ui.widget.LiveViewPager;
import cn.brivarix.live.ui.widget.LuckyGiftView;
import cn.brivarix.live.ui.widget.MarqueeTextView;
import cn.brivarix.live.ui.widget.PopEditText;
import cn.brivarix.live.ui.widget.ReSizeRelativeLayout;
import cn.brivarix.live.ui.widget.UntouchableWebView;
import cn.brivarix.live.ui.widget.UserAtView;
import cn.brivarix.live.ui.widget.divider.DividerItemDecoration;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.BaseLivePhoneStateListener;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.HexStringUtils;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.LiveRoomUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.NimOffLineDectionUtils;
import cn.brivarix.live.util.RedpacketManager;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.SoftInputUtils;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.TopBangChangeUtils;
import cn.brivarix.live.util.anim.GiftAnimItem;
import cn.brivarix.live.util.anim.GiftAnimType;
import cn.brivarix.live.util.img.BitmapUtils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.text.NameLengthFilter;

import com.hwangjr.rxbus.RxBus;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Acts as the View.OnClickListener for every view registered with setOnClickListener(this), as the
 * MessageListener behind handleMessage and addMsgtoView, and as the NIM Observer whose onEvent
 * receives chat-room message batches once registerChatRoom subscribes it.
 */
public abstract class BaseLiveActivity extends AbsShareActivity implements View.OnClickListener, MessageListener, Observer<List<ChatRoomMessage>> {
	public static long lastClickTime;
	public P2PMsgDetailDialog p2pDetailDialog;
	/**
	 * Static, so one instance is shared by every activity of this class; showP2PList creates it on
	 * demand, and dismissDialogs dismisses it only when it is added and then sets it back to null.
	 */
	public static P2PMsgListDialog p2pListDialog;
	protected View messageLogo;
	protected ImageView floatView;
	protected View messageLayout;
	private View incomeLayout;
	public LiveHelperDialog liveHelperDialog;
	protected View guideView;
	protected TextView guideShareText;
	protected TextView guideGiftText;
	protected TextView guidePrivateChatText;
	protected View guideLiveView;

	private HeartLayout heartLayout;
	private GiftLayout giftLayout;
	private MarqueeTextView speakerText;
	private RelativeLayout speakerContainer;
	private ImageView speakerBar;

	private FrameLayout animContainer;
	private LiveGiftSlide giftSlide;
	private View gifAnimContainer;
	private View shipAnimContainer;
	private View planeAnimContainer;
	private View loveAnimContainer;
	protected View joinChatAnim;
	private View topBangView;
	private FrameLayout boomContainer;
	private FrameLayout boomContainerAbove;
	private JoinEffectView joinEffectView;
	private JoinAnimView joinAnimView;
	private LevelUpAnimView levelUpAnimView;
	protected ImageView sendGiftButton;
	protected ImageView optionButton;
	protected View optionLayout;
	protected View operateLayout;
	protected View operateMoreLayout;
	protected RelativeLayout operateIndicator;
	protected View playOptionLayout;
	protected ImageView msgButton;
	private UntouchableWebView webView;
	protected TextView mirrorText;
	protected View loadingView;
	protected FrameLayout liveContainer;
	public View rootView;
	private FrameLayout exitButton;

	private RelativeLayout keyboardLayout;
	private LivePagerAdpter pagerAdapter;
	protected View livePage;

	protected View coinLayout;
	protected TextView coinText;
	protected TextView incomeText;
	private TextView anchorIdText;
	private RecyclerView onlineUserList;
	private AvatarAdapter avatarAdapter;
	private PopEditText inputEdit;
	private Button sendButton;
	private ImageButton emojiButton;
	protected LiveViewPager viewPager;
	protected LiveMsgView msgListView;
	private MessageAdapter2 messageAdapter;

	private RelativeLayout liveBaseContainer;
	private View headerView;
	private ReSizeRelativeLayout resizeLayout;

	protected View micPanelView;
	protected View micReadyView;

	protected View micAskView;
	
	protected TextView micNickText;

	private UserInfoBlackView userInfoBlackView;

	/**
	 * 视频连麦
	 */
	private View micVideoLayout;
	private View micVideoInfoLayout;
	private ImageView micAvatarBig;
	private TextView micNameText;
	private ImageView micBlurImage;

	/**
	 * 音频连麦
	 */
	protected View micAudioView;
	protected ImageView micFollowAvatar;
	protected ImageView micBlurBg;
	protected ImageView micAudioAnim;
	protected TextView micAudioText;
	private View micUserInfoLayout;
	protected Handler mainHandler;
	private ImageView micAvatar;
	private TextView micNickname;
	private TextView micInfoText;
	private ImageView micMarkImage;

	private ShareDialog shareDialog;
	private UserInfoDialog userInfoDialog;
	private DanmakuChannel danmakuChannelA;
	private DanmakuChannel danmakuChannelB;
	private DanmakuChannel danmakuChannelC;
	private DanmakuManager danmakuController;

	private BaseLivePhoneStateListener phoneStateListener;

	private NimOffLineDectionUtils offlineDetector;
	private GameMonsterData monsterData;

	protected ConfirmDialog confirmDialog;
	private TextView moreMsgText;
	private ConfirmDialog sharePacketDialog;

	private View shareRedpacketView;
	private TextView shareProgressText;
	private TextView timeProgressText;

	private View floatProgressLayout;
	private ProgressBar floatProgressBar;
	private TextView floatProgressText;
	private CheckBox danmuCheck;
	private LiveFixedMsgFragment fixedMsgFragment;
	private UserAtView userAtView;
	private User localUser;
	private GiftAnimQueue giftAnimController;
	public int onlineCount;

	/**
	 * Same 400 ms as the tick period literal in startScreenShot and the delay in finishScreenShot;
	 * changing this field alone changes neither of them.
	 */
	public final int screenshotInterval = 400;
	/**
	 * Handler what code for repeating system notices; dispatchMessage routes it to
	 * showSystemNotice, while 1001 and 1002 stay literal codes for join retries and the unread
	 * timeout.
	 */
	private final int noticeWhat = 1000;
	/**
	 * Same count as the take(5) literal in startScreenShot, which captures five frames per
	 * screenshot.
	 */
	private final int screenshotFrameCount = 5;

	/**
	 * Time of the last accepted fixed-message or gif-text click, used to drop clicks that come
	 * within a second of it.
	 */
	private long lastItemClickTime;
	private int pendingCount = 0;
	/**
	 * Seconds left on the share red-packet countdown; -1 means no countdown runs, which
	 * updateRedpacketShare checks before deciding whether to start the Timer.
	 */
	private int redpacketCountdown = -1;
	private Timer countdownTimer;
	private TimerTask countdownTask;
	/**
	 * Set at the start of onDestroy so that a join failure reported afterwards does not queue
	 * another 1001 retry.
	 */
	private boolean destroyed = false;

	/**
	 * Records whether showFloatButton had an image to show, so setLiveUiHidden restores or hides
	 * the float button only when one exists.
	 */
	private boolean floatBtnShown = false;
	/**
	 * When true, setLiveUiHidden and toggleChatInput show or hide operateMoreLayout in place of
	 * the plain operate bar.
	 */
	private boolean moreLayoutPinned = false;

	/**
	 * Number of 1001 rejoin attempts since the last resetJoinState; dispatchMessage stops retrying
	 * once it passes 10.
	 */
	private int retryCount=0;

	/**
	 * True from the start of a join until success or resetJoinState, so joinChatRoomIfNeeded
	 * cannot start a second join while one, or its retries, are pending.
	 */
	private boolean joiningRoom = false;

	/**
	 * Adds the click parameter with the right separator: page with click 2 gives page?click=2, and
	 * page?a=1 gives page?a=1&click=2. Any question mark anywhere in the url selects the
	 * ampersand.
	 */
	protected static String appendClickParam(String url, int click) {
		return url.contains("?") ? url + "&click=" + click : url + "?click=" + click;
	}

	/**
	 * Runs on the main thread through ActivityHandler, and only while the activity is still
	 * reachable; unknown what codes are ignored.
	 */
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
			case noticeWhat:
				showSystemNotice(msg);
				break;
			// Join retry, queued three seconds after each failure. Retries run while retryCount is
			// 0 through 10, so at most 11 retries happen; the twelfth message finds 11, resets the
			// join state and stops.
			case 1001:
				if(retryCount>10){
					resetJoinState();
					break;
				}
				retryCount++;
				joinChatRoom();
				break;
			// Unread timeout: if the reader is still marked as scrolled away seven seconds after
			// the timer was last restarted, the flag is cleared and refreshUnreadBadge hides the
			// badge and scrolls to the newest line.
			case 1002:
				if (userScrolling) {
					clearUserScroll();
					refreshUnreadBadge();
				}
				break;
		}
	}

	/**
	 * Posts the notice as a system chat line and, through scheduleNotice, queues the same item
	 * again, so a notice with a positive interval keeps repeating until onDestroy clears the
	 * handler.
	 */
	private void showSystemNotice(Message msg) {
		if (msg.obj != null && msg.obj instanceof SystemNoticeItem) {
			SystemNoticeItem item = (SystemNoticeItem) msg.obj;
			int delay = item.interval;

			cn.brivarix.live.bean.Message message = cn.brivarix.live.bean.Message.getSysMessage((item.content));
			message.auth_clickable = item.anchor_clickable;
			addMsgtoView(message);
			scheduleNotice(item, delay);
		}
	}

	/**
	 * Converts the interval in seconds to milliseconds, for example 30 to 30000. A zero or
	 * negative interval sends nothing, so that notice is shown once and does not repeat.
	 */
	private void scheduleNotice(SystemNoticeItem item, int delay) {
		int time = Math.max(delay * 1000, 0);
		Message msg = mainHandler.obtainMessage();
		msg.what = noticeWhat;
		msg.obj = item;

		if (delay > 0) {
			mainHandler.sendMessageDelayed(msg, time);
		}
	}

	@Override
	protected int getStatusBarColor() {
		return R.color.brivarix_black;
	}

	/**
	 * Setup order matters: findPagerViews must come first because the later init methods read the
	 * views it finds, initOperateViews must precede initInputListeners, which uses
	 * fixedMsgFragment, and redpacketManager is created before the chat-room subscription can
	 * route messages to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// micConnecting is static and keeps the value left by a previous activity instance, so it
		// is reset before any view is built.
		micConnecting = false;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.brivarix_base_live_layout);
		// Drops the window background so only the layout paints the screen.
		getWindow().setBackgroundDrawable(null);
		localUser = LocalUser.getLocalUser();
		mainHandler = new ActivityHandler(this);
		findPagerViews();
		initListeners();
		initLiveViews();
		initMsgList();
		initOperateViews();
		initInputListeners();
		initDanmaku();
		redpacketManager = new RedpacketManager(this);
		registerChatRoom();
		IMMessageManager.registerMessage();
		IMMessageManager.addOnMessageListener(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		RxBus.get().register(userInfoBlackView);
		initGiftLayout();

		// Needs topBangView, which findPagerViews has already found.
		topBangUtils = new TopBangChangeUtils(this, topBangView);

		offlineDetector = new NimOffLineDectionUtils();
		giftAnimController = new GiftAnimQueue(animContainer);
		// Starts the five-second gift-button shake; the subscription is kept so onDestroy can
		// unsubscribe it.
		startRotateAnimation();
	}

	/**
	 * The activity is reused for a new room: setIntent makes getIntent return the new intent, and
	 * resetLiveState clears effects, panels and overlays left from the old room. Rejoining the
	 * chat room is the work of onRoomChanged, not of this method.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		resetLiveState();
	}

	/**
	 * Clears visual leftovers of the previous room without touching the chat-room connection.
	 */
	private void resetLiveState() {
		if (giftSlide != null) {
			giftSlide.clearGiftPanels();
			giftSlide.setVisibility(View.INVISIBLE);
		}

		if (liveIndicator != null) {
			liveIndicator.setVisibility(View.GONE);
		}

		if (giftLayout != null) {
			giftLayout.clearShowInfo();
		}

		if (giftAnimController != null) {
			giftAnimController.onPause();
		}

		if (userAtView != null && userAtView.getVisibility() == View.VISIBLE) {
			userAtView.setVisibility(View.GONE);
			userAtView.setTag(null);
		}

		if (topBangUtils != null) {
			topBangUtils.onPause();
		}

		if (boomContainer != null) {
			boomContainer.removeAllViews();
			boomContainerAbove.removeAllViews();
			// The effect view was removed with the container's children, so it is forgotten and
			// showJoinEffect must build and add a new one.
			joinEffectView = null;
		}

		if (webView != null && webView.getVisibility() != View.GONE) {
			webView.clearShowInfo();
		}
		if (floatProgressLayout != null && floatProgressLayout.getVisibility() != View.GONE) {
			floatProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The speaker thread is started anew on every resume because onPause interrupts it;
	 * hideMessageLogo hides the private-message dot and then queries recent contacts, which may
	 * show it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		hideMessageLogo();

		if (heartLayout != null) {
			heartLayout.onResume();
		}
		if (joinAnimView != null) {
			joinAnimView.onResume();
		}
		startSpeakerThread();
		resumeDanmaku();
		redpacketManager.onResume();
	}

	/**
	 * Leaves the chat room first, while roomInfo still names it. destroyed is set before pending
	 * handler messages are removed so a late join failure cannot queue a new retry, and
	 * offlineDetector is nulled so the null checks in the join and audience callbacks skip it.
	 */
	@Override
	protected void onDestroy() {

		if (roomInfo != null) {
			NIMWarpper.leftChatRoom(roomInfo.netroom);
			IMMessageManager.leftRoom(String.valueOf(roomInfo.netroom));
		}

		destroyed = true;
		mainHandler.removeCallbacksAndMessages(null);
		if (rotateSubscription != null) {
			rotateSubscription.unsubscribe();
		}
		offlineDetector.release();
		offlineDetector = null;
		IMMessageManager.removeMessageListener(this);
		IMMessageManager.unRegisterMessage();
		unregisterChatRoom();
		RxBus.get().unregister(userInfoBlackView);
		phoneStateListener.unregister();
		dismissDialogs();
		if (webView != null) {
			webView.destory();
		}
		super.onDestroy();

	}

	/**
	 * Dismisses dialogs owned by the activity. The two P2P dialogs are DialogFragments and are
	 * dismissed only when added, yet both fields are cleared in any case, so the next show builds
	 * fresh ones.
	 */
	protected void dismissDialogs() {
		if (shareDialog != null) {
			shareDialog.dismiss();
			shareDialog = null;
		}

		if (userInfoDialog != null) {
			userInfoDialog.dismiss();
			userInfoDialog = null;
		}

		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}

		if (p2pListDialog != null && p2pListDialog.isAdded()) {
			p2pListDialog.dismiss();
		}

		if (p2pDetailDialog != null && p2pDetailDialog.isAdded()) {
			p2pDetailDialog.dismiss();
		}
		if (heartLayout != null) {
			heartLayout.onDestroy();
		}
		p2pDetailDialog = null;
		p2pListDialog = null;
	}

	/**
	 * 注册消息状态
	 */
	private void registerChatRoom() {
		// Registers status observers, subscribes onEvent to incoming chat-room messages (undone
		// with false in unregisterChatRoom), and joins at once if a room is already known.
		NIMWarpper.registerStatus();
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this, true);
		joinChatRoomIfNeeded();

	}

	/**
	 * Join entry point that respects joiningRoom, so repeated calls while a join is pending do
	 * nothing.
	 */
	private void joinChatRoomIfNeeded() {
		if(!joiningRoom) {
			joinChatRoom();
		}
	}

	/**
	 * Logs in to NIM first when needed, then joins roomInfo.netroom, handing this activity to
	 * ChatRoomJoinListener; onJoinChatRoomSuccess and onJoinChatRoomFailed are the public outcome
	 * handlers. With no roomInfo nothing is requested and joiningRoom stays false, so setRoomInfo
	 * can start the join later.
	 */
	private void joinChatRoom() {
		Log.d("CONN_MIC", "");

		if (!NIMWarpper.hasLogined()) {
			NIMWarpper.login(LocalUser.getNimLoginInfo());
		}
		if (roomInfo != null){
			joiningRoom = true;
			NIMWarpper.joinChatRoom(roomInfo.netroom, new ChatRoomJoinListener(BaseLiveActivity.this));
		}

	}

	/**
	 * Clears the pending-join flag and retry count and drops any queued 1001 retry, so the next
	 * joinChatRoomIfNeeded starts from scratch; used when retries run out and when the room
	 * changes.
	 */
	private void resetJoinState() {
		joiningRoom = false;
		retryCount = 0;
		if (mainHandler != null) {
			mainHandler.removeMessages(1001);
		}
	}

	/**
	 * A successful join pauses the offline detector and cancels any queued retry.
	 */
	public void onJoinChatRoomSuccess() {
		joiningRoom = false;
		if(offlineDetector != null) {
			offlineDetector.pauseRefresh();
		}
		mainHandler.removeMessages(1001);
	}

	/**
	 * Queues one retry three seconds out, replacing any pending one so repeated failures never
	 * stack retries. joiningRoom stays true during retries, so joinChatRoomIfNeeded cannot start a
	 * parallel join.
	 */
	public void onJoinChatRoomFailed() {
		if (!destroyed) {
			if (mainHandler != null) {
				mainHandler.removeMessages(1001);
				mainHandler.sendEmptyMessageDelayed(1001,3000);
			}
		}
	}

	/**
	 * 正数时重新加入聊天室，否则开始离线检测
	 */
	protected void onAudienceCountChanged(int onlineCount) {

		// Because joinChatRoomIfNeeded honours joiningRoom, repeated positive counts during a
		// pending join start nothing new; a zero or negative count restarts the offline detector
		// instead.
		if (onlineCount > 0) {
			joinChatRoomIfNeeded();
		} else if (offlineDetector != null) {
			offlineDetector.startRefresh();
		}
	}

	private void unregisterChatRoom() {
		NIMWarpper.unregisterStatus();
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this, false);
	}

	/**
	 * isShow 为 false 时弹出继续/停止的确认框
	 */
	protected void showContinueDialog(int roomMode, boolean isShow) {
		// The dialog is built once and keeps the texts of the roomMode it was first built with,
		// until dismissConfirmDialog or dismissDialogs clears the field.
		if (!isShow) {
			prepareConfirmDialog(roomMode);
			if (!confirmDialog.isShowing() && !isFinishing()) {
				confirmDialog.show();
			}
		}
	}

	protected void dismissConfirmDialog() {
		// The field is cleared only when the dialog was showing, so a built but hidden dialog is
		// kept and reused.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	protected boolean isConfirmShowing() {
		return confirmDialog != null && confirmDialog.isShowing();
	}

	/**
	 * roomMode 0 selects the live wording and any other value the watch wording. The positive
	 * button calls onStopLive and the negative onContinueLive; the dialog is not cancelable, so
	 * the user must pick one of them.
	 */
	private void prepareConfirmDialog(int roomMode) {
		if (confirmDialog == null) {
			int message = roomMode == 0 ? R.string.brivarix_tips_continue_live :
					R.string.brivarix_tips_continue_watch;

			int positiveStringId = roomMode == 0 ?
					R.string.brivarix_stop_live : R.string.brivarix_stop_watch;

			int nagetiveStringId = roomMode == 0 ?
					R.string.brivarix_continue_live :
					R.string.brivarix_continue_watch;

			confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setMessage(message);
			confirmDialog.setPositiveButton(positiveStringId, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onStopLive();
					confirmDialog.dismiss();
				}
			});

			confirmDialog.setNegativeButton(nagetiveStringId, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onContinueLive();
					confirmDialog.dismiss();
				}
			});
			confirmDialog.setCancelable(false);
		}
	}

	/**
	 * Page 1 is shown first, and an offscreen limit of 2 keeps the neighbouring pages alive. Views
	 * inside the live page are looked up on pagerAdapter.getLivePage(), while liveIndicator comes
	 * from the activity layout.
	 */
	private void findPagerViews() {
		rootView = findViewById(R.id.rl_contentroot);
		viewPager = (LiveViewPager) findViewById(R.id.vp_layout);
		liveContainer = (FrameLayout) findViewById(R.id.live_container);
		exitButton = (FrameLayout) findViewById(R.id.btn_live_exit);
		pagerAdapter = new LivePagerAdpter(mContext);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new LivePageChangeListener(this));

		livePage = pagerAdapter.getLivePage();

		liveIndicator = (ImageView) findViewById(R.id.iv_live_indicator);
		gifAnimContainer = livePage.findViewById(R.id.ll_gif);
		shipAnimContainer = livePage.findViewById(R.id.gift_ship);
		planeAnimContainer = livePage.findViewById(R.id.gift_plane);
		joinChatAnim = livePage.findViewById(R.id.anim_joinchat);
		loveAnimContainer = livePage.findViewById(R.id.fl_love);
		topBangView = livePage.findViewById(R.id.rl_topbang);
		boomContainer = (FrameLayout) livePage.findViewById(R.id.fl_boom_container);
		boomContainerAbove = (FrameLayout) livePage.findViewById(R.id.fl_boom_container_above);
		giftSlide = (LiveGiftSlide) livePage.findViewById(R.id.brivarix_gift_slide);
		animContainer = (FrameLayout) livePage.findViewById(R.id.fl_anim_container);
		webView = (UntouchableWebView) livePage.findViewById(R.id.webView);
		joinAnimView = (JoinAnimView) livePage.findViewById(R.id.fl_joinanim);
		levelUpAnimView = (LevelUpAnimView) livePage.findViewById(R.id.lu_levelup);
		moreMsgText = (TextView) livePage.findViewById(R.id.dtv_more);
		moreMsgText.setOnClickListener(this);
		shareRedpacketView = livePage.findViewById(R.id.fl_sharepacket);
		shareProgressText = (TextView) livePage.findViewById(R.id.tv_shareprogress);
		timeProgressText = (TextView) livePage.findViewById(R.id.tv_timeprogress);
	}

	/**
	 * Shifts the indicator, the anchor id text and the heart layout by the same horizontal offset
	 * so the three move together.
	 */
	public void indicatorScroll(int mLeftMargin) {
		liveIndicator.scrollTo(mLeftMargin, 0);
		anchorIdText.scrollTo(mLeftMargin, 0);
		heartLayout.scrollTo(mLeftMargin, 0);
	}

	/**
	 * All three channels share one DanmakuManager, which is also the action object each channel
	 * reports to. A tap on a danmaku opens the sender's profile only when its uid is positive.
	 */
	private void initDanmaku() {
		danmakuChannelA = (DanmakuChannel) livePage.findViewById(R.id.danA);
		danmakuChannelB = (DanmakuChannel) livePage.findViewById(R.id.danB);
		danmakuChannelC = (DanmakuChannel) livePage.findViewById(R.id.danC);
		danmakuController = new DanmakuManager();
		danmakuChannelA.setDanAction(danmakuController);
		danmakuChannelB.setDanAction(danmakuController);
		danmakuChannelC.setDanAction(danmakuController);
		danmakuController.addChannel(danmakuChannelA);
		danmakuController.addChannel(danmakuChannelB);
		danmakuController.addChannel(danmakuChannelC);
		danmakuController.setDanmakuClickCallBack(new DanmakuClickListener() {
			@Override
			public void onClick(DanmakuEntity entity) {
				if (entity != null) {
					long userId = entity.uid;
					if (userId > 0) {
						EventReport.onEvent(mContext, "live_imagewindow_open", "popup");
						jumpUserInfoDialog(userId);
					}

				}
			}
		});
	}

	/**
	 * The phone-state listener registered here is unregistered in onDestroy. A tap on the pager's
	 * page goes to onLiveAreaClick.
	 */
	private void initListeners() {
		/** phone state*/
		phoneStateListener = new BaseLivePhoneStateListener(this);
		phoneStateListener.register();

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onExitClick();
			}

		});
		viewPager.setOnViewPageClickListener(new LiveViewPager.PageClickListener() {
			@Override
			public void onClick() {
				onLiveAreaClick();
			}
		});
	}

	/**
	 * heartLayout and anchorIdText come from the activity layout, everything else from the live
	 * page. The online-user list is a horizontal RecyclerView with fixed spacing between avatars.
	 */
	private void initLiveViews() {
		liveBaseContainer = (RelativeLayout) livePage.findViewById(R.id.brivarix_live_base_container);
		headerView = livePage.findViewById(R.id.view_header);
		userInfoBlackView = (UserInfoBlackView) livePage.findViewById(R.id.uib_userinfo);
		msgListView = (LiveMsgView) livePage.findViewById(R.id.lv_live_msg);
		coinLayout = livePage.findViewById(R.id.ll_tv_coin);
		coinText = (TextView) livePage.findViewById(R.id.tv_coin);
		incomeText = (TextView) livePage.findViewById(R.id.tv_income);
		giftLayout = (GiftLayout) livePage.findViewById(R.id.layout_gift);
		heartLayout = (HeartLayout) findViewById(R.id.view_heart_layout);
		onlineUserList = (RecyclerView) livePage.findViewById(R.id.rv_online_user);
		incomeLayout = livePage.findViewById(R.id.ll_income);
		keyboardLayout= (RelativeLayout) livePage.findViewById(R.id.layout_keyboard);
		resizeLayout = (ReSizeRelativeLayout) livePage.findViewById(R.id.base_live_container);
		avatarAdapter = new AvatarAdapter(mContext);
		onlineUserList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		onlineUserList.addItemDecoration(
				new DividerItemDecoration(
						DividerUtils.getDrawableByDimen(R.dimen
										.brivarix_px_7_w750,
								R.dimen.brivarix_px_0_w750)));
		onlineUserList.setAdapter(avatarAdapter);
		messageAdapter = new MessageAdapter2(mContext);
		msgListView.setAdapter(messageAdapter);
		msgListView.setVerticalScrollBarEnabled(false);
		speakerText = (MarqueeTextView) livePage.findViewById(R.id.speaker);
		speakerText.setOnClickListener(this);
		speakerContainer = (RelativeLayout) livePage.findViewById(R.id.rl_gift_speaker_container);
		speakerBar = (ImageView) livePage.findViewById(R.id.brivarix_gift_speaker_bar);
		msgButton = (ImageView) livePage.findViewById(R.id.iv_msg);
		playOptionLayout = livePage.findViewById(R.id.play_option_layout);
		loadingView = livePage.findViewById(R.id.iv_loading);
		userAtView = (UserAtView) livePage.findViewById(R.id.view_userat);
		msgContainer = (FrameLayout) livePage.findViewById(R.id.lv_msg);
		msgListView.setCacheColorHint(0);
		anchorIdText = (TextView) findViewById(R.id.tv_anthor);
		micUserInfoLayout = livePage.findViewById(R.id.rl_micuserinfo);
		micAvatar = (ImageView) livePage.findViewById(R.id.iv_micavatar);
		micMarkImage = (ImageView) livePage.findViewById(R.id.iv_micmark);
		micNickname = (TextView) livePage.findViewById(R.id.tv_micnickname);
		micInfoText = (TextView) livePage.findViewById(R.id.tv_micinfo);
	}


	/**
	 * Wires taps on avatars, chat lines and header views, scroll tracking for the unread badge,
	 * and keyboard resize handling.
	 */
	private void initMsgList() {
		userInfoBlackView.setOnClickListener(this);
		micUserInfoLayout.setOnClickListener(this);
		coinLayout.setOnClickListener(this);
		avatarAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				User user = (User) avatarAdapter.getItem(i);
				if (user != null) {
					EventReport.onEvent(mContext, "live_imagewindow_open", "image");
					jumpUserInfoDialog(user.uid);
				}
			}
		});
		// A tap on a chat line first checks for a red packet that can be reopened; otherwise it
		// inserts an @mention of the sender when the input row is open, or opens the sender's
		// profile when it is not.
		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				BaseMessage msg = (BaseMessage) messageAdapter.getItem(position);
				// viewType 0 with subType 4 marks a red-packet line. packetType 1 and 2 reopen in
				// either mode, packetType 0 only when getLiveMode() is 0, and every other case
				// falls through to the user handling below.
				if (msg.viewType == 0) {
					cn.brivarix.live.bean.Message message = (cn.brivarix.live.bean.Message) msg;
					if (message.subType == 4) {
						if (!TextUtils.isEmpty(message.packid) && redpacketManager != null) {
							EventReport.onEvent(mContext, "redpacket_msg_click");
							if (message.packetType == 1 || message.packetType == 2) {
								RequestRedPacketItem packetItem = new RequestRedPacketItem();
								packetItem.packid = message.packid;
								packetItem.isNew = false;
								packetItem.nickname = message.name;
								packetItem.level = message.level;
								packetItem.head = message.head;
								packetItem.type = message.packetType;
								redpacketManager.addRedpacket(packetItem);
								return;
							} else if (message.packetType == 0 && getLiveMode() == 0) {
								RequestRedPacketItem packetItem = new RequestRedPacketItem();
								packetItem.packid = message.packid;
								packetItem.isNew = false;
								packetItem.nickname = message.name;
								packetItem.level = message.level;
								packetItem.head = message.head;
								packetItem.type = 0;
								redpacketManager.addRedpacket(packetItem);
								return;
							}
						}
					}
				}
				// uid -1 marks a line with no user behind it, so tapping it only hides the input.
				if (msg != null && msg.uid != -1) {
					if(keyboardLayout!=null && keyboardLayout.getVisibility() == View.VISIBLE){
						User atuser = new User();
						atuser.nickname = msg.name;
						atuser.uid=msg.uid;
						// The local user is never @mentioned.
						if (!atuser.isLocal()) {
							addAtUser(atuser);
							EventReport.onEvent(mContext, "liveroom_atchatbox");
						}
					}else{
						EventReport.onEvent(mContext, "live_imagewindow_open", "name");
						jumpUserInfoDialog(msg.uid);
					}
				} else {
					hideSoftInput();
				}
			}
		});
		// userScrolling is true while the reader is away from the newest line; only then does
		// refreshUnreadBadge count new messages instead of scrolling to them.
		msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					userScrolling = true;
				} else if (scrollState == SCROLL_STATE_IDLE) {
					// Idle at the last row means the reader has caught up, so the flag, badge,
					// count and any pending timeout are cleared.
					if (msgListView.getLastVisiblePosition() == msgListView.getAdapter().getCount() - 1) {
						userScrolling = false;
						if (moreMsgText.getVisibility() == View.VISIBLE) {
							moreMsgText.setVisibility(View.GONE);
							unreadCount = 0;
						}
						if (mainHandler.hasMessages(1002)) {
							mainHandler.removeMessages(1002);
						}

					} else {
						// Idle elsewhere keeps the flag set; a pending timeout is restarted at
						// seven seconds, but if none was pending, none is started.
						userScrolling = true;
						if (mainHandler.hasMessages(1002)) {
							mainHandler.removeMessages(1002);
							mainHandler.sendEmptyMessageDelayed(1002,7000);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// oldh 0 is the first layout pass and is skipped. When the size change reports the
		// keyboard hidden, the height difference goes to the fixed-message fragment; for example a
		// change from 800 to 1200 passes +400.
		resizeLayout.setOnResizeListener(new SizeChangeListener() {
			@Override
			public void onReSize(boolean isShown, int w, int h, int oldw, int oldh) {
				if (oldh != 0) {
					int size = h - oldh;
					if (!isShown) {
						fixedMsgFragment.resizeHeight(size);
					}
				}
			}
		});

		// The chat list takes 80% of the screen width, for example 864 px on a 1080 px screen.
		ViewGroup.LayoutParams layoutParams = msgListView.getLayoutParams();
		layoutParams.width = (int) (MainApplication.mScreenWidth * 0.8f);
		msgListView.setLayoutParams(layoutParams);
		userAtView.setOnClickListener(this);
		anchorIdText.setOnClickListener(this);
	}

	/**
	 * Finds the bottom operation views and the fixed-message fragment; the input starts with a
	 * 50-unit NameLengthFilter, which the danmaku switch later swaps for 40.
	 */
	private void initOperateViews() {
		operateLayout = livePage.findViewById(R.id.layout_operate);
		operateMoreLayout = livePage.findViewById(R.id.layout_operate_more);
		operateIndicator = (RelativeLayout) livePage.findViewById(R.id.rl_operate_indicator);
		messageLogo = livePage.findViewById(R.id.iv_message_logo);
		sendGiftButton = (ImageView) livePage.findViewById(R.id.iv_send_gift);
		optionButton = (ImageView) livePage.findViewById(R.id.iv_option);
		optionLayout = livePage.findViewById(R.id.rl_option);
		floatView = (ImageView) livePage.findViewById(R.id.float_view);
		floatView.setOnClickListener(this);
		floatProgressLayout = livePage.findViewById(R.id.fl_float);
		floatProgressBar = (ProgressBar) livePage.findViewById(R.id.pb_floatprogress);
		floatProgressText = (TextView) livePage.findViewById(R.id.tv_floatprogress);
		inputEdit = (PopEditText) livePage.findViewById(R.id.et_input);
		sendButton = (Button) livePage.findViewById(R.id.btn_send_msg);
		danmuCheck = (CheckBox) livePage.findViewById(R.id.cb_danmu);
		emojiButton = (ImageButton) livePage.findViewById(R.id.btn_add_more_emoji);
		fixedMsgFragment= (LiveFixedMsgFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fl_bottom_container);
		inputEdit.setFilters(new InputFilter[]{new NameLengthFilter(50)});
		guideGiftText = (TextView) livePage.findViewById(R.id.guide_gift);
		guidePrivateChatText = (TextView) livePage.findViewById(R.id.guide_private_chat);
		guideShareText = (TextView) livePage.findViewById(R.id.guide_share);
		guideLiveView = livePage.findViewById(R.id.guide_live);
		guideView = livePage.findViewById(R.id.tv_guide);
		messageLayout = livePage.findViewById(R.id.rl_message);
		mirrorText = (TextView) operateMoreLayout.findViewById(R.id.iv_operate_mirror_text);
	}

	private FrameLayout msgContainer;
	public int anchorLevel = 0;
	public String anchorNetid = null;
	protected ImageView liveIndicator;
	/**
	 * Angle the option arrow turns to when selected; rotateArrow does nothing when this is zero or
	 * negative.
	 */
	protected float rotateAngle = 180f;

	private void initInputListeners() {
		sendGiftButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		shareRedpacketView.setOnClickListener(this);


		// Consumes Enter key events so the keyboard's Enter never submits; sending goes through
		// the send button only.
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		// Shows the send button while there is text and the emoji button when the box is empty;
		// typing also dismisses the first-time guide.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					sendButton.setVisibility(View.VISIBLE);
					emojiButton.setVisibility(View.GONE);
					hideGuide();
				} else {
					sendButton.setVisibility(View.GONE);
					emojiButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// On a delete key press with a ChatMessageItem in the tag, a cursor sitting on an @mention
		// removes the whole mention: the item rewrites its text and cursor, and the box is reset
		// from it. Returning true swallows the normal one-character delete; with no mention there,
		// false lets it run.
		inputEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (inputEdit.getTag() != null) {
						ChatMessageItem chatDt = (ChatMessageItem) inputEdit.getTag();
						if (chatDt == null) return false;
						int cursor = inputEdit.getSelectionStart();
						User atUser = chatDt.isDeleteAtUser(cursor);
						if (atUser != null) {
							chatDt.removeAtUser(cursor, atUser);
							try {
								// setText fires the second text watcher, which copies the text
								// into the tag; the tag is then set again so the item stays
								// attached.
								inputEdit.setText(chatDt.chatMesssage);
								inputEdit.setTag(chatDt);
								inputEdit.setSelection(chatDt.cursor);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return true;
						} else {
							return false;
						}
					}
				}
				return false;
			}
		});

		// Keeps the tagged ChatMessageItem's text equal to the box, so the mention bookkeeping in
		// addAtUser and the delete handler starts from what is on screen.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (inputEdit.getTag() != null) {
					ChatMessageItem chatDt =  (ChatMessageItem) inputEdit.getTag();
					if (chatDt == null) {
						return;
					}

					chatDt.chatMesssage = inputEdit.getText().toString();
					inputEdit.setTag(chatDt);
				}
			}
		});

		// setFilters replaces every filter, so each branch installs its own limit: 40 for danmaku,
		// 50 for plain chat, each with a matching hint.
		danmuCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String state;
				if(isChecked){
					inputEdit.setHint(R.string.brivarix_text_danmu_hit);
					inputEdit.setFilters(new InputFilter[]{new NameLengthFilter(40)});
					state="on";
				}else{
					inputEdit.setHint(R.string.brivarix_text_chat_hit);
					inputEdit.setFilters(new InputFilter[]{new NameLengthFilter(50)});
					state="off";
				}
				EventReport.onEvent(mContext,"popupbubble_switch",state);
			}
		});
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideGuide();
				fixedMsgFragment.changeEmoji();
				EventReport.onEvent(BaseLiveActivity.this,"plusclick");
			}
		});
		// Each quick-message click sends its text with no mentions, at most once per second:
		// clicks at 0 ms and 900 ms send only the first. The gif variant accepts a gap of exactly
		// 1000 ms, the text variant needs more.
		fixedMsgFragment.setOnItemClickListener(new LiveFixedMsgFragment.ItemClickListener() {
			@Override
			public void onItemClick(String text) {
				long now=System.currentTimeMillis();
				if(now-lastItemClickTime>1000) {
					sendChatText(text, null);
					lastItemClickTime= now;
					EventReport.onEvent(BaseLiveActivity.this,"text_plusclick",text);
				}
			}

			@Override
			public void onChatGifClick(LiveGifTextItem liveGifTextItem) {
				long now=System.currentTimeMillis();
				if(now-lastItemClickTime>=1000){
					lastItemClickTime= now;
					if(liveGifTextItem!=null){
						sendGifText(liveGifTextItem);
					}
				}

			}
		});
		// When the fragment's panel height changes, the live chrome is hidden or shown and the
		// message area grows by the panel height; hideEmoji restores the operate bar through
		// toggleChatInput(true).
		fixedMsgFragment.setFixedMsgFragmentListener(new LiveFixedMsgFragment.FixedMsgFragmentListener() {
			@Override
			public void changeEmojiHeight(boolean show,int keyboardHeight) {
				setLiveUiHidden(show);
				resizeMessageArea(keyboardHeight);
			}

			@Override
			public void hideEmoji() {
				toggleChatInput(true);
			}
		});

	}

	/**
	 * The message area is its base height plus the keyboard height, and 0 restores the base; with
	 * a 300 px base and a 600 px panel it becomes 900 px.
	 */
	private void resizeMessageArea(int keyboardHeight) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)msgContainer.getLayoutParams();
		int messageAreaHeight = getResources().getDimensionPixelSize(R.dimen.brivarix_px_445_w750);
		if (keyboardHeight == 0) {
			layoutParams.height = messageAreaHeight;
		} else {
			layoutParams.height = messageAreaHeight + keyboardHeight;
		}
		msgContainer.setLayoutParams(layoutParams);
	}

	/**
	 * Subclass hooks; onContinueLive and onStopLive answer the continue or stop dialog built in
	 * prepareConfirmDialog.
	 */
	protected abstract void onContinueLive();

	protected abstract void onOptionClick(View view);

	/**
	 * Receives the speaker text's tag, which is null until a banner has been shown and may hold a
	 * common or a gift speaker.
	 */
	protected abstract void onSpeakerClick(NimMsgGift gift);

	protected abstract void onStopLive();

	/**
	 * true means the second screen becomes active; toggleScreen passes the new state, and
	 * closeConnectMic passes false when leaving the second screen.
	 */
	protected abstract void onScreenSwitch(boolean second);

	protected abstract void onFloatClick();

	protected abstract void onExitClick();

	protected abstract void onGiftClick();

	/**
	 * This class branches on 0 and 1: red-packet popups and the server screen-toggle request
	 * follow 0, while gift panels, duplicate-text checks and server-driven screen changes follow
	 * 1.
	 */
	protected abstract int getLiveMode();

	/**
	 * Built once with the room's address as copy link and reused afterwards. Sharing needs an
	 * anchor with a non-zero uid, and the share source is set to liveroom just before each show.
	 */
	protected void showShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(mContext);
			shareDialog.setCopyLink(roomInfo.address);
			shareDialog.setOnShareListener(new ShareDialog.OnShareListener2() {
				@Override
				public void onShare(int what) {
					if (roomInfo.anchor != null && roomInfo.anchor.uid != 0) {
						share(what, 1, roomInfo.anchor.uid);
						ShareReporter.reportLivingShare(mContext, what);
					}
				}
			});
		}

		if (!shareDialog.isShowing() && !isFinishing()) {
			setShareFrom("liveroom");
			shareDialog.show();
		}
	}

	/**
	 * Fetches the anchor's live profile to learn its netid, which showP2PList passes to the
	 * private-message list; a progress dialog covers the request.
	 */
	private void fetchAnchorNetid() {
		NetWorkWarpper.getUserInfoLive(roomInfo.anchor.uid, roomInfo.rid,
				new HttpHandler<LiveUser>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ServerTip tip, LiveUser liveUser) {
						if (liveUser != null) {
							anchorNetid = liveUser.netid;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}
				});
	}

	/**
	 * The list dialog listens on RxBus only while shown: it is registered after show and
	 * unregistered on dismiss, and dismissal also re-checks the message dot on the UI thread.
	 */
	private void showP2PList() {

		EventReport.onEvent(BaseLiveActivity.this, "dialog_click_p2pmsg");

		if (p2pListDialog == null) {
			p2pListDialog = new P2PMsgListDialog();
			p2pListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (p2pListDialog != null) {
						RxBus.get().unregister(p2pListDialog);
					}
					MainApplication.runUiThread(new Runnable() {
						@Override
						public void run() {
							hideMessageLogo();
						}
					});
				}
			});
		}
		// Passed only when known; fetchAnchorNetid fills it asynchronously after setRoomInfo.
		if (!TextUtils.isEmpty(anchorNetid)) {
			p2pListDialog.setAuthorNetid(anchorNetid);
		}

		if (!isFinishing() && !p2pListDialog.isAdded()) {
			p2pListDialog.show(getSupportFragmentManager(), "p2plist");
			RxBus.get().register(p2pListDialog);
		}

	}

	/**
	 * Installs the room and starts everything tied to it: chat-room join, IM room, silence state,
	 * header, coin and audience, notices, anchor netid, offline detection and the monster panel.
	 * Several message handlers read roomInfo and skip their work until this has run.
	 */
	protected void setRoomInfo(SimpleRoomInfo room) {
		roomInfo = room;
		String userIdText = getString(R.string.brivarix_user_id_2) + roomInfo.anchor.uid;
		anchorIdText.setText(userIdText);
		anchorLevel = room.level;
		// A positive room level is also written into the stored local user.
		if (room.level > 0) {
			LocalUser user = LocalUser.getLocalUser();
			user.level = room.level;
			user.save();
		}

		if (room != null) {
			if (roomInfo != null) {
				joinChatRoomIfNeeded();
			}
			IMMessageManager.joinRoom(String.valueOf(roomInfo.netroom));
			if (roomInfo instanceof JoinRoomResp) {
				JoinRoomResp resp = ((JoinRoomResp) roomInfo);
				// Only a JoinRoomResp carries silence; 1 blocks chat for this viewer until a
				// liveNotify message lifts it.
				if (resp.silence == 1) {
					silenced = true;
				}
			}
			userInfoBlackView.setUserInfo(room.anchor, room.online, room.rid);
			coinText.setText(mContext.getString(R.string.brivarix_m_coin_count, room.total));
			updateAudienceList(room.audience);
			onlineCount = room.online;
		}

		// Each notice first fires after its delay in seconds, for example 5 becomes 5000 ms, and
		// then repeats by its own interval through showSystemNotice.
		if (room != null && room.notices != null && room.notices.size() > 0) {
			for (SystemNoticeItem systemNoticeItem : room.notices) {
				int delay = systemNoticeItem.delay * 1000;
				// 非主播本人时公告可点击
				if (room.anchor.uid != ((LocalUser) LocalUser.getLocalUser()).uid) {
					systemNoticeItem.anchor_clickable = 1;
				}
				Message msg = mainHandler.obtainMessage();
				msg.what = noticeWhat;
				msg.obj = systemNoticeItem;
				mainHandler.sendMessageDelayed(msg, delay);
			}
		}

		// anchorNetid is not cleared when the room changes, so once fetched it is kept.
		if (StringUtils.isEmpty(anchorNetid)) {
			fetchAnchorNetid();
		}

		// Points the offline detector at this room and starts its refresh; a successful join
		// pauses it again.
		if (room != null && offlineDetector != null) {
			offlineDetector.setRoomId(room.rid);
			offlineDetector.startRefresh();
		}

		// monsterData must be parsed before updateMonster, because the native progress bar needs
		// its total blood.
		parseMonsterData();
		updateMonster(roomInfo.monster_state,roomInfo.passthrough, roomInfo.monster_url);

	}

	@Override
	public void addMsgtoView(cn.brivarix.live.bean.Message message) {
		if (isMsgPanOpen()) {
			messageAdapter.addData(message);
			messageAdapter.notifyDataSetChanged();
			if (message.isAted) {
				if (userAtView != null) {
					AtUserItem atUserItem = new AtUserItem(message.name, messageAdapter.getCount() - 1);
					userAtView.showAtInfo(atUserItem);
				}
			}
			refreshUnreadBadge();
		}
	}

	@Override
	public void addMsgtoView(MagicTextMessage message) {
		if (isMsgPanOpen()) {
			messageAdapter.addData(message);
			messageAdapter.notifyDataSetChanged();
			refreshUnreadBadge();
		}
	}

	protected void clearMessages() {
		if(isMsgPanOpen()) {
			messageAdapter.clear();
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Drops repeats and stale updates: a payload with the same hashCode as the last one is
	 * ignored, and so is one whose seq is lower than the stored seq. Example: stored seq 12, an
	 * incoming 11 is dropped, while another 12 with different content passes.
	 */
	protected void updateAudience(String extention) {
		if (extention != null) {
			NimMsgAuChAvatar nimMsgAuChAvatar = JsonUtils.parseObject(extention, NimMsgAuChAvatar.class);
			if (nimMsgAuChAvatar != null) {
				int hash = nimMsgAuChAvatar.hashCode();
				Object conHash = onlineUserList.getTag(R.id.brivarix_hashcode);
				if (conHash != null && conHash.equals(hash)) {
					return;
				} else {
					onlineUserList.setTag(R.id.brivarix_hashcode, hash);
				}
				Object seq = onlineUserList.getTag(R.id.brivarix_sequence);
				if (seq != null && ((Long) seq) > nimMsgAuChAvatar.seq) {
					return;
				} else {
					onlineUserList.setTag(R.id.brivarix_sequence, nimMsgAuChAvatar.seq);
				}
				updateAudienceList(nimMsgAuChAvatar.audience);
				updateGiftPanels(nimMsgAuChAvatar);
			}
		}
	}


	/**
	 * A null list leaves the current avatars in place.
	 */
	protected void updateAudienceList(LinkedList<User> audience) {
		if (audience != null) {
			avatarAdapter.setDataList(audience);

		}
	}

	/**
	 * Same hash and seq filtering as updateAudience, but on giftSlide's own tags, so the audience
	 * and panel filters do not affect each other.
	 */
	protected void updateGiftPanels(NimMsgAuChAvatar nimMsgAuChAvatar) {
		if (nimMsgAuChAvatar != null
				&& nimMsgAuChAvatar.gift_panel != null
				&& giftSlide != null) {
			int hash = nimMsgAuChAvatar.hashCode();
			Object conHash = giftSlide.getTag(R.id.brivarix_hashcode);
			if (conHash != null && conHash.equals(hash)) {
				return;
			} else {
				giftSlide.setTag(R.id.brivarix_hashcode, hash);
			}
			Object seq = giftSlide.getTag(R.id.brivarix_sequence);
			if (seq != null && ((Long) seq) > nimMsgAuChAvatar.seq) {
				return;
			} else {
				giftSlide.setTag(R.id.brivarix_sequence, nimMsgAuChAvatar.seq);
			}
			showGiftPanels(nimMsgAuChAvatar.gift_panel);
		}
	}

	/**
	 * Panels appear only in mode 1 and only while the header is visible; an empty list or a hidden
	 * header hides the slide with INVISIBLE, so it keeps its space in the layout.
	 */
	protected void showGiftPanels(LinkedList<GiftPanel> panels) {
		if (panels != null && getLiveMode() == 1 && giftSlide != null) {
			if (headerView.getVisibility() == View.VISIBLE) {
				if (panels.size() > 0) {
					giftSlide.addGiftPanels(panels);
					giftSlide.setVisibility(View.VISIBLE);
				} else {
					giftSlide.setVisibility(View.INVISIBLE);
				}
			} else {
				giftSlide.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Same hash and seq filtering as updateAudience, on coinText's tags; an accepted update sets
	 * the total coins, current income and online count.
	 */
	protected void updateIncome(String extention) {

		if (extention != null) {
			NimMsgIncome nimMsgIncome = JsonUtils.parseObject(extention, NimMsgIncome.class);
			if (nimMsgIncome != null) {

				int hash = nimMsgIncome.hashCode();
				Object conHash = coinText.getTag(R.id.brivarix_hashcode);
				if (conHash != null && conHash.equals(hash)) {
					return;
				} else {
					coinText.setTag(R.id.brivarix_hashcode, hash);
				}
				Object seq = coinText.getTag(R.id.brivarix_sequence);
				if (seq != null && ((Long) seq) > nimMsgIncome.seq) {
					return;
				} else {
					coinText.setTag(R.id.brivarix_sequence, nimMsgIncome.seq);
				}

				coinText.setText(mContext.getString(R.string.brivarix_m_coin_count, nimMsgIncome.total));
				incomeText.setText(mContext.getString(R.string.brivarix_m_coin_income, nimMsgIncome.cur));
				userInfoBlackView.setOnlineCount(nimMsgIncome.online);
				onlineCount = nimMsgIncome.online;
			}
		}
	}

	/**
	 * Shared between the main thread, where handleSysMsg offers speakers, and the speaker thread,
	 * which polls them; onResume replaces it and onPause empties it.
	 */
	private Queue<NimMsgGift> giftQueue;
	private Thread speakerThread;
	/**
	 * Loop: take one speaker, show it on the UI thread, then sleep seven seconds if one was shown
	 * or one second if the queue was empty. So each banner stays up at least seven seconds, and an
	 * empty queue hides the bar on the next poll. Interrupting the thread in onPause ends the loop
	 * through InterruptedException.
	 */
	protected void startSpeakerThread() {
		giftQueue = new LinkedList<>();
		speakerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (giftQueue != null) {
						final NimMsgGift gift = giftQueue.poll();
						runSpeaker(gift);
						Thread.sleep(gift == null ? 1000 : 7000);
					}

					Logger.e("CONN_MIC", "startSpeaker()   mSpeakerQueue is null! ");

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Leaving the loop empties the queue and hides the banner.
					giftQueue.clear();
					runSpeaker(null);
				}
			}
		});
		speakerThread.start();
	}

	/**
	 * Picks the banner by runtime type; null hides the bar, and a non-null object of another type
	 * only shows the bar without new text. Nothing is posted once the activity is finishing.
	 */
	private void runSpeaker(final NimMsgGift gift) {
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (gift instanceof NimMsgCommonSpeaker) {
						showCommonSpeaker((NimMsgCommonSpeaker) gift);
					} else if (gift instanceof NimMsgGiftSpeaker) {
						showGiftSpeaker((NimMsgGiftSpeaker) gift);
					} else {
						toggleSpeakerBar(gift == null);
					}
				}
			});
		}
	}

	/**
	 * The speaker text and the income layout take turns: hiding speakers shows income, and showing
	 * a speaker makes income INVISIBLE so its space is kept.
	 */
	private void toggleSpeakerBar(boolean hide) {
		int gone = hide ? View.GONE : View.VISIBLE;
		if (speakerText.getVisibility() != gone) {
			speakerText.setVisibility(gone);
		}

		int inv = hide ? View.VISIBLE : View.INVISIBLE;
		if (incomeLayout!=null){
			incomeLayout.setVisibility(inv);
		}
	}

	/**
	 * A broadcast whose rid matches this room gets the anchor-style background; the content is
	 * HTML and is rendered as styled text.
	 */
	private void showCommonSpeaker(NimMsgCommonSpeaker gift) {
		if (gift != null) {
			EventReport.onEvent(this,"act_gift_broadcast_show");
			if (roomInfo != null && gift.rid == roomInfo.rid) {
				speakerText.setBackgroundResource(R.drawable.brivarix_bg_speaker_normal_anthor);
			} else {
				speakerText.setBackgroundResource(R.drawable.brivarix_bg_speaker_normal);
			}
			speakerText.setScrollText(Html.fromHtml(gift.content));
			speakerText.setTag(gift);
		}
		toggleSpeakerBar(gift == null);
	}

	/**
	 * Builds a marquee text holding the formatted line twice, five spaces apart, and colours the
	 * sender and receiver names in both copies.
	 */
	protected void showGiftSpeaker(NimMsgGiftSpeaker gift) {
		// Slides the gift image to 20 px from the parent's left edge: ending the translation at
		// minus left plus 20 cancels its current left offset.
		moveAnimationStart(gift, -speakerBar.getLeft() + 20);
		if (gift != null) {
			String streamSpeaker = (String.format(getString(R.string.brivarix_speaker_format),
					gift.nickname,
					gift.tnick,
					gift.gname));
			Logger.i(streamSpeaker);
			EventReport.onEvent(this,"act_gift_broadcast_show");
			// The span offsets assume the formatted line starts with the sender name, then one
			// character, then the receiver name. Example: nickname Ann (3), tnick Bo (2), line
			// length 20: spans 0 to 3 and 4 to 6, then 25 to 28 and 29 to 31 in the copy after the
			// five spaces.
			SpannableString sString = new SpannableString(streamSpeaker + "     " + streamSpeaker);
			sString.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.brivarix_white)), 0,
					gift.nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sString.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.brivarix_white)), gift.nickname.length() + 1,
					gift.nickname.length() + gift.tnick.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sString.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.brivarix_white)), streamSpeaker.length() + 5,
					streamSpeaker.length() + 5 + gift.nickname.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			sString.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.brivarix_white)), streamSpeaker.length() + 5 + gift.nickname.length() + 1,
					streamSpeaker.length() + 5 + gift.nickname.length() + gift.tnick.length() + 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// Banners from this room get the anchor-style background, others the normal one.
			if (roomInfo != null && gift.rid == roomInfo.rid) {
				speakerText.setBackgroundResource(R.drawable.brivarix_bg_speaker_anthor);
			} else {
				speakerText.setBackgroundResource(R.drawable.brivarix_bg_speaker);
			}
			speakerText.setScrollText(sString);
			speakerText.setTag(gift);
		}
		toggleSpeakerBar(gift == null);
	}

	/**
	 * Runs only when the gift has an image. The five-second decelerating slide is handed to
	 * ImageFadeCallback together with the bar, so it is tied to the image load, and
	 * FadeOutAnimationListener is attached to the bar.
	 */
	public void moveAnimationStart(NimMsgGiftSpeaker gift, int mleft) {
		if (!TextUtils.isEmpty(gift.bimage)) {
			TranslateAnimation transAnim = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mleft,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			transAnim.setAnimationListener(new FadeOutAnimationListener(speakerBar));
			transAnim.setDuration(5000);
			transAnim.setInterpolator(new DecelerateInterpolator());
			ImageLoader.get().loadImage(gift.bimage, new ImageFadeCallback(speakerBar, transAnim));
		}
	}

	/**
	 * The chat list is made visible at start, while the gift layout follows the server's gift
	 * switch.
	 */
	private void initGiftLayout() {
		msgListView.setVisibility(View.VISIBLE);
		if (isGiftOpen()) {
			giftLayout.setVisibility(View.VISIBLE);
		} else {
			giftLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A config without room settings enables the chat panel; otherwise the comment flag must be 1.
	 */
	public boolean isMsgPanOpen() {
		ConfigFromServer config = ConfigFromServer.get();
		return config.room == null || config.room.getComment() == 1;
	}

	/**
	 * Same rule for gifts, using the gift flag.
	 */
	public boolean isGiftOpen() {
		ConfigFromServer config = ConfigFromServer.get();
		return config.room == null || config.room.getGift() == 1;
	}

	/**
	 * Shows a received gift as a chat line (messageType 2), a monster update when the gift carries
	 * one, and an animation. The animation choice runs on an io thread and its result is applied
	 * on the main thread.
	 */
	public void addGift(final NimMsgGift gift) {
		if (isGiftOpen()) {
			cn.brivarix.live.bean.Message message = new cn.brivarix.live.bean.Message();
			message.messageType = 2;
			message.name = HexStringUtils.repleaceUnicode(gift.nickname);
			message.content = gift.getMsg();
			message.uid = gift.uid;
			message.level = gift.level;
			addMsgtoView(message);

			// -1 means the gift carries no monster state; both a state and passthrough are needed
			// for an update.
			if (gift.monster_state != -1 && !TextUtils.isEmpty(gift.passthrough)) {
				updateMonster(gift.monster_state,gift.passthrough, gift.monster_url);
			}
			Observable.just(gift)
					.map(new Func1<NimMsgGift, GiftAnimItem>() {
						@Override
						public GiftAnimItem call(NimMsgGift nimGift) {
							GiftAnimItem giftAnimItem = null;
							// A downloaded config for this gift id takes priority over the
							// built-in track types.
							GiftLocalConfig config = DownManager.getInstance().loadGift(gift.gid);
							if (config != null) {
								giftAnimItem = GiftAnimItem.getConfigAnimItem(config, gift);
							} else {
								// track_type picks a built-in animation and its container: 1 to 3
								// and 6 use the gif container, 4 the ship, 5 the plane, 7 and 8
								// the love container. Any other value leaves the item null.
								if (gift.track_type == 1) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(gifAnimContainer
											, GiftAnimType.carold, gift);
								} else if (gift.track_type == 2) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(gifAnimContainer
											, GiftAnimType.planeold, gift);
								} else if (gift.track_type == 3) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(gifAnimContainer
											, GiftAnimType.rocketold, gift);
								} else if (gift.track_type == 4) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(shipAnimContainer,
											GiftAnimType.animShip, gift);
								} else if (gift.track_type == 5) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(planeAnimContainer,
											GiftAnimType.animPlane, gift);
								} else if (gift.track_type == 6) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(gifAnimContainer, GiftAnimType.anim520, gift);
								} else if (gift.track_type == 7) {
									//大爱特效
									giftAnimItem = GiftAnimItem.getLocalAnimItem(loveAnimContainer, GiftAnimType.animLove, gift);
								} else if (gift.track_type == 8) {
									giftAnimItem = GiftAnimItem.getLocalAnimItem(loveAnimContainer, GiftAnimType.animCastal, gift);
								}
							}
							return giftAnimItem;
						}
					}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<GiftAnimItem>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							if (HttpConfig.DEV_MODEL) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNext(final GiftAnimItem tGiftAnimItem) {
							// With no animation item the gift goes to the ordinary gift layout.
							if (tGiftAnimItem == null) {
								giftLayout.addGift(gift);
							} else {
								giftAnimController.addSpeicalGift(tGiftAnimItem);
								// Only gifts with a special animation can show the lucky-gift
								// overlay, 300 ms after queueing, and only when reward_diamonds is
								// positive.
								if (gift.reward_diamonds > 0) {
									Observable.timer(300, TimeUnit.MILLISECONDS)
											.observeOn(AndroidSchedulers.mainThread())
											.doOnNext(new Action1<Long>() {
												@Override
												public void call(Long aLong) {
													showLuckyGift(new LuckyGiftBean(0,0,gift.reward_diamonds,gift.nickname,gift.head));
												}
											}).subscribe();
								}
							}
						}
					});
		}
	}

	/**
	 * NIM delivers message batches here. Only messages whose session id, read as a number, equals
	 * roomInfo.netroom are handled; each message has its own try, so one that fails to parse is
	 * logged and the rest of the batch still runs.
	 */
	@Override
	public void onEvent(List<ChatRoomMessage> list) {
		if (list != null) {
			for (ChatRoomMessage msg : list) {
				if (msg == null) continue;
				String sessionId = msg.getSessionId();
				if (roomInfo != null && !TextUtils.isEmpty(sessionId) && Integer.valueOf(sessionId).equals(roomInfo.netroom)) {
					try {
						if (msg.getMsgType() == MsgTypeEnum.text) {
							String nimMsgText = JsonUtils.toJSONString(msg.getRemoteExtension());
							Logger.i("NimMessage", nimMsgText);
							NimMessageText text = JsonUtils.parseObject(nimMsgText, NimMessageText.class);
							// Text messages with subtype 2 whose iuid is the local user are
							// dropped.
							if (text.subtype == 2 && text.iuid != 0 && LocalUser.isLocal(text.iuid)) {
								continue;
							}
							Logger.i(text.nickname + "   " + msg.getContent());
							cn.brivarix.live.bean.Message msgText = cn.brivarix.live.bean.Message.getCommonMessage(text.uid, text.nickname, msg.getContent());
							// Levels of 0 or below are shown as 1.
							msgText.level = text.level <= 0 ? 1 : text.level;
							// A light message becomes chat subType 2; a gif text with a gif url
							// becomes a MagicTextMessage and skips the rest.
							if (text.subtype == NimMsg.MsgSys.light.ordinal()) {
								msgText.subType = 2;
							} else if (text.subtype == NimMsg.MsgSys.gifText.ordinal() && !TextUtils.isEmpty(text.gif)) {
								MagicTextMessage magicTextMessage = MagicTextMessage.getMagicTextMessage(text.uid, text.nickname, msg.getContent(), text.level);
								magicTextMessage.magicUrl = text.gif;
								magicTextMessage.magicId = text.gifid;
								addMsgtoView(magicTextMessage);
								continue;
							}
							// Any @id equal to the local user marks the line as mentioning them.
							if (text.atids != null && text.atids.size() > 0) {
								for (Integer atid : text.atids) {
									if (LocalUser.isLocal(atid)) {
										msgText.isAted = true;
									}
								}
							}
							addMsgtoView(msgText);
						} else if (msg.getMsgType() == MsgTypeEnum.notification) {
							Logger.d("", JsonUtils.toJSONString(msg));
						} else if (msg.getMsgType() == MsgTypeEnum.custom) {
							// Custom messages carry their payload in the remote extension: it is
							// parsed once into NimMsg for type and subtype, and the raw JSON is
							// passed on for the typed parse in each handler.
							String extension = JsonUtils.toJSONString(msg.getRemoteExtension());
							NimMsg nimMsg = JsonUtils.parseObject(extension, NimMsg.class);
							Logger.i("NimMessage", extension);
							handleMessage(extension, nimMsg);
						}
					} catch (Exception e) {
						Logger.e(e);
					}
				}
			}
		}
	}


	/**
	 * subtype indexes MsgCom by ordinal, so the server's numbering must match the enum order; an
	 * index past the end throws, which onEvent's try catches and logs.
	 */
	private void handleGiftMsg(String extention, NimMsg msg) {

		NimMsg.MsgCom type = NimMsg.MsgCom.values()[msg.subtype];
		switch (type) {
			case gift:
				NimMsgGift nimMsgGift = JsonUtils.parseObject(extention, NimMsgGift.class);
				if (nimMsgGift != null) {
					// repeat_type 1 and 2 mark a repeating gift; any other value is normalised to
					// 0 with sequent 0.
					if (nimMsgGift.repeat_type == 1 || nimMsgGift.repeat_type == 2) {
						nimMsgGift.sequent = 1;
					} else {
						nimMsgGift.sequent = 0;
						nimMsgGift.repeat_type = 0;
					}
					// Gifts sent by the local user are not replayed here.
					if (nimMsgGift.uid != ((User) localUser).uid) {
						addGift(nimMsgGift);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Same ordinal rule as handleGiftMsg, here against MsgSys; each case parses the raw extension
	 * into its own type.
	 */
	private void handleSysMsg(String extention, NimMsg msg) {
		NimMsg.MsgSys type = NimMsg.MsgSys.values()[msg.subtype];

		switch (type) {
			case liveNotify:
				cn.brivarix.live.bean.Message message = cn.brivarix.live.bean.Message.getSysMessage(msg.msg);
				addMsgtoView(message);
				NimMsgDisableChat disableChat = JsonUtils.parseObject(extention, NimMsgDisableChat.class);
				if (disableChat != null) {
					if (LocalUser.isLocal(disableChat.tuid)) {
						// Only a notice aimed at the local user changes silenced: exttype 1
						// silences, any other value lifts it.
						silenced = disableChat.exttype == 1;
					}
				}
				break;
			// Reloads room info to refresh the audience list.
			case liveRefreshRoom:
				getRoomInfo();
				break;
			case liveAuChAvatar:
				updateAudience(extention);
				break;
			case liveIncomeChange:
				updateIncome(extention);
				break;

			case follow:
				NimMsgSpecial nimMsgSpecial = NimMsgSpecial.valueOf(extention);
				addMsgtoView(nimMsgSpecial.toNotifyMessage());

				break;
			case joinroom:
				NimMsgJoinRoom join = NimMsgJoinRoom.valueOf(extention);
				if (!LocalUser.isLocal(join.iuid)) {
					showJoinRoom(join);
				}
				break;
			// Level-up: a chat line for everyone, a level refresh when it is the local user, and
			// the large animation only at levels 11, 21 and 31 or above.
			case levelup:
				NimMsgSpecial special = NimMsgSpecial.valueOf(extention);
				addMsgtoView(special.toNotifyMessage());
				if (localUser != null && special.uid == ((User) localUser).uid) {
                  refreshUserLevel();
                }

				if (special.level == 11 || special.level == 21
						|| special.level >= 31) {
					levelUpAnimView.showUser(special);
				}
				break;

			case sharelive:
				NimMsgSpecial nimMsgSpecial2 = NimMsgSpecial.valueOf(extention);
				addMsgtoView(nimMsgSpecial2.toNotifyMessage());
				break;
			case anthorRedpacket:
				NimMsgRedPacket redPacket1 = NimMsgRedPacket.valueOf(extention);
				addMsgtoView(redPacket1.toMessage(0));
				if (redpacketManager != null) {
					// Anchor packets always appear as a chat line but pop up only in mode 0.
					if(0 == getLiveMode()){
						redpacketManager.addRedpacket(redPacket1.toRequestRedPacketItem(0));
					}

				}
				break;
			case changeScreen:
				if (getLiveMode() == 1) {
					NimMsgChangeScreen changeScreenItem = JsonUtils.parseObject(extention, NimMsgChangeScreen.class);
					// Mode 1 follows the server's screen mode, where mode 1 means second screen,
					// so the screen toggles only when the current state differs. toggleScreen
					// itself does nothing unless a non-audio mic link is on.
					if (changeScreenItem != null && isSecondScreen() != (changeScreenItem.mode == 1)) {
						toggleScreen();
					}
				}
				break;
			case liveroomRedpacket:
				NimMsgRedPacket redPacket2 = NimMsgRedPacket.valueOf(extention);
				// redpack_type 2 ends the share red-packet countdown before the new packet is
				// shown.
				if (redPacket2.redpack_type == 2) {
					stopRedpacketCountdown();
					EventReport.onEvent(this, "lucky_packet");
				}
				addMsgtoView(redPacket2.toMessage(redPacket2.redpack_type));
				if (redpacketManager != null) {
					redpacketManager.addRedpacket(redPacket2.toRequestRedPacketItem(redPacket2.redpack_type));
				}
				break;
			case typeBarrage:
				DanmakuEntity danmakuEntity = JsonUtils.parseObject(extention, DanmakuEntity.class);
				if (danmakuEntity != null) {
					// The local user's own danmaku is skipped because sendDanmu already adds it
					// after a successful send.
					if (!LocalUser.isLocal(danmakuEntity.uid)) {
						addDanmaku(danmakuEntity);
					}
				} else {
					Logger.e("CONN_MIC", "typeBarrage  --- handleSysNimMsg  DanmakuEntity  is null");
				}
				break;
			case showindicator:
				IndicatorItem showItem = JsonUtils.parseObject(extention, IndicatorItem.class);
				if (showItem != null) {
					showIndicator(showItem.img);
				}
				break;
			// An empty url makes showIndicator hide the indicator.
			case cancelindicator:
				showIndicator("");
				break;
			case topbangjoin:
				NimMsgSpecial topJoin = NimMsgSpecial.valueOf(extention);
				if (!LocalUser.isLocal(topJoin.iuid)) {
					showJoinEffect(topJoin.toUser(), 1);
				}
				break;
			// topchange and hotChange both feed the top-list helper; the SpecialUser type is 0 for
			// top changes and 1 for hot changes.
			case topchange:
				NimMsgSpecial special2 = NimMsgSpecial.valueOf(extention);
				if (topBangUtils != null) {
					SpecialUser topUser = new SpecialUser(special2.toUser(), 0);
					topBangUtils.addUser(topUser);
				}
				break;
			// Both broadcast kinds are queued for the speaker thread, which shows them one at a
			// time.
			case globalBrocast:
				NimMsgCommonSpeaker gb = JsonUtils.parseObject(extention, NimMsgCommonSpeaker.class);
				giftQueue.offer(gb);
				break;
			case giftBroadcast:
				NimMsgGiftSpeaker gift = JsonUtils.parseObject(extention, NimMsgGiftSpeaker.class);
				giftQueue.offer(gift);
				break;
			// Chosen for a mic link: the state becomes AGREE, the payload becomes connectMic, and
			// the panel opens on the main screen.
			case chooseConnectUser:
				connectState = ConnectMicState.AGREE;
				connectMic = JsonUtils.parseObject(extention, ConnectMic.class);
				startConnectMic(connectMic, false);
				Logger.d("CONN_MIC", "NIM 开始连麦");
				break;
			// Updates connectMic's message, then flag 1 shows the link as started and flag 3 as
			// waiting; other flags only update the message. connectMic must already be set, as it
			// is dereferenced directly.
			case connectUsers:
				//正在连麦状态改变
				ConnectMicPlayStatus connectMicPlayStatus = JsonUtils.parseObject(extention, ConnectMicPlayStatus.class);
				if (connectMicPlayStatus != null) {
					connectMic.msg = connectMicPlayStatus.msg;
					switch (connectMicPlayStatus.flag) {
						case 1:
							showMicStart();
							break;

						case 3:
							showMicWaiting();
							break;
					}
					Logger.d("CONN_MIC", "NIM 申请连麦状态");
				} else {
                    Logger.e("CONN_MIC", "connectUsers  --- handleSysNimMsg connectMicPlayStatus  is null");
                }
				break;
			case connectStatus:
				ConnectMicStatus connectMicStatus = JsonUtils.parseObject(extention, ConnectMicStatus.class);
				connectMicCannelAskMsg(connectMicStatus);
				Logger.d("CONN_MIC", "NIM 取消申请连麦");
				break;
			case connectAsk:
				onConnectAsk();
				Logger.d("CONN_MIC", "NIM 申请连麦");
				break;
			// micConnecting is cleared before closing so later connect info starts a new link
			// instead of comparing streams.
			case connectClose:
				Logger.d("CONN_MIC", "NIM 关闭连麦");
				ConnectMicStatus connectMicStatus1 = JsonUtils.parseObject(extention, ConnectMicStatus.class);
				micConnecting = false;
				if (connectMicStatus1 != null) {
					connectMic.msg = connectMicStatus1.msg;
					closeConnectMic(connectMic);
				} else {
                    Logger.e("CONN_MIC", "connectClose  --- handleSysNimMsg connectMicStatus  is null");
                }
				break;

			case giftPanel:
				NimMsgAuChAvatar nimMsgAuChAvatar = JsonUtils.parseObject(extention, NimMsgAuChAvatar.class);
				updateGiftPanels(nimMsgAuChAvatar);
				break;
			case hotChange:
				NimMsgSpecial special3 = NimMsgSpecial.valueOf(extention);
				if (topBangUtils != null) {
					SpecialUser topUser = new SpecialUser(special3.toUser(), 1);
					topBangUtils.addUser(topUser);
				}
				break;
			case monsterState:
				NimMsgMonsterState monsterItem = JsonUtils.parseObject(extention, NimMsgMonsterState.class);
				if (monsterItem != null) {
					updateMonster(monsterItem.monster_state,monsterItem.passthrough, monsterItem.url);
				}
				break;
			// Start of a share red packet: an optional toast, progress and countdown, then a
			// dialog naming the required share count.
			case shareRedpackStart:
				NimMsgShareRedPacket startItem = JsonUtils.parseObject(extention, NimMsgShareRedPacket.class);
				if (startItem != null) {
					if (!TextUtils.isEmpty(startItem.msg)) {
						ToastUtils.showShort(startItem.msg);
					}
					if (startItem.share_redpack_status != null) {
						updateRedpacketShare(startItem.share_redpack_status);
					}
					showShareRedpacketDialog(startItem.share_redpack_status.total_share_cnt);
				}
				break;
			case shareRedpackUpdate:
				NimMsgShareRedPacket updateItem = JsonUtils.parseObject(extention, NimMsgShareRedPacket.class);
				if (updateItem != null) {
					if (!TextUtils.isEmpty(updateItem.msg)) {
						ToastUtils.showShort(updateItem.msg);
					}

					if (updateItem.share_redpack_status != null) {
						updateRedpacketShare(updateItem.share_redpack_status);
					}
				}
				break;
			case shareRedpackEnd:
				stopRedpacketCountdown();
				break;
			default:
				break;
		}
	}

	/**
	 * Chooses a join effect by join type and style. TOP users get the top effect; VIP users with
	 * style 1000 get the VIP effect, and other VIP joins become NORMAL with a style from level:
	 * above 70 gives 6, above 60 gives 5, down to above 10 giving 0, otherwise -1.
	 */
	protected void showJoinRoom(NimMsgJoinRoom join) {
		if (join.jointype == NimMsgJoinRoom.JoinType.TYPE_NONE.ordinal()) {
			//do nothing
		} else if (join.jointype == NimMsgJoinRoom.JoinType.TYPE_TOP.ordinal()) { //榜一大哥
			showJoinEffect(join.toUser(), 1);
		} else if (join.jointype == NimMsgJoinRoom.JoinType.TYPE_VIP.ordinal()){
			if(join.style==1000){
				showJoinEffect(join.toUser(), 0);
				return;
			}
			join.jointype = NimMsgJoinRoom.JoinType.TYPE_NORMAL.ordinal();
			if (join.level > 70) {
				join.style = 6;
			} else if (join.level > 60) {
				join.style = 5;
			} else if (join.level > 50) {
				join.style = 4;
			} else if (join.level > 40) {
				join.style = 3;
			} else if(join.level>30){
				join.style=2;
			}else if(join.level>20) {
				join.style = 1;
			}else if(join.level>10){
				join.style=0;
			}else{
				join.style=-1;
			}
		}
		// NORMAL styles: 3 or more use the join animation view, 2 a danmaku, 1 the join chat
		// animation, 0 a chat line, negative nothing. Example: a VIP at level 45 gets style 3 and
		// the join animation view; at level 8, style -1 and no effect.
		if (join.jointype == NimMsgJoinRoom.JoinType.TYPE_NORMAL.ordinal()){
			if (join.style >= 3) {
				if (joinAnimView != null) {
					joinAnimView.addJoinUser(join);
				}
			} else if (join.style == 2) {
				DanmakuEntity danmakuEntity = join.toDanmakuEntry();
				addDanmaku(danmakuEntity);
			} else if (join.style == 1) {
				giftAnimController.playJoinRoomAnim(joinChatAnim, join);
			} else if (join.style == 0) {
				cn.brivarix.live.bean.Message message = join.toNotifyMessage();
				addMsgtoView(message);
			}
		}
	}

	/**
	 * Routes by type: 0 to gift handling, 1 to system handling, others ignored; a null message is
	 * logged and dropped.
	 */
	@Override
	public void handleMessage(String extension, NimMsg nimMsg) {

		if (nimMsg == null) {
			Logger.i("nimMsg is null");
			return;
		}

		switch (nimMsg.type) {
			case 0:
				handleGiftMsg(extension, nimMsg);
				break;
			case 1:
				handleSysMsg(extension, nimMsg);
				break;
			default:
				break;
		}
	}

	/********
	 * 连麦
	 *****/

	protected ConnectMic connectMic;
	/**
	 * connectState records the server's choice of mic guest; micConnecting tells whether the mic
	 * panel is open and is static, so it is shared across instances.
	 */
	public ConnectMicState connectState = ConnectMicState.INIT;
	public static boolean micConnecting = false;
	/**
	 * Time of the last accepted click; onClick drops clicks within 200 ms of it.
	 */
	public long lastClickAt = 0;
	/**
	 * Blocks sending chat and opening the input; set from JoinRoomResp.silence and from liveNotify
	 * messages.
	 */
	public boolean silenced = false;

	/**
	 * Only viewers who are not the linked user react. Audio links stop the speaking animation;
	 * video links show the ask or ready view depending on isSecondScreen.
	 */
	protected void showMicWaiting() {
		if (connectMic == null) return;

		if (connectMic.uid != ((LocalUser) LocalUser.getLocalUser()).uid) {
			if (connectMic.mic_type == 1) {
				micAudioText.setText(R.string.brivarix_mic_audio_leave);
				AnimationDrawable anim = (AnimationDrawable) micAudioAnim.getDrawable();
				anim.stop();
			} else {

				if (isSecondScreen()) {
					micAskView.setVisibility(View.VISIBLE);
					micReadyView.setVisibility(View.GONE);
				} else {
					micAskView.setVisibility(View.GONE);
					micReadyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Same viewer rule; audio links show the guest's name and start the animation, and both prompt
	 * views are hidden.
	 */
	protected void showMicStart() {
		if (connectMic == null) return;

		if (connectMic.uid != ((LocalUser) LocalUser.getLocalUser()).uid) {
			if (connectMic.mic_type == 1) {
				micAudioText.setText(connectMic.nick);
				AnimationDrawable anim = (AnimationDrawable) micAudioAnim.getDrawable();
				anim.start();
			}
			micAskView.setVisibility(View.GONE);
			micReadyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty here; subclasses override it to react to connectStatus messages.
	 */
	protected void connectMicCannelAskMsg(ConnectMicStatus connectMicStatus) {

	}

	/**
	 * Empty here; subclasses override it to react to connectAsk messages.
	 */
	protected void onConnectAsk() {

	}

	/**
	 * Opens the mic panel: mic_type 0 is video, with the guest's avatar, name and a scale label
	 * (index 1 of the scale array on the second screen, 0 otherwise); any other type shows the
	 * audio view. micConnecting is set last, so if a step throws, the error is logged and the flag
	 * keeps its old value.
	 */
	protected void startConnectMic(ConnectMic _connectMic, boolean second) {
		Logger.i("startConnectMic");
		try {
			micReadyView.setVisibility(View.GONE);
			micAskView.setVisibility(View.GONE);
			micPanelView.setVisibility(View.VISIBLE);

			if (_connectMic.mic_type == 0) {
				micAudioView.setVisibility(View.GONE);
				micUserInfoLayout.setVisibility(View.VISIBLE);
				ImageLoader.get().loadAvatar(micAvatar, _connectMic.head,
						R.dimen.brivarix_px_70_w750, R.dimen.brivarix_px_70_w750);
				micNickname.setText(_connectMic.nick);
				micNickText.setText(_connectMic.nick);
				String scale = second?getResources().getStringArray(R.array.brivarix_connect_mic_scale)[1]:
						getResources().getStringArray(R.array.brivarix_connect_mic_scale)[0];
				micInfoText.setText(scale);
			} else {
				micUserInfoLayout.setVisibility(View.GONE);
				micVideoInfoLayout.setVisibility(View.GONE);
				micVideoLayout.setVisibility(View.GONE);
				micAudioView.setVisibility(View.VISIBLE);
			}
			micConnecting = true;
		} catch (Throwable e) {
			Logger.e(e);
		}

	}

	/**
	 * auth 1 shows the auth mark, from tagUrl or a default icon when it is empty; otherwise
	 * LiveRoomUtils gives a level icon, and an id of 0 or less hides the mark.
	 */
	protected void updateLevelIcon(int level, int auth, String tagUrl) {
		if (auth == 1) {
			micMarkImage.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(tagUrl)) {
				micMarkImage.setImageResource(R.drawable.brivarix_icon_level);
			} else {
				ImageLoader.get().loadAuthImage(micMarkImage, tagUrl);
			}

		} else {
			int iconId = LiveRoomUtils.getLevelIcon(level);
			if (iconId > 0) {
				micMarkImage.setImageResource(iconId);
				micMarkImage.setVisibility(View.VISIBLE);
			} else {
				micMarkImage.setImageBitmap(null);
				micMarkImage.setVisibility(View.GONE);
			}

		}
	}

	private boolean secondScreen = false;

	/**
	 * Swaps main and second screen for a video link only. second holds the old state: the scale
	 * label shows the new state, the ask and ready views swap, the subclass gets the new state and
	 * the flag flips. Returns true when it toggled, which onClick needs before telling the server.
	 */
	private boolean toggleScreen() {
		if (micConnecting && connectMic != null && connectMic.mic_type != 1) {
			Boolean second = secondScreen;
			String scale = second?getResources().getStringArray(R.array.brivarix_connect_mic_scale)[0]:
					getResources().getStringArray(R.array.brivarix_connect_mic_scale)[1];
			micInfoText.setText(scale);
				// Leaving the second screen turns a visible ask view into the ready view; entering
				// it does the reverse.
				if (second && micAskView.getVisibility() == View.VISIBLE) {
					micAskView.setVisibility(View.GONE);
					micReadyView.setVisibility(View.VISIBLE);
				} else if (!second && micReadyView.getVisibility() == View.VISIBLE) {
					micAskView.setVisibility(View.VISIBLE);
					micReadyView.setVisibility(View.GONE);
				}
			EventReport.onEvent(this,"livescreen_switch",second?"second":"main");
			onScreenSwitch(!second);
			setSecondScreen(second ? false : true);
			return true;
		}
		return false;
	}

	/**
	 * An audio link has no second screen, so this reports false for it whatever the flag holds.
	 */
	protected boolean isSecondScreen() {
		if (connectMic != null && connectMic.mic_type == 1) {
			return false;
		}
		return secondScreen;
	}

	/**
	 * On the second screen the mic nick label is emptied; on the main screen it shows connectMic's
	 * nick.
	 */
	protected void setSecondScreen(boolean second) {
		secondScreen = second;
		if (connectMic != null) {
			if (micNickText != null) {
				if (second) {
					micNickText.setText("");
				} else {
					micNickText.setText(connectMic.nick);
				}
			}
		}
	}

	/**
	 * Prepares the panel before the stream plays: video gets a blurred and a large avatar, audio a
	 * start prompt, a blurred background and the avatar. Follow status is then loaded to refresh
	 * name, avatar and level.
	 */
	protected void showMicUi(ConnectMic _connectMic) {
		try {

			if (_connectMic.mic_type == 0) {
				micVideoInfoLayout.setVisibility(View.VISIBLE);
				micNameText.setText(_connectMic.nick);
				if (!StringUtils.isEmpty(_connectMic.head)) {
					getImageLoader().loadBlurImage(micBlurImage,
							_connectMic.head, R.dimen.brivarix_px_80_w750,
							R.dimen.brivarix_px_140_w750);
					getImageLoader().loadAvatar(micAvatarBig,
							_connectMic.head, R.dimen.brivarix_px_140_w750,
							R.dimen.brivarix_px_140_w750);
				}
			} else {
				micAudioAnim.setVisibility(View.GONE);
				micAudioText.setVisibility(View.VISIBLE);
				micAudioText.setText(R.string.brivarix_mic_audio_start);
				if (StringUtils.isNotEmpty(_connectMic.head)) {
					loadBlurBackground(_connectMic.head);
					ImageLoader.get().loadAvatar(micFollowAvatar,
							_connectMic.head,
							R.dimen.brivarix_px_80_w750,
							R.dimen.brivarix_px_80_w750);
				}
			}
			loadFollowStatus(_connectMic);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	/**
	 * Loads a 152-unit bitmap, blurs it with radius 40 on the computation scheduler, and sets it
	 * as the audio background on the main thread; load failures are ignored.
	 */
	private void loadBlurBackground(String head) {
		if (!TextUtils.isEmpty(head)) {
			ImageLoader.get().loadImage(head, R.dimen.brivarix_px_152_w750, R.dimen.brivarix_px_152_w750, new ImageLoadCallback() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					Observable.just(bitmap).observeOn(Schedulers.computation()).map(new Func1<Bitmap, Bitmap>() {
						@Override
						public Bitmap call(Bitmap srcBitmap) {
							return BitmapUtils.fastBlur(mContext, srcBitmap, 40);
						}
					}).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Bitmap>() {
						@Override
						public void call(Bitmap blurBitmap) {
							micBlurBg.setImageBitmap(blurBitmap);
						}
					}).subscribe();
				}

				@Override
				public void onFailure() {

				}
			});
		}
	}

	/**
	 * Fetches the linked user's follow info and refreshes the blurred background, avatar, both
	 * name labels and the level mark from it.
	 */
	private void loadFollowStatus(final ConnectMic _connectMic) {
		if (_connectMic != null) {
			NetWorkWarpper.getFollowStatus(_connectMic.uid,
					new HttpHandler<FollowStatusResp>() {
						@Override
						public void onSuccess(ServerTip tip, FollowStatusResp resp) {
							if (resp != null) {
								loadBlurBackground(resp.head);
								ImageLoader.get().loadAvatar(micFollowAvatar, resp.head, R.dimen.brivarix_px_80_w750, R.dimen.brivarix_px_80_w750);
								micNickname.setText(resp.nick);
								micNickText.setText(resp.nick);
								updateLevelIcon(resp.level, resp.auth, resp.tagurl);
							}
						}

						@Override
						public void onFailure(ServerTip tip) {

						}
					});
		}
	}

	/**
	 * Playing: video hides the info layout and shows the video layout; audio shows the name and
	 * starts the speaking animation.
	 */
	protected void showMicPlaying(ConnectMic _connectMic) {
		try {

			if (_connectMic.mic_type == 0) {
				micVideoInfoLayout.setVisibility(View.GONE);
				micVideoLayout.setVisibility(View.VISIBLE);
			} else {
				micAudioText.setVisibility(View.VISIBLE);
				micAudioText.setText(_connectMic.nick);
				micAudioAnim.setVisibility(View.VISIBLE);
				AnimationDrawable anim = (AnimationDrawable) micAudioAnim.getDrawable();
				anim.start();
			}

			if (_connectMic != null) {
				micNickText.setText(_connectMic.nick);
			}

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	/**
	 * Resets every mic view and returns to the main screen if the second was active. micConnecting
	 * is left as it is; the connectClose handler clears it before calling.
	 */
	protected void closeConnectMic(ConnectMic connectMic) {

		try {
			micVideoInfoLayout.setVisibility(View.GONE);
			micVideoLayout.setVisibility(View.INVISIBLE);
			micPanelView.setVisibility(View.GONE);
			micAudioView.setVisibility(View.GONE);
			micAskView.setVisibility(View.GONE);
			if (isSecondScreen()) {
				onScreenSwitch(false);
				secondScreen = false;
			}
			micUserInfoLayout.setVisibility(View.GONE);

			micAvatar.setImageBitmap(null);
			micNickText.setText("");
			micNickname.setText("");
			micInfoText.setText("");
		} catch (Throwable e) {
			Logger.e(e);
		}

	}

	/**
	 * Reloads the local user's level; anchorLevel is the level sent with chat and danmaku, so it
	 * is updated along with the stored user.
	 */
	private void refreshUserLevel() {

		if (localUser != null) {
			NetWorkWarpper.getUserInfoPage(((User) localUser).uid, new HttpHandler<User>() {
				@Override
				public void onSuccess(ServerTip tip, User user) {
					if (user != null) {
						anchorLevel = user.level;
						localUser.level = user.level;

                        if (user.level > 0) {
                            LocalUser loginUser = LocalUser.getLocalUser();
                            loginUser.level = user.level;
                            loginUser.save();
                        }
                    }
                }
			});
		}
	}

	/**
	 * Used for liveRefreshRoom; a missing room or rid 0 sends no request, and only the audience
	 * list of the reply is applied.
	 */
	public void getRoomInfo() {
		if (roomInfo != null && roomInfo.rid != 0) {
			NetWorkWarpper.getRoomInfo(roomInfo.rid, new HttpHandler<RoomInfo>() {
				@Override
				public void onSuccess(ServerTip tip, RoomInfo roomInfo) {
					if (roomInfo != null && roomInfo.audience != null) {
						updateAudienceList(roomInfo.audience);
					}
				}
			});
		}
	}

	/**
	 * Syncs the mic panel with connect info: a stream and a positive uid start a link when none is
	 * open, or replace the open one when its stream differs; no stream closes an open link.
	 */
	protected void onConnectInfo(ConnectInfo connectInfo) {
		if (connectInfo != null) {
			if (StringUtils.isNotEmpty(connectInfo.pull_stream) && connectInfo.pull_uid > 0) {
				if (!micConnecting) {
					connectMic = new ConnectMic();
					connectMic.pull_stream = connectInfo.pull_stream;
					connectMic.uid = connectInfo.pull_uid;
					connectMic.mic_type = connectInfo.mic_type;
					startConnectMic(connectMic, false);
				} else if (connectMic == null || !StringUtils.isNotEmpty(connectMic.pull_stream)
						|| !connectInfo.pull_stream.equals(connectMic.pull_stream)) {
					closeConnectMic(connectMic);

					connectMic = new ConnectMic();
					connectMic.pull_stream = connectInfo.pull_stream;
					connectMic.uid = connectInfo.pull_uid;
					connectMic.mic_type = connectInfo.mic_type;
					startConnectMic(connectMic, false);
				}
			} else if (micConnecting) {
				closeConnectMic(connectMic);
			}
		}
	}

	protected void setOperateHidden(boolean hide) {
		operateLayout.setVisibility(hide?View.GONE:View.VISIBLE);
	}
	/**
	 * Showing is immediate. Hiding a visible layout plays the push-out animation and sets GONE
	 * after 200 ms; an already hidden layout is left alone.
	 */
	protected void toggleMoreLayout(boolean hide) {
		if (!hide) {
			operateMoreLayout.setVisibility(View.VISIBLE);
		}
		else if (hide && operateMoreLayout.getVisibility() == View.VISIBLE)   {
			operateMoreLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.brivarix_push_bottom_out));
			Observable.timer(200, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(new Action1<Long>() {
						@Override
						public void call(Long tick) {
							operateMoreLayout.setVisibility(View.GONE);
						}
					})
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable tr) {
							if (HttpConfig.DEV_MODEL) {
								tr.printStackTrace();
							}
						}
					})
					.doOnCompleted(new Action0() {
						@Override
						public void call() {

						}
					})
					.subscribe();
		}
	}

	protected void setIndicatorHidden(boolean hide) {
		operateIndicator.setVisibility(hide?View.GONE:View.VISIBLE);
	}

	protected void setMsgHidden(boolean hide) {
		msgListView.setVisibility(hide?View.INVISIBLE:View.VISIBLE);
	}

	/**
	 * Blocked while silenced. Otherwise hides the operate bar, opens the input row, focuses it,
	 * shows the keyboard and, once per install, the send guide.
	 */
	protected void showChatInput() {
		if (silenced) {
			ToastUtils.showShort(mContext, "您已被禁言");
			return;
		}
		setOperateHidden(true);
		keyboardLayout.setVisibility(View.VISIBLE);
		inputEdit.requestFocus();
		SoftInputUtils.showSoftInput(this);
		showSendGuide();
	}

	public abstract void showGuide();


	/**
	 * Nothing responds until roomInfo is set. One 200 ms debounce covers every view: taps at 1000
	 * and 1150 ms run only the first.
	 */
	@Override
	public void onClick(View view) {

		if (roomInfo != null) {
			if (System.currentTimeMillis() - lastClickAt > 200) {
				lastClickAt = System.currentTimeMillis();
			} else {
				return;
			}
			int id = view.getId();
			// After the subclass handles the option click, the arrow turns toward the opposite of
			// its current state.
			if (id == R.id.iv_option) {
				onOptionClick(view);
				if(optionButton.isSelected()){
					rotateArrow(false);
				}else{
					rotateArrow(true);
				}
			} else if (id == R.id.btn_send_msg) {
				sendChatMessage();
			} else if (id == R.id.iv_share) {
				showShareDialog();
			} else if (id == R.id.iv_send_gift) {
				// Hides the chat list and operate bar before the subclass opens the gift panel.
				setMsgHidden(true);
				setOperateHidden(true);
				onGiftClick();
			} else if (id == R.id.iv_ranking) {
				if (StringUtils.isNotEmpty(ConfigFromServer.get().global_ranking)) {
					AppUtils.launchApp(this, WebActivity.getStartIntent(this, ConfigFromServer.get().global_ranking, getResources().getString(R.string.brivarix_act_live_ranking)));
					EventReport.onEvent(this, "live_ranking_click");
				}
			} else if (id == R.id.uib_userinfo) {
				if (roomInfo != null && roomInfo.anchor != null) {
					EventReport.onEvent(mContext, "live_imagewindow_open", "image");
					jumpUserInfoDialog(roomInfo.anchor.uid);
				}
			} else if (id == R.id.ll_tv_coin) {
				EventReport.onEvent(this, "fans_ranking");
				openContributionPage();
			} else if (id == R.id.iv_personal_message) {
				EventReport.onEvent(this, "live_click_p2pmsg");
				// Visitors are sent to login instead of the private-message list.
				if (LocalUser.notLoginOrVisitor()) {
					LiveLogin.startLoginPage(this);
				} else {
					showP2PList();
				}
			} else if (id == R.id.float_view) {
				onFloatClick();
			} else if (id == R.id.speaker) {
				onSpeakerClick((NimMsgGift) speakerText.getTag());
			} else if (id == R.id.view_userat) {
				if (userAtView != null) {
					// Jumps to the @mentioning line stored in the hint's AtUserItem, then hides
					// the hint.
					if (userAtView.getTag() != null && userAtView.getTag() instanceof AtUserItem) {
						AtUserItem item = (AtUserItem) view.getTag();
						if (item != null) {
							scrollToPosition(item.postion);
						}
					}
					userAtView.hideCurMessage();
				}
			} else if (id == R.id.iv_connect_mic_preview_close
					|| id == R.id.iv_connect_mic_close
					|| id == R.id.iv_mic_audio_close) {
				// All three close buttons ask first; the positive button closes the panel.
				final ConfirmDialog confirmDialog = new ConfirmDialog(this);
				confirmDialog.setMessage(R.string.brivarix_close_connect_mic_ask);
				confirmDialog.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeConnectMic(connectMic);
					}
				});
				confirmDialog.show();
			} else if (id == R.id.btn_connect_mic_follow) {
			} else if (id == R.id.connect_mic_click_view) {
				// Only mode 0 asks the server to switch, and only when toggleScreen actually
				// toggled; it sends 1 when isSecondScreen now reports true, else 0.
				if (getLiveMode() == 0 && toggleScreen()) {
					NetWorkWarpper.toggleScreen(isSecondScreen() ? 1 : 0);
				}
			} else if (id == R.id.tv_anthor) {
				if (roomInfo != null) {
					long hostUid = roomInfo.anchor.uid;
					// Copies the anchor uid to the clipboard.
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(String.valueOf(hostUid));
					ToastUtils.showShort("已复制小爱号");
				}
			} else if (id == R.id.iv_screenshot) {
				startScreenShot();
			} else if (id == R.id.dtv_more) {
				// Clearing the flag first makes refreshUnreadBadge hide the badge and scroll to
				// the newest line.
				clearUserScroll();
				refreshUnreadBadge();
			} else if (id == R.id.fl_sharepacket) {
				showShareDialog();
				// Set after showShareDialog, so it overrides the liveroom source set there.
				setShareFrom("sharepacket");
				EventReport.onEvent(this, "lucky_packet_tips_sharesuccess");
			} else if (id == R.id.rl_micuserinfo || id == R.id.iv_mic_head_audio) {
				if(connectMic != null) {
					jumpUserInfoDialog(connectMic.uid);
				}
			}
		}
	}

	/**
	 * A tap on the live area floats a heart, hides the input and folds the option arrow.
	 */
	protected void onLiveAreaClick() {
		heartLayout.addHeart();
		hideSoftInput();
		rotateArrow(false);
	}

	/**
	 * Collapses the bottom panel height first. When a keyboard is up it is hidden; with none, the
	 * chat input is collapsed directly.
	 */
	public void hideSoftInput() {
		if(fixedMsgFragment!=null) {
			fixedMsgFragment.setHeight(0);
			if (fixedMsgFragment.getKeyBoardHeight() > 0) {
				SoftInputUtils.hideSoftInput((Activity) mContext);
			} else {
				toggleChatInput(false);
			}
		}
	}

	public void scrollToHideSoftInput() {
		SoftInputUtils.hideSoftInput((Activity) mContext);
	}

	/**
	 * Adds tuid with the right separator: page becomes page?tuid=7 and page?x=1 becomes
	 * page?x=1&tuid=7.
	 */
	private void openContributionPage() {
		if (roomInfo != null && roomInfo.anchor != null && StringUtils.isNotEmpty(ConfigFromServer.get().contrib_url)) {
			String url = ConfigFromServer.get().contrib_url;
			if (url.indexOf("?") >= 0) {
				url += ("&tuid=" + roomInfo.anchor.uid);
			} else {
				url += ("?tuid=" + roomInfo.anchor.uid);
			}

			mContext.startActivity(WebActivity.getStartIntent(mContext, url));
		}
	}

	/**
	 * Needs roomInfo for its rid. One UserInfoDialog is kept and refilled, and its @ button feeds
	 * addAtUser; nothing is shown if roomInfo or its anchor is gone when the reply arrives.
	 */
	public void jumpUserInfoDialog(final long userId) {
		NetWorkWarpper.getUserInfoLive(userId, roomInfo.rid,
				new HttpHandler<LiveUser>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(ServerTip tip, LiveUser liveUser) {

						if (roomInfo != null && roomInfo.anchor != null) {

							if (userInfoDialog == null) {
								userInfoDialog = new UserInfoDialog(mContext);
								userInfoDialog.setAtUserCallBack(new UserInfoDialog.UserAtListener() {
									@Override
									public void onUserAt(User user) {
										addAtUser(user);
									}
								});
							}
							UserInfoBean bean = new UserInfoBean(getLiveMode(),
									roomInfo.rid,
									liveUser.uid,
									roomInfo.anchor.uid,
									liveUser.trole);
							userInfoDialog.setUserInfo(liveUser, bean);
							if (!userInfoDialog.isShowing() && !isFinishing()) {
								userInfoDialog.show();
							}

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissProgressDialog();
					}

				});
	}

	/**
	 * Checks login, silence, empty text and NIM login in turn; when NIM is not logged in, a login
	 * starts and the text stays in the box. Otherwise the optional paid danmaku is requested,
	 * mention ids are taken from the tag before the box is cleared, and the chat text is sent.
	 */
	private void sendChatMessage() {
		if (LocalUser.notLoginOrVisitor()) {
			LiveLogin.startLoginPage(this);
		} else if (silenced) {
			ToastUtils.showShort(mContext, R.string.brivarix_chat_silence);
		} else {
			final String text = inputEdit.getText().toString();

			if (TextUtils.isEmpty(text)) {
				ToastUtils.showShort(mContext, R.string.brivarix_can_not_be_null);
			} else {
				if (!NIMWarpper.hasLogined()) {
					NIMWarpper.login(LocalUser.getNimLoginInfo());
					ToastUtils.showShort(mContext, R.string.brivarix_chat_net_error);
				} else {
					sendDanmu(text);
					List<Integer> atIdArray = null;
					if (inputEdit.getTag() != null) {
						ChatMessageItem chatDt = (ChatMessageItem) inputEdit.getTag();
						if (chatDt != null) {
							atIdArray = chatDt.getIdArray();
						}
					}
					inputEdit.setText("");
					inputEdit.setTag(null);
					// In mode 1 a text equal to the previous one after stripping symbols is also
					// reported to the server; it is still sent as chat.
					if(isDuplicateText(text)){
						syncChatText(text);
					}
					sendChatText(text, atIdArray);
				}
			}
		}
	}

	/**
	 * Only with the danmaku switch on. The barrage is a separate paid request; on success it is
	 * shown locally and the balance updated, and errno 104 reports insufficient balance.
	 */
	private void sendDanmu(final String text) {
		if (danmuCheck.isChecked()) {
			NetWorkWarpper.sendBarrage(roomInfo.rid, text, new HttpHandler<BalanceResp>() {
				@Override
				public void onSuccess(ServerTip tip, BalanceResp resp) {
					DanmakuEntity entity = new DanmakuEntity(text, anchorLevel, localUser.nickname, ((User) localUser).uid);
					addDanmaku(entity);
					if (resp!=null) {
						updateBalance(resp.balance);
					}
					EventReport.onEvent(mContext,"popupbubble_amount");
				}

				@Override
				public void onFailure(ServerTip tip) {
					super.onFailure(tip);
					if (104 == tip.errno()) {
						ToastUtils.showShort("余额不足");
					}else{
						ToastUtils.showShort("发送失败");
					}

				}
			});
		}

	}

	/**
	 * Same login and silence checks, then the room's chat_policy picks the route: NETEASE sends
	 * through NIM and echoes the line locally on success, while MYSELF and QCLOUD post to the
	 * server with no local echo here. Other policies send nothing.
	 */
	private void sendChatText(final String text,final List<Integer> atIdArray){
		if (LocalUser.notLoginOrVisitor()) {
			LiveLogin.startLoginPage(this);
		} else if (silenced) {
			ToastUtils.showShort(mContext, "您已被禁言");
			return;
		}else if(roomInfo==null||TextUtils.isEmpty(text)){
			return;
		}else {
			if (roomInfo.chat_policy == ESendChatType.NETEASE.ordinal()) {//云信接口
				ToastUtils.showDebug("云信接口消息");
				NIMWarpper.chat(roomInfo.netroom, text, anchorLevel, atIdArray, new RequestCallback() {
					@Override
					public void onSuccess(Object param) {
						Logger.i("send chat_policy onSuccess");
						clearUserScroll();
						cn.brivarix.live.bean.Message message = cn.brivarix.live.bean.Message.getCommonMessage(((User) localUser).uid, localUser.nickname, text);
						message.level = anchorLevel;
						addMsgtoView(message);
						inputEdit.setText("");
					}

					@Override
					public void onFailed(int code) {
						Logger.i("send chat_policy onFailed" + code);
						inputEdit.setText("");
						// 13004 is shown as the silenced message; other codes show a generic
						// failure with the code.
						if (code == 13004) {
							ToastUtils.showShort(mContext, "您已被禁言");
						} else {
							ToastUtils.showShort(mContext, "发送失败 " + code);
						}
					}

					@Override
					public void onException(Throwable exception) {
						Logger.i("send chat_policy onException" + exception);
					}
				});
			} else if (roomInfo.chat_policy == ESendChatType.MYSELF.ordinal() ||
					roomInfo.chat_policy == ESendChatType.QCLOUD.ordinal()) {
				ToastUtils.showDebug("后台接口消息");
				// The server route carries the same level and mention payload that NIMWarpper
				// builds for NIM.
				String extension = JsonUtils.toJSONString(NIMWarpper.obtainContent(anchorLevel, atIdArray));
				NetWorkWarpper.sendChat(roomInfo.rid, text, extension, new HttpHandler<BaseResp>() {
					@Override
					public void onSuccess(ServerTip tip, BaseResp item) {
						if (item != null && item.errno == 0) {
							clearUserScroll();
						}
					}
				});
			}
		}
	}

	/**
	 * Sends a gif text through NIM. An empty description gets a fallback text for clients that
	 * cannot show gif text; on success the line is echoed and quest 5 is reported.
	 */
	private void sendGifText(LiveGifTextItem liveGifTextItem) {
		if (LocalUser.notLoginOrVisitor()) {
			LiveLogin.startLoginPage(this);
		} else if (silenced) {
			ToastUtils.showShort(mContext, "您已被禁言");
			return;
		}else{
			if(TextUtils.isEmpty(liveGifTextItem.desc)){
				liveGifTextItem.desc="文字特效，请升级新版本查看";
			}
			final User loginUser = LocalUser.getLocalUser();
			if(loginUser!=null) {
				final MagicTextMessage magicTextMessage = MagicTextMessage.getMagicTextMessage(loginUser.uid,loginUser.nickname,liveGifTextItem.desc,anchorLevel);
				magicTextMessage.magicUrl = liveGifTextItem.gif;
				magicTextMessage.magicId = liveGifTextItem.id;
				NIMWarpper.chatWithGif(roomInfo.netroom, liveGifTextItem, anchorLevel, new RequestCallback() {
					@Override
					public void onSuccess(Object param) {
						clearUserScroll();
						addMsgtoView(magicTextMessage);
						NetWorkWarpper.updateQuest(5,new HttpHandler<TaskRequestResp>() {
							@Override
							public void onSuccess(ServerTip tip, TaskRequestResp resp) {
							}

							@Override
							public void onFailure(ServerTip tip) {
								super.onFailure(tip);
							}
						});

					}

					@Override
					public void onFailed(int code) {
						if (code == 13004) {
							ToastUtils.showShort(mContext, "您已被禁言");
						} else {
							ToastUtils.showShort(mContext, "发送失败 " + code);
						}
					}

					@Override
					public void onException(Throwable exception) {
						Logger.i("send GifChat onException" + exception);
					}
				});
			}
		}
	}
	/**
	 * Hides or restores the live chrome while the bottom panel is open; the gift slide is touched
	 * only in mode 1 and the float button only when one was shown.
	 */
	private void setLiveUiHidden(boolean hidden) {
		if (!hidden) {
			headerView.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			speakerContainer.setVisibility(View.VISIBLE);
			boomContainer.setVisibility(View.VISIBLE);
			boomContainerAbove.setVisibility(View.VISIBLE);
			anchorIdText.setVisibility(View.VISIBLE);
			if (getLiveMode() == 1) {
				giftSlide.setVisibility(View.VISIBLE);
			}
			if (floatBtnShown) {
				floatView.setVisibility(View.VISIBLE);
			}
		} else {
			operateLayout.setVisibility(View.INVISIBLE);
			headerView.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			speakerContainer.setVisibility(View.GONE);
			boomContainer.setVisibility(View.GONE);
			boomContainerAbove.setVisibility(View.GONE);
			anchorIdText.setVisibility(View.GONE);
			if (getLiveMode() == 1) {
				giftSlide.setVisibility(View.INVISIBLE);
			}
			if (floatBtnShown) {
				floatView.setVisibility(View.GONE);
			}
			if(moreLayoutPinned){
				operateMoreLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Both branches close the input row. false restores either the more layout, when the indicator
	 * is visible and is then hidden, or the operate bar; true shows the operate bar unless the
	 * more layout is visible or pinned.
	 */
	protected void toggleChatInput(boolean hide) {
		if(!hide) {
			if (operateIndicator.getVisibility() != View.VISIBLE) {
				toggleMoreLayout(true);
				setOperateHidden(false);
			} else {
				toggleMoreLayout(false);
				setIndicatorHidden(true);
			}
			if (keyboardLayout.getVisibility() == View.VISIBLE) {
				keyboardLayout.setVisibility(View.GONE);
			}
		}else{
			keyboardLayout.setVisibility(View.GONE);
			if (operateMoreLayout.getVisibility()!= View.VISIBLE && !moreLayoutPinned) {
				operateLayout.setVisibility(View.VISIBLE);
			}
			if(moreLayoutPinned){
				operateMoreLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * True while the reader is away from the newest line.
	 */
	boolean userScrolling = false;

	private void clearUserScroll() {
		userScrolling = false;
	}

	/**
	 * While scrolled away, each new line restarts the seven-second timeout, raises the count and
	 * shows it on the badge, so three lines give a badge of 3. Otherwise a visible badge is
	 * cleared and the list scrolls to its end.
	 */
	private void refreshUnreadBadge() {
		if (userScrolling) {
			mainHandler.removeMessages(1002);
			mainHandler.sendEmptyMessageDelayed(1002, 7000);
			unreadCount++;
			moreMsgText.setText(String.format(getResources().getString(R.string.brivarix_live_unread_chat), unreadCount));
			moreMsgText.setVisibility(View.VISIBLE);
		} else {
			if (moreMsgText.getVisibility() == View.VISIBLE) {
				mainHandler.removeMessages(1002);
				unreadCount = 0;
				moreMsgText.setVisibility(View.GONE);
			}
			msgListView.smoothScrollToPosition(messageAdapter.getCount());
		}
	}

	/**
	 * Lines counted since the reader scrolled away; reset when the badge is cleared.
	 */
	private int unreadCount = 0;

	/**
	 * Marks the reader as scrolled away so new lines do not pull the list off the jumped-to
	 * position.
	 */
	private void scrollToPosition(int position) {
		msgListView.smoothScrollToPosition(position);
		userScrolling = true;
	}


	/**
	 * Pauses animations and red packets and stops the speaker thread; onResume starts a new one
	 * with a new queue.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(giftAnimController!=null){
			giftAnimController.onPause();
		}
		pauseDanmaku();
		redpacketManager.onPause();
		if (heartLayout != null) {
			heartLayout.onPause();
		}
		if (giftQueue != null) {
			giftQueue.clear();
		}
		if (speakerThread != null) {
			speakerThread.interrupt();
		}
		if (joinAnimView != null) {
			joinAnimView.onPause();
		}
	}


	/**
	 * Exceptions from dismissing are swallowed.
	 */
	protected void dismissP2PDetail() {
		try {
			if (p2pDetailDialog != null && p2pDetailDialog.isAdded()) {
				p2pDetailDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The dismiss listener is set on every call so it captures this info; on dismiss it stops
	 * RxBus delivery, hides both inputs and clears the unread count of this session. openType 0 is
	 * promoted to 1 before the dialog receives the info.
	 */
	protected void showP2PDetail(final RecentContactAndSessionInfo info) {
		if (p2pDetailDialog == null) {
			p2pDetailDialog = new P2PMsgDetailDialog();
		}
		p2pDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (p2pDetailDialog != null) {
					RxBus.get().unregister(p2pDetailDialog);
					p2pDetailDialog.hideSoftInput();
					hideSoftInput();
					try {
						NIMWarpper.clearUnreadCount(info.sessionInfo.netid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		if (info.sessionInfo.openType == 0) {
			info.sessionInfo.openType = 1;
		}
		p2pDetailDialog.setInfo(info);
		if (!isFinishing() && !p2pDetailDialog.isAdded()) {
			p2pDetailDialog.show(getSupportFragmentManager(), "p2pdetail");
			RxBus.get().register(p2pDetailDialog);
		}
	}

	protected void dismissLiveHelper() {
		try {
			if (liveHelperDialog != null && liveHelperDialog.isAdded()) {
				liveHelperDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismissal clears the message tag and posts an event asking the P2P list dialog to come back.
	 */
	protected void showLiveHelper(NickInfo info) {

		if (liveHelperDialog == null) {
			liveHelperDialog = new LiveHelperDialog();
			liveHelperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (liveHelperDialog != null) {
						RxBus.get().unregister(liveHelperDialog);
						try {
							MessageTagUtil.setMessageTag(false, null);
							RxBus.get().post("EVENT_BACK_P2P_MSG_DIALOG", 1);
						} catch (Exception e) {
						}
					}
				}
			});
		}

		liveHelperDialog.setInfo(info);
		if (!isFinishing() && !liveHelperDialog.isAdded()) {
			liveHelperDialog.show(getSupportFragmentManager(), "livehelper");
			RxBus.get().register(liveHelperDialog);
		}
	}

	protected void hideP2PSoftInput() {
		if (p2pDetailDialog != null) {
			p2pDetailDialog.hideSoftInput();
		}
	}

	/**
	 * No item or no image hides the float button and records it as absent.
	 */
	protected void showFloatButton(FloatbtnResp item) {

		if (item != null && !StringUtils.isEmpty(item.image)) {

			floatView.setVisibility(View.VISIBLE);
			floatBtnShown = true;
			ImageLoader.get().loadImage(floatView, item.image);
		} else {
			floatBtnShown = false;
			floatView.setVisibility(View.GONE);
		}

	}

	protected void showMessageLogo() {
		messageLogo.setVisibility(View.VISIBLE);
	}

	/**
	 * Unread NIM messages show the dot; with none, the dot follows the message tag.
	 */
	private void refreshMessageLogo() {
		if (NIMWarpper.getUnreadCount() > 0) {
			messageLogo.setVisibility(View.VISIBLE);
		} else {
			messageLogo.setVisibility(View.GONE);
			int visibility = MessageTagUtil.hasMessageTag() ? View.VISIBLE : View.GONE;
			messageLogo.setVisibility(visibility);
		}
	}

	/**
	 * Hides the dot at once; the contact query that follows may show it again.
	 */
	private void hideMessageLogo() {
		messageLogo.setVisibility(View.GONE);
		queryRecentContacts();
	}

	/**
	 * With recent contacts the dot follows unread count and tag; with none, only the tag decides.
	 */
	private void queryRecentContacts() {
		NIMClient.getService(MsgService.class).queryRecentContacts()
				.setCallback(new RequestCallback<List<RecentContact>>() {
					@Override
					public void onSuccess(List<RecentContact> param) {
						if (param != null && param.size() > 0) {
							refreshMessageLogo();
						} else {
							try {
								int visibility = MessageTagUtil.hasMessageTag() ? View.VISIBLE : View.GONE;
								messageLogo.setVisibility(visibility);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailed(int code) {
						Logger.i("" + code);
					}

					@Override
					public void onException(Throwable exception) {
						Logger.e(exception);
					}
				});
	}

	/**
	 * Shown once per install: the preference flag is saved at first show. The guide shakes and
	 * hides after five seconds or when typing starts.
	 */
	private void showSendGuide() {
		if (!SPConfigUtil.loadBoolean("SP_GUIDE_LIVE_ADD", false)) {
			guideView.setVisibility(View.VISIBLE);
			guideViewShark(guideView);
			Observable.timer(5000, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<Long>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							if (HttpConfig.DEV_MODEL) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNext(Long aLong) {
							hideGuide();
						}
					});
			SPConfigUtil.save("SP_GUIDE_LIVE_ADD", true);
		}
	}

	private void hideGuide() {
		try {
			if (guideView.getVisibility() == View.VISIBLE) {
				guideView.setVisibility(View.GONE);
				guideView.clearAnimation();
			}
		} catch (Exception e) {
			if (HttpConfig.DEV_MODEL) {
				e.printStackTrace();
			}
		}
	}

	public void guideViewShark(View view) {
		try {
			Animation shake = AnimationUtils.loadAnimation(BaseLiveActivity.this, R.anim.brivarix_shake);
			view.startAnimation(shake);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Empty here; sendDanmu passes the new balance after a paid danmaku.
	 */
	public void updateBalance(int updateBalance) {
	}

	/**
	 * Removes the listed ASCII and full-width punctuation, spaces included, then trims: hi, there!
	 * becomes hithere.
	 */
	private String stripSymbols(String resource) {
		String regEx = "[ `~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）_——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(resource);
		return m.replaceAll("").trim();
	}

	private String lastFilteredText ="";

	/**
	 * Mode 1 only. True when the stripped text equals the last stripped text, and the remembered
	 * text is replaced only when it is not a duplicate. Example: hello! then hello gives true. A
	 * text that strips to empty is never a duplicate.
	 */
	private boolean isDuplicateText(String text){
		if(getLiveMode()==1) {
			try {
				String newText = stripSymbols(text);
				if (StringUtils.isNotEmpty(lastFilteredText) && StringUtils.isNotEmpty(newText)) {
					if(newText.equals(lastFilteredText)){
						return true;
					}
				}
				lastFilteredText =newText;
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}



	/**
	 * Reports a repeated text with the sender's uid, room and nickname; failures are printed and
	 * ignored.
	 */
	private void syncChatText(String text) {
		try {
			NetWorkWarpper.syncChatTextToServer(((User) localUser).uid,roomInfo.rid,localUser.nickname,text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected void addDanmaku(DanmakuEntity danmakuEntity) {
		if(danmakuController!=null) {
			danmakuController.addDanmu(danmakuEntity);
		}
	}

	private void pauseDanmaku() {
		if(danmakuController!=null){
			danmakuController.onPause();
		}
	}
	private void resumeDanmaku(){
		if(danmakuController!=null){
			danmakuController.onResume();
		}
	}

	protected RedpacketManager redpacketManager;

	/**
	 * Opens the send page with the anchor's head, nickname and the last known online count.
	 */
	protected void openSendRedPacket(long groupId,boolean anchor) {
		AppUtils.launchApp(this, SendRedPacketActivity.getStartIntent(this,anchor,groupId,roomInfo.anchor.head,roomInfo.anchor.nickname,onlineCount));
	}

	protected void onLiveReady() {

	}

	protected void showIndicator(String url) {
		if (!StringUtils.isEmpty(url)) {
			liveIndicator.setVisibility(View.VISIBLE);
			ImageLoader.get().loadImage(liveIndicator, url);
		} else {
			liveIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * Centres an 872 by 710 unit burst on the point, shifted left by 23 units and up by the status
	 * bar height. Example: 800 px wide, x 540, 20 px shift gives a left margin of 120. The view is
	 * removed after one second.
	 */
	protected void showBoomEffect(Point point) {
		if (boomContainer != null) {
			final ImageView boom = new ImageView(this);
			boomContainer.addView(boom);
			int boomW = DensityUtil.getSize(R.dimen.brivarix_px_872_w750);
			int boomH = DensityUtil.getSize(R.dimen.brivarix_px_710_w750);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(boomW, boomH);
			int left_margin = point.x - boomW / 2 - DensityUtil.getSize(R.dimen.brivarix_px_23_w750);
			int top_margin = point.y - boomH / 2 - DensityUtil.getStatusBarHeight();
			lp.leftMargin = left_margin;
			lp.topMargin = top_margin;
			boom.setLayoutParams(lp);
			boom.setScaleType(ImageView.ScaleType.FIT_XY);
			boom.setImageResource(R.drawable.brivarix_anim_boom);
			AnimationDrawable animDrawable = (AnimationDrawable) boom.getDrawable();
			animDrawable.start();
			Observable.timer(1, TimeUnit.SECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(new Action1<Long>() {
						@Override
						public void call(Long aLong) {
							boom.setImageBitmap(null);
							boomContainer.removeView(boom);
						}
					})
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Logger.e("CONN_MIC", "移除爆炸效果失败");
						}
					})
					.subscribe();
		}
	}

	/**
	 * Shows the overlay at a fixed position near the top left and removes it after 4.2 seconds.
	 */
	protected void showLuckyGift(LuckyGiftBean luckyGift) {
		if (boomContainerAbove != null) {
			final LuckyGiftView luckyView = new LuckyGiftView(this);
			luckyView.setRewardDiamonds(String.valueOf(luckyGift.getRewardDiamonds()));
			luckyView.setAvatar(luckyGift.getAvatar());
			luckyView.setName(luckyGift.getName());
			boomContainerAbove.addView(luckyView);
			luckyView.startAnim();
			int luckyW = DensityUtil.getSize(R.dimen.brivarix_px_872_w750);
			int luckyH = DensityUtil.getSize(R.dimen.brivarix_px_710_w750);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(luckyW, luckyH);

			luckyGift.getX();
			luckyGift.getY();
			lp.leftMargin = (int) getResources().getDimension(R.dimen.brivarix_px_20_w750);
			lp.topMargin = (int) getResources().getDimension(R.dimen.brivarix_px_300_w750);
			luckyView.setLayoutParams(lp);
			Observable.timer(4200, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(new Action1<Long>() {
						@Override
						public void call(Long aLong) {
							luckyView.stopAnim();
							boomContainerAbove.removeView(luckyView);
						}
					})
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Logger.e("CONN_MIC", "移除幸运礼物失败");
						}
					})
					.subscribe();
		}
	}

	/**
	 * Places one shared JoinEffectView 20 units below the income layout's window top minus the
	 * status bar; its margin is fixed when it is created, and later effects are queued on it.
	 */
	protected void showJoinEffect(User user, int type) {
		if (boomContainer != null) {
			int[] location = new int[2];
			incomeLayout.getLocationInWindow(location);
			int localY = location[1] - DensityUtil.getStatusBarHeight();
			int joinEffectViewMargin = DensityUtil.getSize(R.dimen.brivarix_px_20_w750) + localY;
			JoinRoomEffectBean bean;
			if (type == 1) {
				bean = JoinRoomEffectBean.getTopJoinRoom(user);
			} else {
				bean = JoinRoomEffectBean.getVipJoinRoom(user);
			}
			if (joinEffectView == null) {
				joinEffectView = new JoinEffectView(this);
				boomContainer.addView(joinEffectView);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
						(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = joinEffectViewMargin;
				joinEffectView.setLayoutParams(layoutParams);
			}
			joinEffectView.addShowItem(bean);
		}
	}

	/**
	 * Only for packets of the current room; shown as a subType 3 line.
	 */
	protected void showGrabRedpacket(NimGrabRedpacket packet) {
		if (roomInfo != null && roomInfo.rid == packet.rid) {
			cn.brivarix.live.bean.Message message = cn.brivarix.live.bean.Message.getCommonMessage(packet.uid, packet.nickname, packet.msg);
			message.subType = 3;
			message.level = packet.level;
			addMsgtoView(message);
		}
	}

	protected void showAnnouncement(int announcement) {
		String msg = getString(announcement);
		showAnnouncementText(msg);
	}

	/**
	 * Announcements are subType 3 lines with the announcement label as sender.
	 */
	protected void showAnnouncementText(String text) {
		cn.brivarix.live.bean.Message message = cn.brivarix.live.bean.Message.getCommonMessage(getString(R.string.brivarix_live_announcement),text);
		message.subType = 3;
		addMsgtoView(message);
	}

	/**
	 * Opens the input if needed, then inserts the mention through the ChatMessageItem kept as the
	 * box's tag, which records the text, cursor and mentioned users. The cursor is restored from
	 * the item; a position past the end throws, which is caught.
	 */
	public void addAtUser(User user){

		if(keyboardLayout.getVisibility()!=View.VISIBLE){
			if (LocalUser.notLoginOrVisitor()) {
				LiveLogin.startLoginPage(BaseLiveActivity.this);
			} else {
				showChatInput();
			}
		}

		ChatMessageItem item = null;
		if (inputEdit.getTag() == null) {
			item = new ChatMessageItem();
		} else {
			item = (ChatMessageItem) inputEdit.getTag();
		}
		String chatTxt = inputEdit.getText().toString();
		int cursor = inputEdit.getSelectionStart();
		item.chatMesssage = chatTxt;
		item.cursor = cursor;
		item.addChatAtUser(user);
		inputEdit.setText(item.chatMesssage);
		try {
			inputEdit.setSelection(item.cursor);
		} catch (Exception e) {
			if (HttpConfig.DEV_MODEL) {
				e.printStackTrace();
			}
		}
		inputEdit.setTag(item);
	}

	/**
	 * monster_prehandle 1 draws blood natively; otherwise the web view handles the state.
	 */
	private void updateMonster(int state,String passthrough,String url) {

		if (isMonsterPrehandle()) {
			updateMonsterBlood(state,passthrough,url);
		} else {
			webView.updateMonsterState(state,passthrough,url);
		}
	}

	private boolean isMonsterPrehandle() {
		return roomInfo != null ? roomInfo.monster_prehandle == 1 : false;
	}

	/**
	 * -1 is ignored, 0 hides the bar, 3 hands the state to the web view with the room's url and
	 * hides the bar. Other states show remaining blood as total minus cblood: total 1000 and
	 * cblood 250 give 750/1000, with 750 highlighted. No update happens without both parsed data
	 * and monsterData.
	 */
	private void updateMonsterBlood(int state,String passthrough,String url) {
		if (state == -1) {
			return;
		}
		if (state == 0) {
			floatProgressLayout.setVisibility(View.GONE);
		} else if (state == 3) {
			webView.updateMonsterState(state,passthrough,roomInfo.monster_url);
			floatProgressLayout.setVisibility(View.GONE);
		} else {
			GameMonsterData data = JsonUtils.parseObject(passthrough, GameMonsterData.class);
			if (data != null && monsterData != null) {
				if (floatProgressLayout.getVisibility() == View.GONE) {
					floatProgressLayout.setVisibility(View.VISIBLE);
				}
				int currentBlood = monsterData.blood - data.cblood;

				floatProgressBar.setMax(monsterData.blood);
				floatProgressBar.setProgress(currentBlood);
				SpannableString sString = new SpannableString(String.valueOf(currentBlood) + "/" + String.valueOf(monsterData.blood));
				sString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.brivarix_fff05b)), 0, String.valueOf(currentBlood).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				floatProgressText.setText(sString);
			}
		}

	}

	/**
	 * monsterData holds the total blood from the room's passthrough and stays null without one.
	 */
	private void parseMonsterData() {
		if (roomInfo != null && !TextUtils.isEmpty(roomInfo.passthrough)) {
			monsterData = JsonUtils.parseObject(roomInfo.passthrough, GameMonsterData.class);
		}
	}

	private TopBangChangeUtils topBangUtils;
	/**
	 * Front: the web view goes on top and takes touches. Back: every other child is brought
	 * forward in its old order, leaving the web view underneath with touches off. The children are
	 * copied first because bringChildToFront reorders them during the loop.
	 */
	protected void setMonsterPanelFront(boolean front) {
		if (front) {
			webView.bringToFront();
			webView.hideCloseButton();
			webView.enableTouch(true);
		} else {
			try {
				ViewGroup group = ((ViewGroup) livePage);
				int count = group.getChildCount();
				List<View> views = new LinkedList<>();
				for (int i = 0; i < count; i++) {
					views.add(group.getChildAt(i));
				}
				for (View view : views) {
					if (view instanceof UntouchableWebView) {
						continue;
					}
					group.bringChildToFront(view);
				}
			} catch (Exception e){
                e.printStackTrace();
            }
			webView.hideCloseButton();
			webView.enableTouch(false);
		}
	}

	AnimationSet iconAnimSet = null;
	private Subscription rotateSubscription;

	/**
	 * Every five seconds shakes the gift button: 20 degrees left and back over 200 ms, then right
	 * and back starting at 200 ms. The set is built once and reused.
	 */
	private void startRotateAnimation() {

		rotateSubscription = Observable.interval(5, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Long>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (HttpConfig.DEV_MODEL) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNext(Long aLong) {
						if (iconAnimSet == null) {
							iconAnimSet = new AnimationSet(true);
							RotateAnimation left = new RotateAnimation(0, -20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							left.setRepeatCount(1);
							left.setRepeatMode(Animation.REVERSE);
							left.setDuration(100);
							RotateAnimation right = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							right.setRepeatCount(1);
							right.setRepeatMode(Animation.REVERSE);
							right.setDuration(100);
							right.setStartOffset(200);

							iconAnimSet.addAnimation(left);
							iconAnimSet.addAnimation(right);
							iconAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
						}
						sendGiftButton.startAnimation(iconAnimSet);
					}
				});

	}

	/**
	 * Runs only when the state changes and the angle is positive. Selecting turns 0 to 180;
	 * deselecting turns 180 to 360, which looks like 0; fillAfter holds the end pose.
	 */
	protected void rotateArrow(boolean selected) {
		if (!(rotateAngle <= 0) && (optionButton.isSelected() ^ selected)) {
			optionButton.clearAnimation();
			RotateAnimation rotate = null;
			if (selected) {
				rotate = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				rotate = new RotateAnimation(rotateAngle, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			}
			rotate.setInterpolator(new LinearInterpolator());
			rotate.setFillAfter(true);
			rotate.setDuration(200);
			optionButton.setSelected(selected);
			optionButton.startAnimation(rotate);
		}
	}

	/**
	 * Copies the drawing cache, crops off the top inset, and draws it over the subclass's frames:
	 * frame 0 at the origin, frame 1 near the bottom right by fixed offsets, then the screenshot
	 * on top, so frames show only through its transparent areas. Example: an inset of 60 on a 1920
	 * px view gives 1860 px.
	 */
	private void captureScreen() {

		Observable<Bitmap> bitmapOb = Observable.create(new Observable.OnSubscribe<Bitmap>() {
			@Override
			public void call(Subscriber<? super Bitmap> subscriber) {
				Bitmap bmp = rootView.getDrawingCache();
				subscriber.onNext(Bitmap.createBitmap(bmp));
			}
		}).subscribeOn(AndroidSchedulers.mainThread());

		Observable.zip(bitmapOb, createFrameObservable(), new Func2<Bitmap, List<Bitmap>, Bitmap>() {
			@Override
			public Bitmap call(Bitmap rootViewScreenShot, List<Bitmap> frameBitmaps) {
				Rect outRect = new Rect();
				BaseLiveActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
				int top = outRect.top;
				int w = DensityUtil.width();
				int h = DensityUtil.height();
				Bitmap crop = Bitmap.createBitmap(rootViewScreenShot, 0, top, rootViewScreenShot.getWidth(), rootViewScreenShot.getHeight() - top);

				Bitmap overlay = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);

				if (frameBitmaps != null && frameBitmaps.size() > 0) {
					Canvas canvas = new Canvas(overlay);
					canvas.drawBitmap(frameBitmaps.get(0), 0, 0, new Paint());
					if (frameBitmaps.size() > 1) {
						int location_qr_x = w - DensityUtil.getSize(R.dimen.brivarix_px_282_w750);
						int location_qr_y = h - top - DensityUtil.getSize(R.dimen.brivarix_px_493_w750)
								- DensityUtil.getSize(R.dimen.brivarix_px_153_w750);
						canvas.drawBitmap(frameBitmaps.get(1), location_qr_x, location_qr_y, new Paint());
					}
					canvas.drawBitmap(crop, 0, 0, new Paint());
					canvas.save();
					canvas.restore();

				} else {
					Canvas canvas = new Canvas(overlay);
					canvas.drawBitmap(crop, 0, 0, new Paint());
					canvas.save();
					canvas.restore();
				}
				return overlay;
			}
		}).doOnError(new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				if (HttpConfig.DEV_MODEL) {
					throwable.printStackTrace();
				}
			}
		})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (HttpConfig.DEV_MODEL) {
							throwable.printStackTrace();
						}
					}
				})
				.doOnNext(new Action1<Bitmap>() {
					@Override
					public void call(Bitmap bitmap) {
						if (bitmap != null) {
							addScreenFrame(bitmap);
						}
					}
				})

				.subscribe();

	}

	/**
	 * Supplies overlay frames for each capture; a null or empty list leaves the plain cropped
	 * screenshot.
	 */
	protected abstract Observable<List<Bitmap>> createFrameObservable();

	/**
	 * Five ticks 400 ms apart, starting at once and ending at 1600 ms, each enable the cache and
	 * capture a frame. The dialog opens immediately and frames are added only while it shows;
	 * completion destroys the cache and signals the end.
	 */
	private void startScreenShot() {

		Observable.interval(0, 400, TimeUnit.MILLISECONDS)
				.take(5)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<Long, Long>() {
					@Override
					public Long call(Long aLong) {
						rootView.setDrawingCacheEnabled(true);
						return null;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<Long>() {
					@Override
					public void call(Long ii) {
						captureScreen();
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						rootView.setDrawingCacheEnabled(false);
						if (HttpConfig.DEV_MODEL) {
							throwable.printStackTrace();
						}
						finishScreenShot();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						rootView.destroyDrawingCache();
						finishScreenShot();
					}
				})
				.subscribe();
		showScreenShotDialog();
	}

	ShareScreenshotDialog screenShotDialog = null;

	/**
	 * One dialog is kept; reopening clears its earlier frames.
	 */
	private void showScreenShotDialog() {
		if (screenShotDialog == null) {
			screenShotDialog = new ShareScreenshotDialog(this);
			screenShotDialog.setCanceledOnTouchOutside(true);
			screenShotDialog.setCancelable(true);
			screenShotDialog.setShareCallBack(new ShareScreenshotDialog.ShareCallback() {
				@Override
				public void onShareScreenShot(boolean albumDown, int what, String url, String imgPath) {
					shareScreenShot(albumDown, what, url, imgPath, roomInfo.anchor.uid);
				}
			});

		} else {
			screenShotDialog.clearShowInfo();
		}
		if (!screenShotDialog.isShowing()) {
			EventReport.onEvent(this, "screen_shots");
			screenShotDialog.show();
		}
	}

	private void addScreenFrame(Bitmap bitmap) {
		if (screenShotDialog != null && !isFinishing() && screenShotDialog.isShowing()) {
			screenShotDialog.addFrame(bitmap);
		}
	}

	/**
	 * Tells the dialog the frames are done 400 ms after the call, and only if it is still showing.
	 */
	private void finishScreenShot() {
		Observable.timer(400, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						if (screenShotDialog != null && !isFinishing() && screenShotDialog.isShowing()) {
							screenShotDialog.onFrameAddDone();
						}
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						if (HttpConfig.DEV_MODEL) {
							throwable.printStackTrace();
						}
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {

					}
				})
				.subscribe();
	}

	protected void hideFollowBtn() {
		if (userInfoBlackView != null) {
			userInfoBlackView.hideFollowBtn();
		}
	}

	/**
	 * While time and shares remain, shows progress and the countdown, total_dur minus current_dur:
	 * 600 and 150 give 450, shown as 07:30. A running countdown is resynced to the new value;
	 * otherwise one starts.
	 */
	protected void updateRedpacketShare(RedpacketShareStatus shareStatus) {

		if (shareStatus != null) {
			if (shareStatus.current_dur < shareStatus.total_dur &&
					shareStatus.current_share_cnt < shareStatus.total_share_cnt) {
				if (shareRedpacketView.getVisibility() != View.VISIBLE) {
					shareRedpacketView.setVisibility(View.VISIBLE);
				}

				int countdown = shareStatus.total_dur - shareStatus.current_dur;
				shareProgressText.setText(String.format("%d/%d", shareStatus.current_share_cnt, shareStatus.total_share_cnt));
				timeProgressText.setText(formatDuration(countdown));
				if (redpacketCountdown < 0) {
					startCountdown(countdown);
				} else {
					redpacketCountdown = countdown;
				}

			} else {
				shareRedpacketView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hours appear only when positive: 3725 gives 1:02:05, and 450 gives 07:30.
	 */
	private String formatDuration(int second) {
		int hour = second / 60 / 60;
		int minute = second / 60 % 60;
		int second2 = second % 60;
		String hourStr = hour > 0 ? hour + ":" : "";
		return hourStr + String.format("%02d", minute) + ":" + String.format("%02d", second2);
	}

	/**
	 * Cancels any old Timer, then ticks every second after one second. The decrement runs on the
	 * Timer thread and the label update on the main thread; once below zero the countdown stops.
	 */
	private void startCountdown(int countdown) {
		redpacketCountdown = countdown;
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		if (countdownTask == null) {
			countdownTask = new TimerTask() {
				@Override
				public void run() {
					redpacketCountdown -= 1;
					Observable.just("")
							.observeOn(AndroidSchedulers.mainThread())
							.doOnNext(new Action1<String>() {
								@Override
								public void call(String aLong) {
									if (redpacketCountdown >= 0) {
										timeProgressText.setText(formatDuration(redpacketCountdown));
									} else {
										stopRedpacketCountdown();
									}

								}
							})
							.doOnError(new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
									if (HttpConfig.DEV_MODEL) {
										throwable.printStackTrace();
									}
								}
							})
							.doOnCompleted(new Action0() {
								@Override
								public void call() {

								}
							})
							.subscribe();
				}
			};
		}
		countdownTimer.schedule(countdownTask, 1000, 1000);
	}

	/**
	 * Hides the view, marks no countdown with -1 and cancels the Timer and its task.
	 */
	private void stopRedpacketCountdown() {
		shareRedpacketView.setVisibility(View.GONE);
		redpacketCountdown = -1;
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	/**
	 * Built once; the positive button does nothing itself and the negative opens sharing. The
	 * message is rebuilt with the total each time it is shown.
	 */
	private void showShareRedpacketDialog(int total) {
		if (sharePacketDialog == null) {
			sharePacketDialog = new ConfirmDialog(this);
			sharePacketDialog.setMessage("");
			sharePacketDialog.setPositiveButton(getResources().getStringArray(R.array.brivarix_share_packet_pop_option)[0], new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			sharePacketDialog.setNegativeButton(getResources().getStringArray(R.array.brivarix_share_packet_pop_option)[1], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShareDialog();
				}
			});
		}
		if (!sharePacketDialog.isShowing() && !isFinishing()) {
			sharePacketDialog.setMessage(String.format(getResources().getString(R.string.brivarix_live_redpacket_dialoginfo), total));
			sharePacketDialog.show();
		}
	}

	/**
	 * Switches to another room: reloads the local user and starts a fresh join. Only the join,
	 * level and header are updated here; the IM room, notices and monster state are set up in
	 * setRoomInfo.
	 */
	protected void onRoomChanged(SimpleRoomInfo room) {
		roomInfo = room;
		localUser = LocalUser.getLocalUser();
		resetJoinState();
		joinChatRoomIfNeeded();
		anchorLevel = room.level;
		if (room != null) {
			userInfoBlackView.setUserInfo(room.anchor, room.online, room.rid);
		}
	}

	/**
	 * Current room; null until setRoomInfo or onRoomChanged, and several handlers skip their work
	 * while it is null.
	 */
	protected SimpleRoomInfo roomInfo;

	public abstract void onLivePause();

	public abstract void onLiveResume();

	/**
	 * Holds the activity weakly so delayed notices and retries do not keep it alive; messages for
	 * a collected activity are dropped.
	 */
	private static class ActivityHandler extends Handler {

		private WeakReference<BaseLiveActivity> activityRef;

		public ActivityHandler(BaseLiveActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseLiveActivity activity = activityRef.get();
			if (activity != null) {
				activity.dispatchMessage(msg);
			}
		}
	}
}
