/*
 * Runs the viewer side of a live room: it reads the room extras from the intent, builds the player
 * and the room views, checks login, then picks a start path from the network state and joins the
 * room over HTTP. The join response is kept in joinRoomResp, where dispatchJoinRoom picks the
 * stream, starts any mic connection and schedules the join banner, the option button and the
 * follow timer. A main-handler timeout, chat-room system messages and many RxBus events then drive
 * pause, resume, stop, mic state, follow prompts, balance, guides and reports. playExtras,
 * joinRoomResp, connectMic and lastClickTime are shared by most methods, and onDestroy cancels any
 * pending mic request, closes the mic, releases the player and leaves the room.
 */
package cn.brivarix.live.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.liveroom.BaseLiveActivity;
import cn.brivarix.live.activity.liveroom.PlayExitActivity;
import cn.brivarix.live.api.LiveLogin;
import cn.brivarix.live.bean.ConnectInfo;
import cn.brivarix.live.bean.ConnectMicStatus;
import cn.brivarix.live.bean.DynamicDeteleBean;
import cn.brivarix.live.bean.IndicatorItem;
import cn.brivarix.live.bean.LivePlayExtras;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.LuckyGiftBean;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.SimpleRoomInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.nim.NimGrabRedpacket;
import cn.brivarix.live.bean.nim.NimMsg;
import cn.brivarix.live.bean.nim.NimMsgCommonSpeaker;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.nim.NimMsgGiftSpeaker;
import cn.brivarix.live.bean.nim.NimMsgJoinRoom;
import cn.brivarix.live.bean.nim.NimMsgLiveStop;
import cn.brivarix.live.bean.req.PlayMonitorReq;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ApplyImageResp;
import cn.brivarix.live.bean.resp.ConnectMic;
import cn.brivarix.live.bean.resp.JoinRoomResp;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.base.FollowStatusResp;
import cn.brivarix.live.constants.ConnectMicState;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.constants.NetworkStatus;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.CacheActivityManager;
import cn.brivarix.live.manager.DeepLinkDispatcher;
import cn.brivarix.live.manager.RoomLinkParams;
import cn.brivarix.live.ui.dialog.ConnectMicOptionDialog;
import cn.brivarix.live.ui.dialog.FollowDialog;
import cn.brivarix.live.ui.dialog.LiveTaskDialog;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.gift.SendGiftPopup;
import cn.brivarix.live.ui.gift.base.BasePopupWindow;
import cn.brivarix.live.ui.widget.FreeGiftView;
import cn.brivarix.live.player.Player;
import cn.brivarix.live.player.impl.PlayerImpl;
import cn.brivarix.live.listener.PlayActivityListener;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.IntentCacheData;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.LiveFollowPopUtils;
import cn.brivarix.live.util.LiveShare;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.NetworkUtil;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.img.BitmapUtils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.network.HttpUtils;
import cn.brivarix.live.util.oss.OssService;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.ksyun.media.player.KSYTextureView;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Viewer activity built on the base live screen; it also receives gift and red-packet actions from
 * the gift popup and the popup's show and hide changes.
 */
public class PlayActivity extends BaseLiveActivity implements
		SendGiftPopup.OnSendGiftListener, BasePopupWindow.OnShowStatusChangeListener {

	/**
	 * Wall-clock milliseconds recorded by queryRecentContacts2 right after player.onRelease
	 * returns without throwing.
	 */
	public long lastReleaseTime;
	protected FreeGiftView freeGiftView;
	protected View liveTaskRedPoint;
	private ImageView micIcon;
	private Player player;
	private KSYTextureView videoView;
	private FrameLayout loadingLayout;
	private View loadingCircle;
	private Button sendGiftButton2;
	private SendGiftPopup giftPanel;
	private LivePlayExtras playExtras;
	private View liveTaskView;
	private ImageView blurImage;
	private TextView loadingText;
	private TextView remindText;
	private FollowDialog followDialog;

	private ConnectMicOptionDialog connectMicDialog;
	private ConfirmDialog netErrorDialog;
	ConfirmDialog exitDialog = null;
	private LiveFollowPopUtils followPopUtils;

	private boolean initialJoin = true;
	/**
	 * Set by a join response with pause == 1 or a livePause system message; while true,
	 * toggleScreen skips the stream-error dialog when the 12 s timeout fires.
	 */
	private boolean paused = false;
	/**
	 * Becomes true once onNewIntent runs; it makes joinChatRoomIfNeeded and showP2PList skip the
	 * extras address stream, and makes dispatchJoinRoom call setupStream.
	 */
	private boolean fromNewIntent = false;
	/**
	 * Latest join response, with rid overwritten by the requested room id; it is null before a
	 * join completes and after showGuide2 has left the room.
	 */
	public JoinRoomResp joinRoomResp;
	private boolean reservedFlag = false;
	LiveTaskDialog giftTipDialog;

	/**
	 * Extras go under the key that fetchAnchorNetid reads back, so both must change together.
	 */
	public static Intent getStartActIntent(Context context, LivePlayExtras extras) {
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("LIVE_PLAY_EXTRAS", extras);
		return intent;
	}

	/**
	 * Same intent plus a boolean flag stored under its own key.
	 */
	public static Intent getStartActIntent(Context context, LivePlayExtras extras, boolean exitToHome) {
		Intent intent = getStartActIntent(context, extras);
		intent.putExtra("LIVE_ROOM_EIXT_TO_HOME_ACTIVITY", exitToHome);
		return intent;
	}

	/**
	 * Handles main-handler codes. Code 0 is the stream timeout posted by clearUserScroll 12 s
	 * after setup, code 2 a network re-check, and code 4 the delayed join step posted by
	 * dispatchJoinRoom one second after a logged-in user joins.
	 */
	@Override
	protected void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		Logger.i("handleMessage: " + msg.what);
		switch (msg.what) {
			case 0:
				// Still not playing after the 12 s window, so the error dialog path runs and a
				// timeout monitor report is sent; if playback started, the loading layer is hidden
				// instead.
				if (!player.isPlaying()) {
					toggleScreen();
					player.playMonitorReq(PlayMonitorReq.PLAY_MONITOR_TYPE.TIME_OUT);
				} else {
					toggleSpeakerBar(false);
				}
				break;
			case 2:
				networkStatusTip(NetworkUtil.getNetworkState(mContext));
				// Re-posts itself, so once started the check repeats every 3600000 ms, one hour.
				mainHandler.sendEmptyMessageDelayed(2, 3600000L);
				break;
			case 4:
				registerChatRoom();
				if (liveTaskView != null) {
					liveTaskView.setVisibility(View.VISIBLE);
				}
				// Code 4 is posted only from dispatchJoinRoom after joinRoomResp is set, so the
				// response fields are available here.
				if (joinRoomResp.pick_dia_display == 1) {
					freeGiftView.setShowInfo(joinRoomResp.pick_dia_status);
				}
				if (joinRoomResp.share_redpack_status != null) {
					updateRedpacketShare(joinRoomResp.share_redpack_status);
				}
				break;
		}
	}

	/**
	 * Ensures the join banner and local join line appear once per room; onNewIntent clears it when
	 * the room changes.
	 */
	private boolean joinMessageSent = false;

	/**
	 * Logged-in, non-visitor users only. The flag is set only after the messages are shown, so if
	 * building them throws, the exception is swallowed and a later call can try again.
	 */
	private void registerChatRoom() {
		if (!LocalUser.notLoginOrVisitor() && !joinMessageSent) {
			try {
				if (joinRoomResp != null) {
					int level = joinRoomResp.level;
					User u = LocalUser.getLocalUser();
					cn.brivarix.live.bean.Message msg = cn.brivarix.live.bean.Message.getCommonMessage(u.uid, u.nickname, "点亮了爱心");
					msg.level = level;
					msg.subType = 2;
					addMsgtoView(msg);
					// The server level is written into the local user object before the join
					// message is built from it, so the banner carries the room-specific level.
					u.level = level;
					NimMsgJoinRoom joinMessage = NimMsgJoinRoom.getNimJoinMesssage(u, joinRoomResp.jointype, joinRoomResp.style, "进入了房间");
					joinMessage.join_tagurl = joinRoomResp.join_tagurl;
					showJoinRoom(joinMessage);
					joinMessageSent = true;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Without a join response the room is joined again with connectMic true, which makes
	 * dispatchJoinRoom call setupStream even when the extras carry an address; otherwise the
	 * current stream is reloaded.
	 */
	@Override
	protected void onContinueLive() {
		Logger.i("onContinueVideoBtnClick");
		if (joinRoomResp == null) {
			//重新请求链接
			joinRoom(true);
			initialJoin = false;
		} else {
			onLiveResume();
		}
	}

	@Override
	protected void onStopLive() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancels in-flight requests tagged with the same tag that showGuide2 and loginInfoChanged
		// use for their leave calls.
		HttpUtils.cancelRequest("LEAVE_ROOM");
		IntentCacheData.isPlayActivityRunning = true;
		CacheActivityManager.getAppManager().finishActivity(PlayActivity.class, this);
		// Extras must be read first, because the view setup in joinChatRoom reads
		// playExtras.mRoomId and playExtras.head.
		if (!fetchAnchorNetid()) {
			return;
		}
		// Creates the player and binds the views; it runs before the login check, so the layout is
		// ready even when resetJoinState finishes the activity.
		joinChatRoom();
		LiveShare.setCuurentRoomId(playExtras.mRoomId);

		EventReport.onEvent(this, "act_play");
		// With no local user this opens login and finishes, so nothing below may run.
		if (!resetJoinState()) {
			return;
		}
		joinChatRoomIfNeeded();
		followPopUtils = new LiveFollowPopUtils(playExtras.mRoomId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		fromNewIntent = true;
		setIntent(intent);
		setSecondScreen(false);
		pauseDanmaku();
		// Leaves any active mic connection before the room changes, because connectMic still refers to the
		// old room.
		closeConnectMic(connectMic);
		rotateArrow(false);
		if (playOptionLayout != null) {
			playOptionLayout.setVisibility(View.GONE);
		}

		// With the PlayerImpl player, the current room is left and a fresh activity is launched
		// with the new extras after existing instances are finished.
		if (player instanceof PlayerImpl) {
			if (fetchAnchorNetid()) {
				showGuide2();
				CacheActivityManager.getAppManager().finishActivity(PlayActivity.class);
				AppUtils.launchApp(mContext, getStartActIntent(mContext, playExtras));
			}
		} else {
			if (playExtras != null) {
				NIMWarpper.leftChatRoom(playExtras.mRoomId);
			}
			// The other path rejoins in place, but only when no room is joined yet or the
			// requested room differs from the joined one.
			if (fetchAnchorNetid() && (joinRoomResp == null || (joinRoomResp.rid != playExtras.mRoomId))) {
				if (playExtras.mRoomId <= 0) {
					AppUtils.launchApp(this, MainActivity.getStartActIntent(this, 0));
					this.finish();
				} else {
					LiveShare.setCuurentRoomId(playExtras.mRoomId);
					joinMessageSent = false;
					dismissDialogs();
					// The old channel, stream and chat list are cleared before the rejoin, so
					// nothing from the previous room plays or shows in the new one.
					player.resetChannel(playExtras.mRoomId);
					player.stopStream();
					clearMessages();

					EventReport.onEvent(this, "act_play");
					if (!resetJoinState()) {
						return;
					}
					redpacketManager.onPause();
					// Clearing the response keeps methods that test joinRoomResp from using the
					// old room until the new join arrives.
					joinRoomResp = null;
					joinChatRoomIfNeeded();
					followPopUtils = new LiveFollowPopUtils(playExtras.mRoomId);
					if (followDialog != null) {
						followDialog = null;
					}
				}
			}
		}
	}

	/**
	 * Chooses the start path from NetworkUtil.getNetState: 1 shows an error toast and finishes, 2
	 * shows the continue dialog, 3 joins, and any other value does nothing.
	 */
	private void joinChatRoomIfNeeded() {
		/**获取网络状态，如果是非Wifi网络，直播需要提示用户当前网络不是Wifi网络，是否需要继续观看*/
		final int status = NetworkUtil.getNetState();
		Logger.i("INetStatus:" + status);
		switch (status) {
			case 1:
				ToastUtils.showShort(R.string.brivarix_network_error);
				finish();
				break;
			case 2:
				showContinueDialog(1, isNetErrorDialogShowing());
				break;
			case 3:
				// On first launch with an address in the extras, showP2PList starts that stream
				// before joining; dispatchJoinRoom then leaves it in place, because it calls
				// setupStream only for a new intent, a forced rejoin or an empty address.
				if (!TextUtils.isEmpty(playExtras.address) && !fromNewIntent) {
					showP2PList();
					break;
				}
				joinRoom(false);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The PlayerImpl player is told it is in the foreground; onPause tells it the opposite.
		if (player instanceof PlayerImpl) {
			((PlayerImpl) player).runInForeground();
		} else {
			boolean first = isSecondScreen();
			// Screen layout is reapplied only while a mic connection of mic_type 0 is in progress.
			if (micConnecting && connectMic != null && connectMic.mic_type == 0) {
				onScreenSwitch(first);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player instanceof PlayerImpl) {
			((PlayerImpl) player).runInBackground();
		}
	}

	/**
	 * When initDanmaku is true, the option layout is toggled and the mic icon shows whether a
	 * request is pending; otherwise the button opens sharing.
	 */
	@Override
	protected void onOptionClick(View v) {
		boolean first = initDanmaku();
		if (first) {
			int visibility = playOptionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			playOptionLayout.setVisibility(visibility);
			// lastClickTime holds the anchor uid after a successful mic request and -1 after a
			// cancel or close, so equality means a request is still pending.
			int res = lastClickTime == ((User) roomInfo.anchor).uid ? R.drawable.icon_live_connect_mic : R.drawable.icon_live_connect_mic_nobody;
			micIcon.setImageResource(res);
		} else {
			showShareDialog();
		}
	}

	/**
	 * Share, chat input, mic request and the task dialog; chat and tasks send visitors and
	 * logged-out users to the login page first.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.iv_share) {
			showShareDialog();
		} else if (id == R.id.iv_msg) {
			if (LocalUser.notLoginOrVisitor()) {
				LiveLogin.startLoginPage(this);
				return;
			}
			showChatInput();
		} else if (id == R.id.iv_connect_mic) {
			resetLiveState();
		} else if (id == R.id.rl_livetask) {
			if (LocalUser.notLoginOrVisitor()) {
				LiveLogin.startLoginPage(this);
				return;
			}
			EventReport.onEvent(this, "live_daily_task");
			isMonsterPrehandle();
			// Opening the task dialog clears the red dot that onTaskFinished sets.
			liveTaskRedPoint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onLiveAreaClick() {
		super.onLiveAreaClick();
		if (playOptionLayout.getVisibility() == View.VISIBLE) {
			playOptionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the click parameter with value 1 to the float button's target and opens it in the
	 * web page.
	 */
	@Override
	protected void onFloatClick() {
		EventReport.onEvent(this, "live_float_btnclick");
		String url = BaseLiveActivity.appendClickParam(joinRoomResp.floatbtn.target, 1);
		Logger.i("onClickFloatView" + url);
		AppUtils.launchApp(this, WebActivity.getStartIntent(mContext, url));
	}

	/**
	 * A broadcast click is ignored while the local user is on the mic; another user's mic
	 * connection is closed before navigating away.
	 */
	@Override
	protected void onSpeakerClick(NimMsgGift nimMsgGift) {
		Logger.i("onClickCommonSpeaker");
		if (nimMsgGift != null) {
			if (connectMic != null) {
				if (LocalUser.isLocal(connectMic.uid)) {
					return;
				}
				closeConnectMic(connectMic);
			}

			if (nimMsgGift instanceof NimMsgCommonSpeaker) {
				NimMsgCommonSpeaker commonSpeaker = (NimMsgCommonSpeaker) nimMsgGift;
				if (!TextUtils.isEmpty(commonSpeaker.target)) {
					String target = commonSpeaker.target;
					// Targets with the app scheme go to the deep-link dispatcher; any other
					// non-empty target opens in the web page.
					if (target.startsWith("brivarix://")) {
						EventReport.onEvent(this, "act_gift_broadcast_click");
						DeepLinkDispatcher.dispatchEvent(this, Uri.parse(target));
					} else {
						AppUtils.launchApp(mContext, WebActivity.getStartIntent(mContext, target));
					}
				}
			} else if (nimMsgGift instanceof NimMsgGiftSpeaker) {
				NimMsgGiftSpeaker speaker = (NimMsgGiftSpeaker) nimMsgGift;
				// A gift broadcast from the current room does nothing; one from another room
				// relaunches this activity with that room.
				if (playExtras.mRoomId != speaker.rid) {
					EventReport.onEvent(this, "act_gift_broadcast_click");
					LivePlayExtras extras = new LivePlayExtras(speaker.thead, speaker.rid);
					AppUtils.launchApp(this, getStartActIntent(mContext, extras));
				}
			}
		}
	}

	/**
	 * Jumps to another room from a bus event, with the same mic rule as onSpeakerClick; the same
	 * room id does nothing.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_JMP_ROOM")
			}
	)
	public void onJmpRoom(RoomLinkParams params) {
		Logger.i("onJmpRoom");
		if (playExtras.mRoomId != params.roomId) {
			if (connectMic != null) {
				if (LocalUser.isLocal(connectMic.uid)) {
					return;
				}
				closeConnectMic(connectMic);
			}
			LivePlayExtras extras = new LivePlayExtras(params.head, params.roomId);
			AppUtils.launchApp(this, getStartActIntent(mContext, extras));
		}
	}

	/**
	 * Order matters: the player must exist before unregisterChatRoom hands it the video view, and
	 * blurImage must be bound before initGiftLayout loads into it.
	 */
	private void joinChatRoom() {
		initListeners();
		unregisterChatRoom();
		initGiftLayout();
		initOperateViews();
		initInputListeners();
	}

	/**
	 * With no local user and a positive room id, the room is stored so it can be reopened after
	 * login; the login page then opens and this activity finishes, returning false.
	 */
	private boolean resetJoinState() {
		Logger.i("checkLocalUserState");
		/**检测登录状态*/
		if (LocalUser.getLocalUser() == null) {
			if (playExtras.mRoomId > 0) {
				IntentCacheData.openRoomFlag = IntentCacheData.NextFlag.play;
				IntentCacheData.openRoomId = playExtras.mRoomId;
			}
			LiveLogin.startLoginPage(this);
			finish();
			return false;
		}
		LiveLogin.closeLoginPage();
		return true;
	}

	@Override
	protected boolean initRxBus() {
		return true;
	}

	/**
	 * Binds the video and loading views, gives the video view and room id to the player, and shows
	 * the loading layer until playback starts.
	 */
	private void unregisterChatRoom() {
		if (findViewById(R.id.vs_king_play_view) != null) {
			findViewById(R.id.vs_king_play_view).setVisibility(View.VISIBLE);
		}
		videoView = (KSYTextureView) findViewById(R.id.video_view);
		player.setConfig(videoView, playExtras.mRoomId);
		loadingLayout = (FrameLayout) findViewById(R.id.play_loading);
		loadingCircle = findViewById(R.id.ll_loading_circle);
		toggleSpeakerBar(true);
		blurImage = (ImageView) findViewById(R.id.iv_blur);
		loadingText = (TextView) findViewById(R.id.tv_loading);

		incomeText.setVisibility(View.GONE);
		remindText = (TextView) livePage.findViewById(R.id.tv_remind);
		micIcon = (ImageView) livePage.findViewById(R.id.iv_connect_mic);
		findPagerViews();
	}

	/**
	 * Sets the option button's look: the fold icon with rotateAngle 180 when initDanmaku is true,
	 * otherwise the share icon with -1. dispatchJoinRoom calls it again because the result also
	 * depends on joinRoomResp.
	 */
	private void findPagerViews() {
		boolean first = initDanmaku();
		if (optionButton != null) {
			if (first) {
				optionButton.setImageResource(R.drawable.brivarix_selector_fold);
				rotateAngle = 180.0F;
				rotateArrow(false);
			} else {
				rotateAngle = -1.0F;
				optionButton.setImageResource(R.drawable.brivarix_selector_share);
			}
		}
	}

	/**
	 * && binds tighter than ||, so the right side is true when either the extras or the join
	 * response has isconnect 1, and only if initLiveViews is nonzero.
	 */
	private boolean initDanmaku() {
		return initLiveViews() == 0 ? false : ((playExtras != null) && playExtras.isconnect == 1 || (joinRoomResp != null) && joinRoomResp.isconnect == 1);
	}

	private void initListeners() {
		// Replaces the player each time, so joinChatRoom must run before anything that uses it.
		player = new PlayerImpl(this);
		player.setLoadingListener(new PlayActivityListener(this));
	}

	private void onJoinRoomResp(JoinRoomResp joinRoomResp) {
	}

	private int initLiveViews() {
		return 0;
	}

	public void loadingStart() {
		Logger.d("CONN_MIC", "LoadingStart...");
		toggleSpeakerBar(true);
	}

	/**
	 * Playback started: loading and the remind text are hidden, the guide starts, the pending 12 s
	 * timeout is removed, and an open stream-error dialog is closed.
	 */
	public void loadingEnd() {
		Logger.d("CONN_MIC", "LoadingEnd...");
		toggleSpeakerBar(false);
		showGuide();
		setLiveUiVisible(false);
		if (mainHandler != null) {
			mainHandler.removeMessages(0);
		}

		if (isNetErrorDialogShowing()) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
		}
	}

	/**
	 * Marks the mic as CONNECTED and shows the mic panel; the audio view shows when connectMic is
	 * null or its mic_type is not 0.
	 */
	public void loadingConnectMicStart() {
		Logger.d("CONN_MIC", "LoadingConnectMicStart...");
		connectState = ConnectMicState.CONNECTED;
		micPanelView.setVisibility(View.VISIBLE);

		if (connectMic == null || connectMic.mic_type != 0) {
			micAudioView.setVisibility(View.VISIBLE);
		}
		if (connectMic != null) {
			showMicUi(connectMic);
		}

		// For a mic user other than the local user, that user's follow info is fetched for the
		// level icon; otherwise the local user's own level is used.
		if (playExtras.connectMicUid > 0 && playExtras.connectMicUid != LocalUser.getLocalUser().uid) {
			initMsgList();
		} else {
			updateLevelIcon(LocalUser.getLocalUser().level, LocalUser.getLocalUser().auth, LocalUser.getLocalUser().tagurl);
		}
	}

	public void loadingConnectMicEnd() {
		Logger.d("CONN_MIC", "LoadingConnectMicEnd...");
		showMicPlaying(connectMic);
	}

	/**
	 * Fetches the mic user's follow status; a null response or a failure changes nothing.
	 */
	private void initMsgList() {
		NetWorkWarpper.getFollowStatus(playExtras.connectMicUid, new HttpHandler<FollowStatusResp>() {
			@Override
			public void onSuccess(ServerTip t, FollowStatusResp response) {
				if (response != null) {
					updateLevelIcon(response.level, response.auth, response.tagurl);
					// connectMic is built here only if no mic connection exists yet. Otherwise only the
					// status and nick are refreshed.
					if (connectMic == null) {
						connectMic = new ConnectMic();
						connectMic.nick = response.nick;
						connectMic.head = response.head;
						connectMic.status = response.status;
						connectMic.uid = playExtras.connectMicUid;
						showMicPlaying(connectMic);
					} else {
						connectMic.status = response.status;
						connectMic.nick = response.nick;
					}
				}
			}

			@Override
			public void onFailure(ServerTip t) {
			}


		});
	}

	/**
	 * Clicks on the loading layer go to this activity's onClick.
	 */
	private void initOperateViews() {
		loadingLayout.setOnClickListener(this);
	}

	/**
	 * The free-gift and task views are registered with the pager's ignore list, and the task view
	 * opens the task dialog from onClick.
	 */
	private void initInputListeners() {
		viewPager.setVisibility(View.VISIBLE);
		sendGiftButton2 = (Button) livePage.findViewById(R.id.btn_send_gift);
		freeGiftView = (FreeGiftView) findViewById(R.id.fgv_freegift);
		liveTaskView = findViewById(R.id.rl_livetask);
		liveTaskRedPoint = findViewById(R.id.iv_livetask_redpoint);
		liveTaskView.setOnClickListener(this);
		if (viewPager != null) {
			viewPager.addIgnoreTouchView(freeGiftView);
			viewPager.addIgnoreTouchView(liveTaskView);
		}
	}

	/**
	 * Both overlay views are scrolled by the same x offset as the indicator so they move with the
	 * pages.
	 */
	@Override
	public void indicatorScroll(int value) {
		super.indicatorScroll(value);
		liveTaskView.scrollTo(value, 0);
		freeGiftView.scrollTo(value, 0);
	}

	/**
	 * Reads the extras again on each call, so after setIntent in onNewIntent playExtras holds the
	 * new room. A missing extra or a room id of zero or less shows a toast, finishes, and returns
	 * false so callers stop.
	 */
	private boolean fetchAnchorNetid() {
		/**检测参数合法性，如果参数错误直接退出*/
		playExtras = (LivePlayExtras) getIntent().getParcelableExtra("LIVE_PLAY_EXTRAS");
		if (playExtras == null || playExtras.mRoomId <= 0) {
			ToastUtils.showShort(R.string.brivarix_paramer_error);
			finish();
			return false;
		}
		return true;
	}

	/**
	 * An empty address is a fatal parameter error. On a new intent the stream is left to the join
	 * response, so only the join runs.
	 */
	private void showP2PList() {
		Logger.i("initVideo");
		if (!TextUtils.isEmpty(playExtras.address)) {
			if (!fromNewIntent) {
				player.setMainStream(playExtras.address);
				// Starts the 12 s timeout for the address stream just set.
				clearUserScroll();
			}
			joinRoom(false);
		} else {
			ToastUtils.showShort(mContext, "Params Error 2002");
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Loads the anchor head as a blurred background while the stream loads; an empty head leaves
	 * the image unset.
	 */
	private void initGiftLayout() {
		if (!TextUtils.isEmpty(playExtras.head)) {
			getImageLoader().loadBlurImage(blurImage, playExtras.head, R.dimen.brivarix_px_110_w750, R.dimen.brivarix_px_110_w750);
		}
	}

	private void toggleSpeakerBar(boolean loading) {
		Logger.i("loading: " + loading);
		// A paused room never shows the loading layer, whatever the caller asked for.
		if (joinRoomResp != null && joinRoomResp.pause == 1) {
			loading = false;
		}
		if (loading) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}

		// During a mic connection, the loading layer is sized as a fixed box at the bottom right,
		// lifted by a bottom margin, when the second screen is active; otherwise it fills the
		// parent. reportWithScreenshot uses the same three dimensions to place the mic frame.
		if (micConnecting && connectMic != null) {
			if (isSecondScreen()) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						DensityUtil.getSize(R.dimen.brivarix_px_282_w750), DensityUtil.getSize(R.dimen.brivarix_px_493_w750));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.bottomMargin = DensityUtil.getSize(R.dimen.brivarix_px_153_w750);
				loadingLayout.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				loadingLayout.setLayoutParams(layoutParams);
			}
			loadingLayout.requestLayout();
		}
	}

	/**
	 * Shows or hides the remind text; an exception, such as remindText not being bound, is logged
	 * instead of thrown.
	 */
	private void setLiveUiVisible(boolean flag) {
		Logger.i("setRemind:" + flag);
		try {
			if (!flag) {
				remindText.setVisibility(View.GONE);
			} else {
				remindText.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Runs from the 12 s timeout; nothing happens while paused or while a confirm dialog is
	 * showing.
	 */
	private void toggleScreen() {
		if (!paused) {
			Logger.i("connectRetry");
			if (isConfirmShowing()) {
				return;
			}
			refreshUserLevel();
		}
	}

	/**
	 * Builds the dialog if needed, then shows it unless it is already showing or the activity is
	 * finishing.
	 */
	private void refreshUserLevel() {
		Logger.i("showNetErrorDlg");
		sendChatMessage();
		if (isNetErrorDialogShowing() || isFinishing()) {
			return;
		}
		netErrorDialog.show();
	}

	private boolean isNetErrorDialogShowing() {
		Logger.i("isNetErrorDlgShowing");
		return netErrorDialog != null && netErrorDialog.isShowing();
	}

	/**
	 * Builds the stream-error dialog once. The positive button closes the room, and the negative
	 * one retries setupStream with the current response, which arms the 12 s timeout again.
	 */
	private void sendChatMessage() {
		Logger.i("initNetErrorDlg");
		if (netErrorDialog == null) {
			netErrorDialog = new ConfirmDialog(mContext);
			netErrorDialog.setMessage(R.string.brivarix_live_error_get_rmtp);
			netErrorDialog.setPositiveButton(R.string.brivarix_ok_text, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					netErrorDialog.dismiss();
					finish();
				}
			});
			netErrorDialog.setNegativeButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					netErrorDialog.dismiss();
					ToastUtils.showShort(mContext, R.string.brivarix_live_reconnecting);
					setupStream(joinRoomResp);
				}
			});
		}
	}

	/**
	 * Chooses the main stream. With initLiveViews == 1, stream_id is used and connectMic is prepared from
	 * pull_stream. Otherwise flag selects the source: 0 is rtmp, 1 is flv, 2 is hls. An empty URL
	 * sets nothing. Always re-arms the 12 s timeout.
	 */
	private void setupStream(JoinRoomResp joinRoomResp) {
		if (joinRoomResp == null) {
			Logger.i("joinRoomResp is null");
			return;
		}
		if (fromNewIntent) {
			onJoinRoomResp(joinRoomResp);
		}
		clearUserScroll();
		if (initLiveViews() == 1) {
			player.setMainStream(joinRoomResp.stream_id);
			if (!TextUtils.isEmpty(joinRoomResp.pull_stream)) {
				connectMic = new ConnectMic();
				connectMic.pull_stream = joinRoomResp.pull_stream;
				connectMic.uid = joinRoomResp.pull_uid;
				connectMic.mic_type = joinRoomResp.mic_type;
			}
		} else if (joinRoomResp.flag == 0) {
			if (!TextUtils.isEmpty(joinRoomResp.rtmp)) {
				player.setMainStream(joinRoomResp.rtmp);
			}
		} else if (joinRoomResp.flag == 1) {
			if (!TextUtils.isEmpty(joinRoomResp.flv)) {
				player.setMainStream(joinRoomResp.flv);
			}
		} else if (joinRoomResp.flag == 2) {
			if (!TextUtils.isEmpty(joinRoomResp.hls)) {
				player.setMainStream(joinRoomResp.hls);
			}
		}
	}

	/**
	 * The parameter shadows the connectMic field and only forces setupStream in dispatchJoinRoom.
	 * The stored location is sent only while the location setting is on, which defaults to true;
	 * otherwise an empty address is sent.
	 */
	private void joinRoom(final boolean connectMic) {
		String address = SPConfigUtil.loadBoolean("SP_SETTING_LOCATION_SWITCH", true) ? SPConfigUtil.load("SP_LOCATION") : "";
		NetWorkWarpper.joinRoom(playExtras.mRoomId, address, "JOIN_ROOM",
				new HttpHandler<JoinRoomResp>() {
					@Override
					public void onSuccess(ServerTip t, JoinRoomResp response) {
						// A null response or a failed request ends the activity. Visitors get
						// visitor credentials from the response, and an open gift panel is pointed
						// at the new anchor.
						if (response != null) {
							anchorNetid = response.anchor.tnetid;
							if (LocalUser.notLoginOrVisitor()) {
								LocalUser.setVisitorLocalUser(response.vnetid, response.vnettoken);
							}
							if (giftPanel != null) {
								giftPanel.refreshUid(((User) response.anchor).uid);
							}
							dispatchJoinRoom(response, connectMic);
							showGiftPanels(response.gift_panel);
						} else {
							ToastUtils.showShort(mContext, "JoinRoom Failed...");
							finish();
						}
					}

					@Override
					public void onFailure(ServerTip t) {
						super.onFailure(t);
						finish();
					}
				});
	}

	/**
	 * A response with stop == 1 opens the exit screen with the anchor and count and finishes;
	 * otherwise the room state is applied.
	 */
	private void dispatchJoinRoom(final JoinRoomResp response, boolean connectMic) {
		Logger.i("dispatchJoinRoom");
		if (response.stop == 1) {
			mContext.startActivity(PlayExitActivity.getStartActIntent(mContext, response.anchor, response.cnt));
			finish();
		} else {
			if (response.pause == 1) {
				toggleSpeakerBar(false);
				setLiveUiVisible(true);
				paused = true;
			}
			// The room id is forced to the requested id, so onNewIntent's rid comparison and the
			// leave calls in showGuide2 use the room the viewer asked for.
			response.rid = playExtras.mRoomId;
			setRoomInfo((SimpleRoomInfo) response);
			joinRoomResp = response;
			// The mic fields are copied into the extras, and the mic-start block below and
			// loadingConnectMicStart read them from there.
			playExtras.connectMicUid = response.pull_uid;
			playExtras.connectMicStream = response.pull_stream;
			playExtras.connectMicType = response.mic_type;
			// Example: a first launch whose extras carry an address, without a forced rejoin,
			// skips this, so the stream from showP2PList keeps playing.
			if (fromNewIntent || connectMic || playExtras == null || TextUtils.isEmpty(playExtras.address)) {
				setupStream(response);
			}
			// A mic connection exists when the response names a positive uid and a non-empty
			// stream; screen_mode 1 opens it with the panel view, and for mic_type 0 also switches
			// the screen.
			if (playExtras.connectMicUid > 0 && StringUtils.isNotEmpty(playExtras.connectMicStream)) {
				this.connectMic = new ConnectMic();
				this.connectMic.uid = playExtras.connectMicUid;
				this.connectMic.pull_stream = playExtras.connectMicStream;
				this.connectMic.mic_type = playExtras.connectMicType;
				startConnectMic(this.connectMic, joinRoomResp.screen_mode == 1);
				if ((joinRoomResp.screen_mode == 1) && (joinRoomResp.mic_type == 0)) {
					onScreenSwitch(true);
				}
			}
			if (joinRoomResp.screen_mode == 1) {
				setSecondScreen(true);
			}
			showFloatButton(response.floatbtn);
			loadBlurBackground(response.cue_card_info);
			findPagerViews();
			// The join banner is delayed one second through handler code 4 and is skipped for
			// visitors.
			if (!LocalUser.notLoginOrVisitor()) {
				mainHandler.sendEmptyMessageDelayed(4, 1000L);
			}
			if (joinRoomResp != null && joinRoomResp.anchor != null) {
				/**判断主播是否被关注，如果没有被关注，开始计时*/
				if (!joinRoomResp.anchor.hasfollow()) {
					// The follow timer runs only when the anchor is not followed yet;
					// updateFollowState cancels it once a follow arrives.
					followPopUtils.startTimer();
				}
			}
		}
	}

	/**
	 * The card info is JSON parsed into an IndicatorItem whose image is shown; empty or
	 * unparseable input shows nothing.
	 */
	private void loadBlurBackground(String cue_card_info) {
		if (!StringUtils.isEmpty(cue_card_info)) {
			IndicatorItem item = JsonUtils.parseObject(cue_card_info, IndicatorItem.class);
			if (item != null) {
				showIndicator(item.img);
			}
		}
	}

	/**
	 * Any pending code 0 is removed before a new one is posted, so only one 12 s timeout is
	 * pending and each stream setup restarts the window.
	 */
	private void clearUserScroll() {
		Logger.i("timeOutExit");
		mainHandler.removeMessages(0);
		mainHandler.sendEmptyMessageDelayed(0, 12000L);
	}

	/**
	 * Without room info or an anchor, only a toast is shown. The panel is built once for the
	 * anchor uid and measured with unspecified specs before its first show, then opened at the
	 * bottom of the operate layout.
	 */
	private void refreshUnreadBadge() {
		if (roomInfo == null || roomInfo.anchor == null) {
			ToastUtils.showShort(mContext, R.string.brivarix_parser_error);
			return;
		}
		if (giftPanel == null) {
			giftPanel = new SendGiftPopup(mContext, ((User) roomInfo.anchor).uid);
			giftPanel.addOnShowStatusChangeListener(this);
			giftPanel.setOnSendGiftListener(this);
			giftPanel.getContentView().measure(
					View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
		}

		if (!giftPanel.isShowing() && !isFinishing()) {
			giftPanel.showAtLocation(operateLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * If the gift panel was hidden for text input, its input state is reset and the operate layout
	 * stays hidden.
	 */
	@Override
	protected void toggleChatInput(boolean hidden) {
		super.toggleChatInput(hidden);
		if (giftPanel != null && giftPanel.getHideState()) {
			giftPanel.hideInputState(false);
			operateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles system messages only. The subtype is used as an index into MsgSys, so a value
	 * outside the enum's range is ignored.
	 */
	@Override
	public void handleMessage(String trigger, NimMsg nimMessage) {
		super.handleMessage(trigger, nimMessage);
		if (nimMessage != null && nimMessage.isSysMsg()) {
			if (nimMessage.subtype >= 0 && nimMessage.subtype < NimMsg.MsgSys.values().length) {
				NimMsg.MsgSys subType = NimMsg.MsgSys.values()[nimMessage.subtype];
				NimMsgLiveStop livestop;
				switch (subType) {
					case livePause:
						showPauseNotice(nimMessage);
						paused = true;
						return;
					case liveResume:
						showResumeNotice(nimMessage);
						return;
					case liveAnchorOffline:
						showOfflineNotice(nimMessage);
						return;
					case liveAnchorReconn:
						showReconnectNotice(nimMessage);
						return;
					case liveStop:
						// The stop notice is parsed from the raw trigger JSON, because
						// NimMsgLiveStop carries the count shown on the exit screen.
						livestop = JsonUtils.parseObject(trigger, NimMsgLiveStop.class);
						if (livestop != null) {
							onLiveStopped(livestop);
						}
						return;
					default:
						Logger.i("" + nimMessage.subtype);
						return;
				}
			}
		}
	}

	/**
	 * No network pauses and shows a toast, mobile pauses and asks whether to continue, and wifi
	 * reloads the stream if a room is joined.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {@Tag("EVENT_NETSTATUS_CHANGE")}
	)
	public void networkStatusTip(NetworkStatus status) {
		Logger.i("NetWorkStatusReceiver:" + status);
		switch (status) {
			case none:
				onLivePause();
				ToastUtils.showShort(R.string.brivarix_live_error_notify);
				return;
			case mobile:
				onLivePause();
				showContinueDialog(1, isNetErrorDialogShowing());
				return;
			case wifi:
				onLiveResume();
				return;
			default:
				return;
		}
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {@Tag("EVENT_MSG_LIVECHAT")}
	)
	public void onChatMsgShow(cn.brivarix.live.bean.Message msg) {
		User user = LocalUser.getLocalUser();
		if (user != null && msg.uid != user.uid) {
			msg.subType = 3;
			addMsgtoView(msg);
		}
	}

	/**
	 * When the popup closes, the message list and the operate bar are shown again.
	 */
	@Override
	public void onShowChange(PopupWindow popupWindow, boolean isShowing) {
		if (!isShowing) {
			setMsgHidden(false);
			setOperateHidden(false);
		}
	}

	/**
	 * Back shows the exit confirmation instead of finishing at once.
	 */
	@Override
	public void onBackPressed() {
		refreshMessageLogo();
	}

	/**
	 * 按返回键提示弹框
	 */
	private void refreshMessageLogo() {
		// hideMessageLogo creates the dialog when it is missing, so exitDialog is set before the
		// checks below.
		if (exitDialog == null) {
			hideMessageLogo();
		}
		if (exitDialog.isShowing() || isFinishing()) {
			return;
		}
		exitDialog.show();
	}

	/**
	 * Builds the exit confirmation once; its confirm button runs the exit path and finishes.
	 */
	private void hideMessageLogo() {
		if (exitDialog == null) {
			exitDialog = new ConfirmDialog(this);
			exitDialog.setMessage("确认退出直播吗？");
			exitDialog.setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onExitClick();
					exitDialog.dismiss();
					EventReport.onEvent(PlayActivity.this, "live_close", "观众");
					HttpUtils.cancelRequest("JOIN_ROOM");
					finish();
				}
			});
		}
	}

	/**
	 * Exceptions from the release are printed, so onDestroy continues with leaving the room and
	 * closing dialogs.
	 */
	private void queryRecentContacts2() {
		Logger.i("onRelease");
		try {
			player.onRelease();
			lastReleaseTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Order matters here: a pending mic request is cancelled and the mic closed while roomInfo
		// and joinRoomResp still exist, then the player is released and the room left, since
		// showGuide2 clears joinRoomResp.
		pauseDanmaku();
		closeConnectMic(connectMic);
		queryRecentContacts2();
		showGuide2();
		LiveShare.setCuurentRoomId(0);
		if (giftPanel != null) {
			giftPanel.dismiss();
			giftPanel = null;
		}
		if (isNetErrorDialogShowing()) {
			netErrorDialog.dismiss();
			netErrorDialog = null;
		}
		dismissConfirmDialog();
		initialJoin = true;
		IntentCacheData.isPlayActivityRunning = false;
	}

	/**
	 * Visitors leave with their visitor netid and token and have their visitor info saved; other
	 * users leave with their session. Clearing joinRoomResp afterwards makes a second call send
	 * nothing.
	 */
	private void showGuide2() {
		if (joinRoomResp != null) {
			if (LocalUser.notLoginOrVisitor()) {
				User user = LocalUser.getLocalUser();
				NetWorkWarpper.leaveRoom(user.netid, user.nettoken, joinRoomResp.rid, "LEAVE_ROOM", null);
				LocalUser.saveVisitroInfo();
			} else {
				NetWorkWarpper.leaveRoom(joinRoomResp.rid, "LEAVE_ROOM", null);
			}
		}
		joinRoomResp = null;
	}

	/**
	 * Reloads only after a join, so a network or resume event before the response arrives does
	 * nothing.
	 */
	@Override
	public void onLiveResume() {
		if (joinRoomResp != null) {
			Logger.i("mVideoPlayer mJoinRoomResp");
			player.reload();
		}
	}

	@Override
	public void onLivePause() {
		player.onPause();
	}

	/**
	 * Adds the notice as a system line with subType 3, then reloads the stream.
	 */
	private void showResumeNotice(NimMsg imMessage) {
		Logger.i(imMessage.msg);
		cn.brivarix.live.bean.Message msg = cn.brivarix.live.bean.Message.getCommonMessage("系统公告", imMessage.msg);
		msg.subType = 3;
		addMsgtoView(msg);
		onLiveResume();
	}

	/**
	 * Adds the notice the same way, then pauses the player.
	 */
	private void showPauseNotice(NimMsg imMessage) {
		Logger.i(imMessage.msg);
		cn.brivarix.live.bean.Message msg = cn.brivarix.live.bean.Message.getCommonMessage("系统公告", imMessage.msg);
		msg.subType = 3;
		addMsgtoView(msg);
		onLivePause();
	}

	/**
	 * The exit screen opens only when the anchor is known; the activity finishes either way.
	 */
	private void onLiveStopped(NimMsgLiveStop imMessage) {
		ToastUtils.showLong(mContext, imMessage.msg);
		if (roomInfo.anchor != null) {
			startActivity(PlayExitActivity.getStartActIntent(mContext, roomInfo.anchor, imMessage.cnt));
		}
		finish();
	}

	private void showReconnectNotice(NimMsg imMessage) {
		cn.brivarix.live.bean.Message msg = cn.brivarix.live.bean.Message.getCommonMessage("系统公告", imMessage.msg);
		msg.subType = 3;
		addMsgtoView(msg);
	}

	private void showOfflineNotice(NimMsg imMessage) {
		cn.brivarix.live.bean.Message msg = cn.brivarix.live.bean.Message.getCommonMessage("系统公告", imMessage.msg);
		msg.subType = 3;
		addMsgtoView(msg);
	}

	@Override
	protected void onExitClick() {
		EventReport.onEvent(this, "live_close", "观众");
		HttpUtils.cancelRequest("JOIN_ROOM");
		finish();
	}


	@Override
	protected void onGiftClick() {
		refreshUnreadBadge();
		EventReport.onEvent(this, "live_open_gift_pop");
	}

	@Override
	protected int getLiveMode() {
		return 1;
	}

	@Override
	public void onSendGift(NimMsgGift gift) {
		addGift(gift);
	}

	/**
	 * Opens the red-packet sender for this room and closes an open gift panel.
	 */
	@Override
	public void onSendRedpacket() {
		openSendRedPacket(playExtras.mRoomId, false);
		//隐藏礼物面板
		if (giftPanel != null && giftPanel.isShowing()) {
			giftPanel.dismiss();
		}
	}

	/**
	 * The message list is hidden while the input dialog shows and shown again when it hides.
	 */
	@Override
	public void onShowInputDialog(boolean hide) {
		setMsgHidden(!hide);
	}

	/**
	 * The red dot appears only while the task entry is visible, which handler code 4 arranges
	 * after the join.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = @Tag("EVENT_LIVEROOM_QUEST_COMPLETED")
	)
	public void onTaskFinished(String tip) {
		if (liveTaskView != null && liveTaskRedPoint != null && liveTaskView.getVisibility() == View.VISIBLE) {
			liveTaskRedPoint.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(tip)) {
				ToastUtils.showShort(tip);
			}
		}
	}

	/**
	 * Sets silenced for a bus message whose uid differs from the local user's; with no local user,
	 * nothing changes.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_DISABLE_CHAT")
			}
	)
	public void updateDisableChatState(cn.brivarix.live.bean.Message message) {
		User user = LocalUser.getLocalUser();
		if (user != null && message.uid != user.uid) {
			silenced = true;
		}
	}

	/**
	 * Clears silenced and adds the message under the same uid check as above.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_ENABLE_CHAT")
			}
	)
	public void updateEnableChatState(cn.brivarix.live.bean.Message message) {
		User user = LocalUser.getLocalUser();
		if (user != null && message.uid != user.uid) {
			silenced = false;
			addMsgtoView(message);
		}
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_BACK_P2P_MSG_DIALOG")
			}
	)
	public void getMessage(Integer msgId) {
		dismissP2PDetail();
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_IMAGE_DOWNLOAD_STATE_CHANGE")
			}
	)
	public void popDetailMesssage(RecentContactAndSessionInfo contact) {
		showP2PDetail(contact);
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_BACK_LIVEHELPER_DIALOG")
			}
	)
	public void hideLiveHelper(Integer uid) {
		dismissLiveHelper();
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_SHOW_LIVEHELPER_DIALOG")
			}
	)
	public void popLiveHelperDialog(NickInfo nickInfo) {
		showLiveHelper(nickInfo);
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_HIDE_KEYBOARD")
			}
	)
	public void msgHideKeyboard(Integer uid) {
		hideP2PSoftInput();
	}

	/**
	 * Shows the message logo only when the unread count is 0; other counts do nothing.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_HOME_MESSAGE")
			}
	)
	public void mailMessageReceive(Integer unreadCount) {
		switch (unreadCount) {
			case 0:
				showMessageLogo();
				break;
			default:
				break;
		}
	}

	/**
	 * A positive balance is stored directly; zero or a negative value triggers a profile refetch
	 * in hideGuide.
	 */
	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {@Tag("EVENT_REFRESH_BALANCE")}
	)
	public void onBalanceChange(Integer balance) {
		if (balance > 0) {
			updateBalance(balance);
		} else {
			hideGuide();
		}
	}

	/**
	 * No thread is given, so this handler uses the bus default. Events about the current mic user
	 * are not handled; a follow of the anchor cancels the follow timer and closes an open follow
	 * dialog as followed.
	 */
	@Subscribe
	public void updateFollowState(LivePlayFollows livePlayFollows) {
		if (livePlayFollows == null || playExtras == null || playExtras.connectMicUid != livePlayFollows.uid) {
			//普通关注
			if (livePlayFollows != null && roomInfo != null && ((User) roomInfo.anchor).uid == livePlayFollows.uid && livePlayFollows.hasFollow) {
				if (followPopUtils != null) {
					followPopUtils.cancelTimerTask();
				}
				if (followDialog != null && followDialog.isShowing()) {
					followDialog.setFollowed(true);
					followDialog.dismiss();
				}
			} else if (playExtras == null) {
				Logger.e("CONN_MIC", "updateFollowState()   mLivePlayExtras is null  ");
			}
		}

	}

	/**
	 * A negative balance leaves the stored value but still saves the user; an open gift panel gets
	 * the value passed in.
	 */
	@Override
	public void updateBalance(int balance) {
		LocalUser localUser = LocalUser.getLocalUser();
		if (balance >= 0) {
			localUser.balance = balance;
		}
		localUser.save();
		if (giftPanel == null || isFinishing()) {
			return;
		}
		giftPanel.refreshBalance(balance);
	}

	/**
	 * Refetches the local profile. Name, head, sex and balance are copied only when the returned
	 * balance is zero or more, then the panel is refreshed and onLiveReady runs.
	 */
	private void hideGuide() {
		User user = LocalUser.getLocalUser();
		if (user == null) {
			return;
		}
		NetWorkWarpper.getUserInfoPage(user.uid, new HttpHandler<User>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ServerTip t, User response) {
				LocalUser localUser = LocalUser.getLocalUser();
				if (response.balance >= 0) {
					localUser.nickname = response.nickname;
					localUser.head = response.head;
					localUser.sex = response.sex;
					localUser.balance = response.balance;
				}
				localUser.save();
				if (giftPanel != null && !isFinishing()) {
					giftPanel.refreshBalance(response.balance);
				}
				onLiveReady();
			}

			@Override
			public void onFailure(ServerTip t) {
				super.onFailure(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Resumes the guide after the last saved step: 0 goes to 1, 1 to 3, 3 to 5, and 5 ends it; any
	 * other value starts at 1. Example: a saved 3 posts code 5 after 5 s, which shows the share
	 * tip.
	 */
	@Override
	public void showGuide() {
		int value = SPConfigUtil.loadIntValue("SP_GUIDE_LIVE");
		int nextMsg = 0;
		switch (value) {
			case 0:
				nextMsg = 1;
				break;
			case 1:
				nextMsg = 3;
				break;
			case 3:
				nextMsg = 5;
				break;
			case 5:
				nextMsg = -1;
				break;
			default:
				nextMsg = 1;
				break;
		}
		if (nextMsg != -1) {
			guideLiveView.setVisibility(View.VISIBLE);
			guideHandler.sendEmptyMessageDelayed(nextMsg, 5000);
		}
	}

	/**
	 * Odd codes show a tip, save progress and post the hide code 5 s later; even codes hide it and
	 * post the next tip 2 s later, and code 6 closes the guide overlay.
	 */
	Handler guideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					guideGiftText.setVisibility(View.VISIBLE);
					guideViewShark(guideGiftText);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideGiftText.getLayoutParams();
					// The gift tip's right edge is aligned with the gift button's right edge
					// through the left margin.
					int distance = sendGiftButton.getRight() - guideGiftText.getWidth();
					params.leftMargin = distance;
					guideGiftText.setLayoutParams(params);
					guideHandler.sendEmptyMessageDelayed(2, 5000);
					SPConfigUtil.save("SP_GUIDE_LIVE", 1);
					break;
				case 2:
					guideGiftText.setVisibility(View.GONE);
					guideHandler.sendEmptyMessageDelayed(3, 2000);

					break;
				case 3:
					guidePrivateChatText.setVisibility(View.VISIBLE);
					guideViewShark(guidePrivateChatText);
					// The tip is centred over the message layout: with left 40, width 200 and tip
					// width 80, the margin is 40 + 100 - 40 = 100.
					int one_distance = messageLayout.getWidth() / 2;
					int text_center = guidePrivateChatText.getWidth() / 2;
					int real_distance = one_distance - text_center;
					int left_distance = messageLayout.getLeft() + real_distance;
					RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) guidePrivateChatText.getLayoutParams();
					params1.leftMargin = left_distance;
					guidePrivateChatText.setLayoutParams(params1);
					guideHandler.sendEmptyMessageDelayed(4, 5000);
					SPConfigUtil.save("SP_GUIDE_LIVE", 3);
					break;
				case 4:
					guidePrivateChatText.setVisibility(View.GONE);
					guideHandler.sendEmptyMessageDelayed(5, 2000);
					break;
				case 5:
					guideShareText.setVisibility(View.VISIBLE);
					guideViewShark(guideShareText);
					// The share tip is centred over the option layout the same way.
					int left_distance_share = optionLayout.getLeft() + optionLayout.getWidth() / 2 - guideShareText.getWidth() / 2;
					RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) guideShareText.getLayoutParams();
					params2.leftMargin = left_distance_share;
					guideShareText.setLayoutParams(params2);
					guideHandler.sendEmptyMessageDelayed(6, 5000);
					SPConfigUtil.save("SP_GUIDE_LIVE", 5);
					break;
				case 6:
					guideShareText.setVisibility(View.GONE);
					guideLiveView.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_SHOW_BOOM")
			}
	)
	public void onShowBoom(Point point) {
		showBoomEffect(point);
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_LUCKY_GIFT")
			}
	)
	public void onShowLucky(final LuckyGiftBean bean) {
		Observable.timer(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						showLuckyGift(bean);
					}
				})
				.subscribe();
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {
					@Tag("EVENT_MSG_GRABPACKET")
			}
	)
	public void onGrabRedpacket(NimGrabRedpacket nimGrabRedpacket) {
		if (nimGrabRedpacket != null) {
			showGrabRedpacket(nimGrabRedpacket);
		}
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {@Tag("EVENT_NIM_LOGIN_SUCCESS")}
	)
	public void nimLoginSuccess(Integer count) {
		onAudienceCountChanged(count);
	}

	@Subscribe(
			thread = EventThread.MAIN_THREAD,
			tags = {@Tag("EVENT_REFRESH_LIVE_ROOM_BEAT")}
	)
	public void onLiveRoomRefresh(ConnectInfo connectInfo) {
		if (connectInfo != null) {
			if (connectInfo.status == 2) {
				//直播已结束
				ToastUtils.showShort("直播已结束");
				finish();
				pauseDanmaku();
				closeConnectMic(connectMic);
			} else {
				onConnectInfo(connectInfo);
			}
		}
	}

	/**
	 * When the cancelled request belongs to the local user, the pending marker is reset to -1 and
	 * the mic icon switches to its idle image.
	 */
	@Override
	public void connectMicCannelAskMsg(ConnectMicStatus obj) {
		super.connectMicCannelAskMsg(obj);
		if (obj.uid == LocalUser.getLocalUser().uid) {
			lastClickTime = -1;
			int res = R.drawable.icon_live_connect_mic_nobody;
			micIcon.setImageResource(res);
			micIcon.postInvalidate();
		}
	}

	@Override
	protected void startConnectMic(ConnectMic connectMic, boolean showPanelView) {
		super.startConnectMic(connectMic, showPanelView);
	}

	/**
	 * The other user's mic stream stops playing while waiting; the local user's own stream is not
	 * played here.
	 */
	@Override
	protected void showMicWaiting() {
		super.showMicWaiting();
		if (connectMic != null) {
			if (connectMic.uid != LocalUser.getLocalUser().uid) {
				player.closePlayConnectMic(connectMic.pull_stream);
			}
		}
	}

	/**
	 * Plays the other user's pull stream with its mic type; the local user is never played back.
	 */
	@Override
	protected void showMicStart() {
		super.showMicStart();
		if (connectMic != null) {
			if (connectMic.uid != LocalUser.getLocalUser().uid) {
				player.playConnectMic(connectMic.mic_type, connectMic.pull_stream);
			}
		}
	}

	/**
	 * If the mic belongs to the local user, publishing stops, the server is notified only while
	 * micConnecting, an announcement names the anchor and the mic icon resets; otherwise only that
	 * user's stream stops playing.
	 */
	@Override
	protected void closeConnectMic(ConnectMic y) {
		super.closeConnectMic(y);
		if (y != null) {
			try {
				if (y.uid == LocalUser.getLocalUser().uid) {
					player.closePublishConnectMic();
					if (micConnecting) {
						NetWorkWarpper.closeConnectMicUser(y.uid, roomInfo.rid);
						EventReport.onEvent(this, "customer_videochat_close");
					}
					String anchorNick = joinRoomResp.anchor.nickname;
					showAnnouncementText(String.format(getResources().getString(R.string.brivarix_close_connect_mic_msg), anchorNick));
					lastClickTime = -1;
					int res = R.drawable.icon_live_connect_mic_nobody;
					micIcon.setImageResource(res);
					micIcon.postInvalidate();

				} else {
					player.closePlayConnectMic(y.pull_stream);
				}
				micConnecting = false;
				connectMic = null;
			} catch (Throwable e) {
				Logger.e(e);
				// connectMic is cleared even when closing throws, so no dead mic connection is left behind.
				connectMic = null;
			}
		}
	}

	/**
	 * Cancels a still-pending mic request with the server and resets lastClickTime; without room
	 * info or an anchor it does nothing.
	 */
	private void pauseDanmaku() {
		if (roomInfo == null || roomInfo.anchor == null) {
			return;
		}
		if (connectState == ConnectMicState.REQUESTED) {
			NetWorkWarpper.cancelConnectMic(0, roomInfo.rid, ((User) roomInfo.anchor).uid);
			lastClickTime = -1;
		}
	}

	/**
	 * Refuses when the room doesn't support mic connections, repeats the waiting announcement
	 * while a request is pending, and otherwise opens the mic option dialog.
	 */
	protected void resetLiveState() {
		Logger.d("CONN_MIC", "请求连麦...");
		{
			final boolean onlyAnchorOperate = (playExtras != null) && (playExtras.isconnect == 1);
			boolean first = (joinRoomResp != null) && (joinRoomResp.isconnect == 1);

			if (initLiveViews() == 0 || (!onlyAnchorOperate && !first)) {
				ToastUtils.showShort(R.string.brivarix_not_support_feature);
				return;
			}
		}

		if (lastClickTime == ((User) roomInfo.anchor).uid) {
			//已申请，未结束的情况
			showAnnouncement(R.string.brivarix_request_broadcast_waiting);
			Logger.d("CONN_MIC", getString(R.string.brivarix_request_broadcast_waiting));
			return;
		}

		EventReport.onEvent(this, "apply_videochat");
		playOptionLayout.setVisibility(View.GONE);
		rotateArrow(false);
		startRotateAnimation();
	}

	/**
	 * Allowed when anchorLevel is 3 or more or the local user's auth is nonzero. On success the
	 * anchor uid is stored in lastClickTime and the state becomes REQUESTED, which pauseDanmaku
	 * uses to cancel later.
	 */
	private void askConnectMic(int connectMicType, long roomId) {
		if (anchorLevel >= 3 || LocalUser.getLocalUser().auth != 0) {
			NetWorkWarpper.askConnectMic(roomId, connectMicType, new HttpHandler() {

				@Override
				public void onSuccess(ServerTip t, Object response) {
					Logger.d("HttpUtils", "申请连麦 " + t.desc);
					String succString = getString(R.string.brivarix_request_broadcast_success, roomInfo.anchor.nickname);
					showAnnouncementText(succString);
					lastClickTime = ((User) roomInfo.anchor).uid;
					connectState = ConnectMicState.REQUESTED;
				}

				@Override
				public void onFailure(ServerTip t) {
					rotateArrow(false);
					// Three error numbers each show their own announcement; any other error goes
					// to the default failure handling.
					switch (t.errno) {
						case 123:
							String fullString = getString(R.string.brivarix_too_many_connect_mic);
							showAnnouncementText(fullString);
							break;
						case 124:
							showAnnouncement(R.string.brivarix_request_broadcast_fail);
							break;
						case 125:
							String cannotString = getString(R.string.brivarix_cannot_connect_mic);
							showAnnouncementText(cannotString);
							break;
						default:
							super.onFailure(t);
							break;
					}
				}
			});
		} else {
			ToastUtils.showShort(R.string.brivarix_request_broadcast_no_permissions);
		}
	}

	@Subscribe(
			tags = {
					@Tag("EVENT_LIVE_BRING_WEB_FRONT")
			},
			thread = EventThread.MAIN_THREAD
	)
	public void enableCloseIcon(Boolean enable) {
		if (enable != null) {
			setMonsterPanelFront(enable);
		}
	}

	/**
	 * Grabs the video frame and scales it to the screen width: a 720-pixel frame on a 1080-pixel
	 * screen scales by 1.5. An empty list is emitted when no frame is available or initLiveViews
	 * returns 1.
	 */
	@Override
	protected Observable<List<Bitmap>> createFrameObservable() {
		return Observable
				.create(new Observable.OnSubscribe<List<Bitmap>>() {
					@Override
					public void call(Subscriber<? super List<Bitmap>> subscriber) {
						List<Bitmap> bitmaps = new ArrayList<Bitmap>();
						if (initLiveViews() != 1) {
							Bitmap bitmap = videoView.getScreenShot();
							if (bitmap == null) {
								subscriber.onNext(bitmaps);
								return;
							}
							int bitWidth = bitmap.getWidth();
							float sscale = 1.0f * MainApplication.mScreenWidth / bitWidth;
							Bitmap scale = BitmapUtils.bitmapSetSize(bitmap, sscale);
							bitmaps.add(scale);
						}
						subscriber.onNext(bitmaps);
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
				.subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Builds the task dialog so it can be closed by back or by a touch outside.
	 */
	private void resumeDanmaku() {
		giftTipDialog = new LiveTaskDialog(this);
		giftTipDialog.setCanceledOnTouchOutside(true);
		giftTipDialog.setCancelable(true);
	}

	/**
	 * Builds the dialog once and shows it unless it is already showing or the activity is
	 * finishing.
	 */
	private void isMonsterPrehandle() {
		if (!isFinishing()) {
			if (giftTipDialog == null) {
				resumeDanmaku();
			}
			if (!giftTipDialog.isShowing()) {
				giftTipDialog.show();
			}
		}
	}

	/**
	 * Builds the follow dialog once for the anchor. On dismiss, the follow pop utility is told
	 * whether the anchor was followed, and a 5 s timer closes the dialog if it is still open.
	 */
	private void parseMonsterData() {
		if (joinRoomResp == null || joinRoomResp.anchor == null) {
			return;
		}
		if (followDialog == null) {
			followDialog = new FollowDialog(this, joinRoomResp.anchor, playExtras.mRoomId);
			followDialog.setCanceledOnTouchOutside(true);
			followDialog.setCancelable(true);
			followDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					EventReport.onEvent(mContext, "live_follow_window", "close");
					if (!followDialog.isFollowed()) {
						followPopUtils.cancelFollow();
					} else {
						followPopUtils.resetFollow();
					}
				}
			});
		}
		if (isFinishing() || followDialog.isShowing()) {
			return;
		}
		followDialog.show();
		Observable.timer(5000, TimeUnit.MILLISECONDS)
				.doOnNext(new Action1<Long>() {
					@Override
					public void call(Long aLong) {
						if (followDialog != null && followDialog.isShowing()) {
							followDialog.dismiss();
						}
					}
				})
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
					}
				})
				.subscribe();
	}

	/**
	 * Shown only for the current room's id and after a join response exists; the follow button is
	 * hidden at the same time.
	 */
	@Subscribe(
			tags = {
					@Tag("EVENT_POP_FOLLOW_DIALOG")
			},
			thread = EventThread.MAIN_THREAD
	)
	public void onPopFollow(Long roomid) {
		Logger.i("onPopFollow");
		if (roomid != null && roomid == playExtras.mRoomId && joinRoomResp != null) {
			EventReport.onEvent(this, "live_follow_window", "show");
			parseMonsterData();
			hideFollowBtn();
		}
	}

	/**
	 * Tells the PlayerImpl player that the app is about to return from sharing, before the base
	 * class shares.
	 */
	@Override
	public void share(int type, int friendCircle, long uid) {
		if (player instanceof PlayerImpl) {
			((PlayerImpl) player).setComeBackFromShare();
		}
		super.share(type, friendCircle, uid);
	}

	@Override
	public void shareScreenShot(boolean neterror, int type, String mMessage, String sharetext, long uid) {
		if (player instanceof PlayerImpl) {
			((PlayerImpl) player).setComeBackFromShare();
		}
		super.shareScreenShot(neterror, type, mMessage, sharetext, uid);
	}

	@Subscribe(tags = {@Tag("EVENT_LIVEROOM_REPORT")},
			thread = EventThread.MAIN_THREAD)
	public void reportUser(final DynamicDeteleBean bean) {
		if (bean == null) return;
		rootView.setDrawingCacheEnabled(true);
		reportWithScreenshot(bean);
	}

	/**
	 * Zips a copy of the root view with the video frames. The result has the root view's size,
	 * with the video drawn first, a second frame in the bottom-right mic box, and the UI layer on
	 * top. The drawing cache is released when the chain completes.
	 */
	private void reportWithScreenshot(final DynamicDeteleBean bean) {
		Observable
				.zip(Observable.create(new Observable.OnSubscribe<Bitmap>() {
					@Override
					public void call(Subscriber<? super Bitmap> subscriber) {
						subscriber.onNext(Bitmap.createBitmap(rootView.getDrawingCache()));
					}
				}).subscribeOn(AndroidSchedulers.mainThread()),
						createFrameObservable(),
						new Func2<Bitmap, List<Bitmap>, Bitmap>() {
							@Override
							public Bitmap call(Bitmap bitmap, List<Bitmap> bitmaps) {
								//获取状态栏高度
								Rect frame = new Rect();
								getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
								int statusBarHeight = frame.top;

								int padding = DensityUtil.width();
								int padding1 = DensityUtil.height();

								Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
								if (bitmaps != null && bitmaps.size() > 0) {
									Canvas canvas = new Canvas(newBitmap);
									canvas.drawBitmap(bitmaps.get(0), 0, 0, new Paint());
									if (bitmaps.size() > 1) {
										// The mic box is placed as in toggleSpeakerBar's
										// second-screen layout: its left edge is the box width in
										// from the right of the screen, and its top is the screen
										// height minus the status bar, box height and bottom
										// margin.
										int leftDistance = padding - DensityUtil.getSize(R.dimen.brivarix_px_282_w750);
										int topDistance = padding1 - statusBarHeight - DensityUtil.getSize(R.dimen.brivarix_px_493_w750) - DensityUtil.getSize(R.dimen.brivarix_px_153_w750);
										canvas.drawBitmap(bitmaps.get(1), leftDistance, topDistance, new Paint());
									}
									canvas.drawBitmap(bitmap, 0, 0, new Paint());
									canvas.save();
									canvas.restore();

								} else {
									Canvas canvas = new Canvas(newBitmap);
									canvas.drawBitmap(bitmap, 0, 0, new Paint());
									canvas.save();
									canvas.restore();
								}
								return newBitmap;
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
							uploadReportImage(bean, bitmap);
						}
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						//释放截图资源
						rootView.destroyDrawingCache();
					}
				})
				.subscribe()
		;
	}

	/**
	 * Asks the server for an upload name and URL, then uploads and reports; a refused grant ends
	 * the chain.
	 */
	private void uploadReportImage(final DynamicDeteleBean bean, final Bitmap bitmap) {
		NetWorkWarpper.applyImageUpload(new HttpHandler<ApplyImageResp>() {
			@Override
			public void onSuccess(ServerTip t, ApplyImageResp response) {
				OssService service = new OssService();
				service.setImageData(response);
				uploadAndReport(service, bitmap, response, bean, true);
			}

			@Override
			public void onFailure(ServerTip t) {
				super.onFailure(t);
			}
		});
	}

	/**
	 * Uploads the image to OSS under the granted name, then sends the report with the image URL.
	 * When the report call fails, upload and report both run once more. An upload failure ends the
	 * chain.
	 */
	private void uploadAndReport(final OssService service, final Bitmap bitmap, final ApplyImageResp response, final DynamicDeteleBean bean, final boolean retry) {
		service.asyncPutImageBitmap(bitmap, response.name, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// The reported id is parsed from the bean text, so a non-numeric text throws here.
				NetWorkWarpper.report(Long.parseLong(bean.getText()), bean.getPosition(), response.getUrl(), new HttpHandler() {
					@Override
					public void onSuccess(ServerTip t, Object response) {
						EventReport.onEvent(mContext, "live_report_option_result", "success");
					}

					@Override
					public void onFailure(ServerTip t) {
						EventReport.onEvent(mContext, "live_report_option_result", "fail");
						if (retry) {
							uploadAndReport(service, bitmap, response, bean, false);
						}
					}
				});
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
			}
		});
	}

	@Override
	protected void onScreenSwitch(boolean isSecondScreen) {
		if (connectMic != null) {
		}
	}

	/**
	 * Builds the mic option dialog once. Item 2 does nothing, item 1 asks with type 1, and any
	 * other item asks with type 0.
	 */
	private void startRotateAnimation() {
		if (connectMicDialog == null) {
			connectMicDialog = new ConnectMicOptionDialog(this);
			connectMicDialog.setItems(R.array.brivarix_connect_mic_option, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which != 2) {
						askConnectMic(which == 1 ? 1 : 0, ((User) roomInfo.anchor).uid);
					}
				}
			});
		}
		if (!connectMicDialog.isShowing() && !isFinishing()) {
			connectMicDialog.show();
		}
	}

	@Subscribe(
			tags = {
					@Tag("EVENT_LOGIN_INFO_CHANGE")
			},
			thread = EventThread.MAIN_THREAD
	)
	public void loginInfoChanged(LoginInfo login) {
		NetWorkWarpper.leaveRoom(login.getAccount(), login.getToken(), joinRoomResp.rid, "LEAVE_ROOM", null);
		captureScreen();
	}

	/**
	 * Rejoins with the stored location whatever the location setting is. On success the response
	 * and room info are updated without restarting the stream; a null response finishes the
	 * activity.
	 */
	private void captureScreen() {
		String address = SPConfigUtil.load("SP_LOCATION");
		NetWorkWarpper.joinRoom(playExtras.mRoomId, address, "JOIN_ROOM",
				new HttpHandler<JoinRoomResp>() {
					@Override
					public void onSuccess(ServerTip t, JoinRoomResp response) {
						if (response != null) {
							if (LocalUser.notLoginOrVisitor()) {
								LocalUser.setVisitorLocalUser(response.vnetid, response.vnettoken);
							}
							if (response.anchor != null) {
								anchorNetid = response.anchor.tnetid;
								if (giftPanel != null) {
									giftPanel.refreshUid(((User) response.anchor).uid);
								}
							}
							response.rid = playExtras.mRoomId;
							joinRoomResp = response;
							onRoomChanged((SimpleRoomInfo) joinRoomResp);
							if (!LocalUser.notLoginOrVisitor()) {
							}
						} else {
							ToastUtils.showShort(mContext, "JoinRoom Failed...");
							finish();
						}
					}

					@Override
					public void onFailure(ServerTip t) {
						super.onFailure(t);
					}
				});
	}

}
