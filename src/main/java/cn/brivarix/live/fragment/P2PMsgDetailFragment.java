/*
 * Runs a one-to-one chat screen with a single contact, held in contactInfo. It pages message
 * history out of the NIM message service, shows incoming messages delivered on the RxBus, sends
 * text and images through NIMWarpper, and sends private gifts through a server call before echoing
 * them locally. Each session switch (setArguments, onResume with sharedSessionInfo, or the
 * EVENT_P2P_MSG_INFO_CHANGE event) follows the same order: take the new contact, recompute
 * canSend, redraw the title bar, clear messageCache and the adapter, then load the newest page.
 * History pages, sent messages and received messages all go into P2PMsgDetailAdapter, and each
 * such change schedules a scroll to the newest item through the handler. The static isFullScreen
 * flag switches to an embedded mode where opening the picture or gift panel resizes the root view
 * and unread counts are not cleared.
 */
package cn.brivarix.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.SuperActivity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.GiftPagerAdapter;
import cn.brivarix.live.adapter.P2PMsgDetailAdapter;
import cn.brivarix.live.bean.Gift;
import cn.brivarix.live.bean.GiftConfig;
import cn.brivarix.live.bean.LivePlayFollows;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.nim.NimImageUpdate;
import cn.brivarix.live.bean.nim.NimMsg;
import cn.brivarix.live.bean.nim.NimMsgGift;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.FollowResp;
import cn.brivarix.live.bean.resp.GiftResp;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.database.IMLiveMessage;
import cn.brivarix.live.database.LiveMessageManager;
import cn.brivarix.live.fragment.base.BaseFragment;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.ui.gift.SendGiftPopup.OnSendGiftListener;
import cn.brivarix.live.ui.gift.base.BasePopupWindow.OnShowStatusChangeListener;
import cn.brivarix.live.ui.widget.AutoRecyclerView;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.ui.widget.PopEditText;
import cn.brivarix.live.ui.widget.TitleBar2;
import cn.brivarix.live.ui.widget.WrapHeightViewPager;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.CameraUtils;
import cn.brivarix.live.util.DensityUtil;
import cn.brivarix.live.util.FileUtil;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.P2PMessageHelper;
import cn.brivarix.live.util.SoftInputUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.img.BitmapUtil;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 私聊页面
 */
public class P2PMsgDetailFragment extends BaseFragment implements View.OnClickListener,
    OnSendGiftListener, OnShowStatusChangeListener, PopEditText.OnSoftKeyBoardListener, TitleBar2.TitleBarClickListener {
    /**
     * Lets a host replace what the title bar's left icon does; when no listener is set,
     * onClickLeftIvFir posts EVENT_BACK_P2P_MSG_DIALOG on the bus instead.
     */
    public interface OnBackClickListener {
        void onBackClick();
    }

    // 待在onResume中加载的会话信息
    public static RecentContactAndSessionInfo sharedSessionInfo;
    // 是否全屏模式
    public static boolean isFullScreen = false;

    /**
     * Created once, inside initTitleBar, the first time contactInfo is known; later session
     * switches reuse it and only clear it or refresh its contact.
     */
    private P2PMsgDetailAdapter messageAdapter;
    private AutoRecyclerView messageList;
    private PopEditText inputEdit;
    private Button sendButton;
    private ImageView giftButton;
    /**
     * Set in initData and re-read in onActivityResult if null; loadHistory refuses to query while
     * it is null, and every locally built message uses its uid as the sender.
     */
    private LocalUser localUser;
    /**
     * True when P2PMessageHelper.isMsgCanSend accepts the contact's session info; while false,
     * each text or image send must also pass P2PMessageHelper.sendMessage with the session limit,
     * or it is refused with the over-limit toast.
     */
    private boolean canSend = false;
    /**
     * Current chat partner; its sessionInfo supplies the netid used for sending, history queries
     * and unread clearing, and the uid used for local rows, following and gifts.
     */
    private RecentContactAndSessionInfo contactInfo;

    /**
     * Used only through getChatMessage, which returns the IMLiveMessage row shown for a sent text
     * and for each history entry.
     */
    private LiveMessageManager chatDatabase;

    /**
     * Carries the IMMessage returned by NIMWarpper.chatText or chatImage to the code that builds
     * the matching list row, which attaches it and sets this back to null so the next send cannot
     * pick it up.
     */
    private IMMessage pendingMessage;

    private Button noticeButton;

    private ImageView picButton;
    private ImageView cameraButton;
    private ImageView choosePicButton;

    /**
     * Panel holding the camera and album buttons, toggled by the picture button; it is also closed
     * on keyboard show, popup show, session change and every activity result.
     */
    View picPanel;

    /**
     * File path passed to the camera as EXTRA_OUTPUT when it is launched; onActivityResult sends
     * the image from this same path for request 10001, so it must still hold that value when the
     * result arrives.
     */
    private String cameraImagePath;

    private TitleBar2 titleBar;

    private OnBackClickListener clickListener;

    /**
     * A message with what == 1 means scroll to the newest item. Most callers first remove any
     * pending what == 1 and then post a new one 150 ms later, so a burst of updates within that
     * window ends in a single scroll; exceptions from the scroll are swallowed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                if (msg.what == 1){
                    scrollToLatest();
                }
            }catch (Exception e) {
            }

            super.handleMessage(msg);
        }
    };

    /********************************** 礼物体系变量 **********************************/
    private View followLayout;
    /**
     * Gift panel; toggleGiftPanel opens it, and the keyboard, a popup, the picture button or a
     * session change close it.
     */
    private View giftLayout;
    private Button sendGiftButton;
    private WrapHeightViewPager giftPager;
    private TabLayout giftTabLayout;
    private ImageView rechargeIcon;
    private TextView rechargeText;
    private TextView balanceText;

    /**
     * Built in showGiftConfig once the gift list is available; until then it is null, and both
     * bindGiftListeners and sendSelectedGift read it.
     */
    private GiftPagerAdapter giftPagerAdapter;

    /**
     * Registers for RxBus events here and unregisters only in onDestroy, so the subscribers below
     * keep receiving events while the fragment is paused.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Switches to the contact stored under NICK_INFO and reloads its newest history. It calls
     * initTitleBar before messageAdapter.clear, so the view (messageList) must already exist for
     * initTitleBar to create the adapter.
     */
    @Override
    public void setArguments(Bundle bundle) {
        contactInfo = (RecentContactAndSessionInfo) bundle.getSerializable("NICK_INFO");
        // canSend is recomputed only when sessionInfo exists; otherwise the previous value is
        // kept.
        if (contactInfo.sessionInfo != null){
            canSend = P2PMessageHelper.isMsgCanSend(contactInfo.sessionInfo);
        }
        initTitleBar(titleBar);
        // The cache is emptied before loadHistory so getQueryAnchor builds a fresh anchor instead
        // of paging on from the previous contact's oldest message.
        messageCache.clear();
        messageAdapter.clear();
        loadHistory();
    }

    @Override
    public int getContentResId() {
        return R.layout.brivarix_layout_personal_msg_detail;
    }

    @Override
    public boolean isNeedActionBar() {
        return true;
    }

    /**
     * Binds the input row, picture panel, follow bar and gift panel, then starts the gift list
     * request, whose result fills the gift pager later.
     */
    @Override
    public void initView() {
        messageList  = (AutoRecyclerView) findViewById(R.id.prv_message);
        messageList.setLayoutManager(new LinearLayoutManager(context));

        inputEdit = (PopEditText) findViewById(R.id.et_msg_send);
        inputEdit.setOnSoftKeyBoardListener(this);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        giftButton = (ImageView) findViewById(R.id.btn_gift);

        picButton = (ImageView)findViewById(R.id.btn_pic);
        choosePicButton = (ImageView)findViewById(R.id.iv_choosepic);
        cameraButton = (ImageView)findViewById(R.id.iv_camera);
        picPanel = findViewById(R.id.ll_pic);

        giftButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        choosePicButton.setOnClickListener(this);


        noticeButton = (Button) findViewById(R.id.btn_notice);
        noticeButton.setOnClickListener(this);

        followLayout = findViewById(R.id.notice_layout);
        giftLayout = findViewById(R.id.gift_layout);

        bindGiftViews();
        loadGiftConfig();
    }

    /**
     * Applies a session handed over through the static sharedSessionInfo and nulls it so it is
     * applied only once; unlike setArguments it also passes the new contact to the adapter and
     * resets the full-screen height.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(sharedSessionInfo != null) {
            contactInfo = sharedSessionInfo;
            sharedSessionInfo = null;
            if (contactInfo.sessionInfo != null){
                canSend = P2PMessageHelper.isMsgCanSend(contactInfo.sessionInfo);
            }
            initTitleBar(titleBar);
            messageCache.clear();
            if (messageAdapter != null){
                messageAdapter.refreshContactInfo(contactInfo);
                messageAdapter.clear();
            }
            loadHistory();

            applyDefaultLayoutHeight();
        }
    }

    /**
     * Marks the conversation as read when leaving the screen, except in full-screen mode.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (contactInfo != null && contactInfo.sessionInfo != null && !isFullScreen) {
            // 清除未读数量
            NIMWarpper.clearUnreadCount(contactInfo.sessionInfo.netid);
        }
    }

    /**
     * Configures the title bar for the contact's openType and also does first-time setup that
     * needs contactInfo: it creates the adapter, sets the title to the nickname and shows the
     * follow bar when hasfollow is 0. The first block applies the default title-bar layout, and
     * the openType branches below then override it.
     */
    @Override
    protected void initTitleBar(TitleBar2 titleBar2) {
        super.initTitleBar(titleBar2);

        titleBar = titleBar2;

        if (titleBar2 != null) {
            titleBar.setClickListener(this);
            titleBar.setShowView(6);
            titleBar.setHideView(2);
            titleBar.setShowView(0);

            titleBar.setRightBtnFirBackGround(R.drawable.brivarix_selector_personal_msg_head);
        }

        // openType 2 shows view 2 and puts the close icon on the first right icon, whose click
        // posts the back event only in full-screen mode; openType 1 shows only view 0; any other
        // value keeps the default layout with the profile button.
        if (contactInfo != null && contactInfo.sessionInfo.openType == 2){

            titleBar.setShowView(2);
            titleBar.setHideView(6);
            titleBar.setHideView(0);

            titleBar.setRightIvFirIcon(R.drawable.brivarix_selector_login_close);

        }else if (contactInfo != null && contactInfo.sessionInfo.openType == 1){
            titleBar.setShowView(0);
            titleBar.setHideView(6);
            titleBar.setHideView(2);
        }else if (contactInfo != null) {
            titleBar.setShowView(6);
            titleBar.setHideView(2);
            titleBar.setShowView(0);

            titleBar.setRightBtnFirBackGround(R.drawable.brivarix_selector_personal_msg_head);
        }
        
        if (null != contactInfo) {
            if (null != titleBar2) {
                titleBar2.setTitleText(contactInfo.sessionInfo.nickname);
            }

            // The adapter keeps the localUser and contactInfo of this first call; later contacts
            // reach it only through refreshContactInfo.
            if (null == messageAdapter) {
                messageAdapter = new P2PMsgDetailAdapter(context, localUser, contactInfo);
                messageList.setAdapter(messageAdapter);
            }

            if (contactInfo.sessionInfo.hasfollow == 0) {
                followLayout.setVisibility(View.VISIBLE);
            } else {
                followLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a change of chat partner from the bus. Open panels are closed and the height reset
     * before the title bar and history reload, so the new conversation starts from the default
     * layout.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_P2P_MSG_INFO_CHANGE"))
    public void messageInfoChange(final RecentContactAndSessionInfo contactInfo){
        this.contactInfo = contactInfo;
        if (this.contactInfo.sessionInfo != null){
            canSend = P2PMessageHelper.isMsgCanSend(this.contactInfo.sessionInfo);
        }

        hidePicPanel();
        hideGiftPanel();
        applyDefaultLayoutHeight();

        initTitleBar(titleBar);

        messageCache.clear();
        if (messageAdapter != null){
            messageAdapter.refreshContactInfo(contactInfo);
            messageAdapter.clear();
        }
        loadHistory();
    }

    /********************************** 刷新余额 **********************************/
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_REFRESH_BALANCE"))
    public void onBalanceChange(Integer b) {
        // A non-negative balance is stored on the local user, but only a positive one is shown
        // directly; 0 or a negative value triggers a server refresh. For b = 0 the stored balance
        // becomes 0 and refreshBalance2 then fetches the real value; for b = -1 nothing is stored
        // and only the refresh updates it.
        LocalUser user = LocalUser.getLocalUser();
        if (b >= 0) {
            user.balance = b;
        }
        if (b > 0) {
            try {
                if (balanceText != null){
                    balanceText.setText(String.valueOf(b));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            refreshBalance2();
        }
    }

    /**
     * Fetches the user's page from the server, keeps the returned balance only if it is
     * non-negative, saves the local user, and shows the returned balance in the gift panel.
     */
    private void refreshBalance2(){
        User user = LocalUser.getLocalUser();
        if (user != null) {
            NetWorkWarpper.getUserInfoPage(user.uid, new HttpHandler<User>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(ServerTip tip, User userInfo) {
                    LocalUser localUser = LocalUser.getLocalUser();
                    if (userInfo.balance >= 0) {
                        localUser.balance= userInfo.balance;
                    }
                    localUser.save();
                    try {
                        if (balanceText != null){
                            balanceText.setText(String.valueOf(userInfo.balance));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(ServerTip tip) {
                    super.onFailure(tip);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * Supplies localUser and chatDatabase, which loadHistory, the send methods and historyCallback
     * depend on.
     */
    @Override
    public void initData() {
        localUser = LocalUser.getLocalUser();
        chatDatabase = LiveMessageManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only pull-to-refresh is enabled, and each pull loads the next older page. onRefreshComplete
     * runs right away, while the page itself arrives later through historyCallback.
     */
    @Override
    public void initListener() {
        messageList.setLoadEnable(false);
        messageList.setOnRefreshListener(new LoadListenerHost.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
                messageList.onRefreshComplete();
            }
        });

        // A tap on the input closes the picture and gift panels as the keyboard opens, and queues
        // a scroll to the newest item.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePanelsAndRefresh();
                }
                return false;
            }
        });

        // After each edit exactly one group is visible: the send button while there is text, and
        // the gift and picture buttons while the input is empty.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                    giftButton.setVisibility(View.GONE);
                    picButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.GONE);
                    giftButton.setVisibility(View.VISIBLE);
                    picButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Cids of bus messages already added to the list, used to drop repeat deliveries. Only
     * messages for the current contact are recorded, and the list is not cleared on a session
     * switch.
     */
    private List<String> receivedCids = new ArrayList<>();
    /**
     * Without a logged-in local user this only shows a toast, since history rows need
     * localUser.uid.
     */
    private void loadHistory() {
        if (localUser == null) {
            ToastUtils.showShort(context, R.string.brivarix_user_unlogin);
            return;
        }

        fetchMessages();
    }

    /**
     * Inserts each message at index 0 in turn, which reverses the given list; historyCallback
     * hands it a newest-first list so the page lands in SDK order above the existing rows.
     */
    private void prependMessages(List<IMLiveMessage> msgs) {
        if (msgs == null || msgs.size() <= 0) return;
        for (IMLiveMessage message : msgs) {
            messageAdapter.addData(0, message);
        }
        messageAdapter.notifyDataSetChanged();
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 150);
    }

    /**
     * Does nothing on an empty list; otherwise scrolls to the position equal to the data count.
     */
    private void scrollToLatest() {
        if (messageAdapter.getDataCount() > 0) {
            messageList.scrollToPosition(messageAdapter.getDataCount());
        }
    }

    /**
     * Checks the sending limit, then sends through NIMWarpper.chatText. The row appears only when
     * the SDK reports success, built as an outgoing text (direction 1, subtype 15) stamped with
     * the local time.
     */
    private void sendText(final String msg) {
        Logger.i(contactInfo.sessionInfo.netid);
        if (!canSend && !P2PMessageHelper.sendMessage(contactInfo.sessionInfo.limit)){
            ToastUtils.showShort(R.string.brivarix_p2pchat_over_limit);
            return;
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                IMLiveMessage message = chatDatabase.getChatMessage(localUser.uid,
                    contactInfo.sessionInfo.uid,
                    String.valueOf(System.currentTimeMillis()),
                    1,
                    2,
                    msg,
                    15);

                // pendingMessage holds the IMMessage returned by chatText below; attaching it
                // links the new row to the SDK message.
                if (pendingMessage != null) {
                    message.imMessage = pendingMessage;
                    pendingMessage = null;
                }

                messageAdapter.addData(message);
                messageAdapter.notifyDataSetChanged();

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 150);
            }

            @Override
            public void onFailed(int i) {
                // Error 7101 gets its own toast saying the other user has blocked you; every other
                // failure code and any exception get a generic send-failed toast.
                if (i == 7101) {
                    ToastUtils.showShort("你已被对方拉黑");
                } else {
                    ToastUtils.showShort("发送失败");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showShort("发送失败");
            }
        };

        pendingMessage = NIMWarpper.chatText(contactInfo.sessionInfo.netid, msg, callback);
    }

    /**
     * Unlike sendText, the image row is added right away with the local path as both body and
     * field2, without waiting for the SDK result, because the callback methods do nothing. An
     * empty path shows an error toast instead.
     */
    private void sendImage(String path) {
        if (!canSend && !P2PMessageHelper.sendMessage(contactInfo.sessionInfo.limit)){
            ToastUtils.showShort(R.string.brivarix_p2pchat_over_limit);
            return;
        }

        if (!TextUtils.isEmpty(path)) {
            RequestCallback callback = new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailed(int i) {
                }

                @Override
                public void onException(Throwable throwable) {
                }
            };

            pendingMessage = NIMWarpper.chatImage(contactInfo.sessionInfo.netid, path, callback);
            // Direction 1 marks it outgoing and subtype 16 marks an image, the same values
            // historyCallback gives image messages, so live and loaded rows render alike.
            IMLiveMessage imMessage = new IMLiveMessage(localUser.uid,
                contactInfo.sessionInfo.uid,
                String.valueOf(System.currentTimeMillis()),
                1,
                2,
                1,
                16,
                path);

            imMessage.setField2(path);

            if (pendingMessage != null) {
                imMessage.imMessage = pendingMessage;
                pendingMessage = null;
            }

            messageAdapter.addData(imMessage);
            messageAdapter.notifyDataSetChanged();

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 150);
        } else {
            ToastUtils.showShort(context, R.string.brivarix_error_img_path_exception);
        }
    }

    /**
     * Only adds the gift row locally; the gift itself was already sent by sendPrivateGift. The
     * body is the gift message's toString with subtype 17, the value historyCallback also uses for
     * gifts, and an empty string shows a gift error toast.
     */
    private void sendGiftMessage(NimMsgGift msg) {
        String message = msg.toString();
        if (!TextUtils.isEmpty(message)) {
            IMLiveMessage imMessage = new IMLiveMessage(
                localUser.uid,
                contactInfo.sessionInfo.uid,
                String.valueOf(System.currentTimeMillis()),
                1,
                2,
                0,
                17,
                message);

            messageAdapter.addData(imMessage);
            messageAdapter.notifyDataSetChanged();

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 150);
        } else {
            ToastUtils.showShort(context, R.string.brivarix_p2p_gift_error);
        }
    }

    /**
     * Adds a bus message only if its cid is new and its field1 equals the current contact's netid,
     * then sets its tuid to the contact's uid. Messages for other contacts are skipped, but any
     * new cid still clears the current conversation's unread count outside full-screen mode.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_P2P_MSG_CHAT"))
    public void getMessage(IMLiveMessage message) {
        if (!receivedCids.contains(message.getCid())){
            if (message.getField1().equals(contactInfo.sessionInfo.netid)) {
                message.setTuid(contactInfo.sessionInfo.uid);
                receivedCids.add(message.getCid());
                messageAdapter.addData(message);
                messageAdapter.notifyDataSetChanged();

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 150);
            }

            if (!isFullScreen) {
                try {
                    // 清除未读数量
                    NIMWarpper.clearUnreadCount(contactInfo.sessionInfo.netid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When an image download state changes, finds the rows whose cid equals the update's Uuid and
     * points body at the thumbnail path and field2 at the remote url. The attachment must be an
     * ImageAttachment or the cast fails, and the list is redrawn and scrolled even when no row
     * matches.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("EVENT_IMAGE_DOWNLOAD_STATE_CHANGE"))
    public void refreshMessage(NimImageUpdate nimImageUpdate) {
        List<IMLiveMessage> messageList = messageAdapter.getDataList();
        if (messageList != null && messageList.size() > 0) {
            for (IMLiveMessage message : messageList) {
                if (nimImageUpdate.Uuid.equals(message.getCid())) {
                    String thumbPath = ((ImageAttachment) nimImageUpdate.attachment).getThumbPath();
                    String url = ((ImageAttachment) nimImageUpdate.attachment).getUrl();

                    message.setBody(thumbPath);
                    message.setField2(url);
                }
            }
        }

        messageAdapter.notifyDataSetChanged();
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 150);
    }

    /**
     * Dispatches every click this fragment registers for: send, gift, picture panel, album,
     * camera, follow, recharge and send-gift.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_send) {
            // Empty input shows a toast; otherwise the text is sent and the input cleared, which
            // through the text watcher swaps the send button back for the gift and picture
            // buttons.
            String text = inputEdit.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort(context, R.string.brivarix_act_live_null_msg);
            } else {
                sendText(text);
                inputEdit.setText(null);
            }

        } else if (i == R.id.btn_gift) {
            toggleGiftPanel();

        } else if (i == R.id.btn_pic) {
            // In full-screen mode the picture panel sets the root height: brivarix_px_832_w750
            // while open and brivarix_px_572_w750 when closed. hideGiftPanelQuietly is used here
            // because hideGiftPanel would reset the height to the closed value right after it was
            // raised.
            if (picPanel != null) {
                if (isFullScreen) {
                    RxBus.get().post("EVENT_HIDE_KEYBOARD", 0);
                }

                if (picPanel.getVisibility() == View.VISIBLE) {
                    picPanel.setVisibility(View.GONE);

                    if (isFullScreen) {
                        rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_572_w750);
                        rootView.requestLayout();
                    }
                } else {
                    picPanel.setVisibility(View.VISIBLE);
                    if (isFullScreen) {
                        rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_832_w750);
                        rootView.requestLayout();
                    }

                    hideKeyboard();
                    hideGiftPanelQuietly();
                }

                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 150);
            }

        } else if (i == R.id.iv_choosepic) {
            // Request 10002 is read in onActivityResult as an album pick; errors from starting the
            // picker are ignored.
            try {
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, 10002);
            } catch (Exception e) {
            }

        } else if (i == R.id.iv_camera) {
            // The camera writes to a fresh path from FileUtil.getCameraPath, kept in
            // cameraImagePath for request 10001.
            if (!CameraUtils.cameraCanUse()) {
                ToastUtils.showShort(R.string.brivarix_camera_cannot_be_use);
            } else {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraImagePath = FileUtil.getCameraPath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                    startActivityForResult(cameraIntent, 10001);
                } catch (Exception e) {
                }
            }

        } else if (i == R.id.btn_notice) {
            followUser();

        } else if (i == R.id.tv_recharge_coin || i == R.id.tv_recharge_text || i == R.id.iv_recharge) {
            EventReport.onEvent(context, "live_go_charge_page", "点击充值");
            context.startActivity(RechargeActivity.getStartIntent(context));

        } else if (i == R.id.btn_send_gift) {
            sendSelectedGift(0);
            EventReport.onEvent(getActivity(), "inbox_gift_send");

        } else if (i == R.id.ll_hit) {
        }
    }

    /**
     * On success it hides the follow bar and marks the contact as followed. It then posts
     * EVENT_UP_FOLLOW with the new limit, which this fragment's onFollowChange(User) also receives
     * to recompute canSend, and a LivePlayFollows event, also handled by
     * onFollowChange(LivePlayFollows).
     */
    private void followUser() {
        NetWorkWarpper.follow(contactInfo.sessionInfo.uid, new HttpHandler<FollowResp>() {
            @Override
            public void onSuccess(ServerTip tip, FollowResp followResp) {
                followLayout.setVisibility(View.GONE);
                contactInfo.sessionInfo.hasfollow = 1;

                // The EVENT_UP_FOLLOW post needs followResp.limit, so it happens only when a
                // response body is present.
                if (followResp != null) {
                    User followUser = new User();
                    followUser.uid = contactInfo.sessionInfo.uid;
                    followUser.hasfollow = 1;
                    followUser.limit = followResp.limit;
                    RxBus.get().post("EVENT_UP_FOLLOW", followUser);
                }

                RxBus.get().post(new LivePlayFollows(contactInfo.sessionInfo.uid, true));
            }
        });
    }

    /**
     * When the keyboard opens, a non-empty list is re-laid out and scrolled to the newest item,
     * and both panels are closed, which also restores the default height in full-screen mode.
     */
    @Override
    public void onKeyBoardShow() {
        if (messageAdapter.getDataCount() > 0) {
            messageList.requestLayout();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 150);
        }

        hidePicPanel();
        hideGiftPanel();
    }

    @Override
    public void onKeyBoardHide() {
    }

    public void setOnClickListener(OnBackClickListener listener){
        clickListener = listener;
    }

    /**
     * A listener set through setOnClickListener takes precedence; otherwise the back request goes
     * out on the bus.
     */
    @Override
    public void onClickLeftIvFir() {
        if (clickListener != null){
            clickListener.onBackClick();
        }else {
            RxBus.get().post("EVENT_BACK_P2P_MSG_DIALOG", 0);
        }
    }

    @Override
    public void onClickLeftIvSec() {
    }

    @Override
    public void onClickLeftBtn() {
    }

    @Override
    public void onClickRightIvfir() {
        // Acts only in full-screen mode, where it closes the chat the same way the back icon does
        // when no listener is set.
        if (isFullScreen){
            RxBus.get().post("EVENT_BACK_P2P_MSG_DIALOG", 0);
        }
    }

    @Override
    public void onClickRightIvSec() {
    }

    @Override
    public void onClickRightIvThr() {
    }

    @Override
    public void onClickRightBtnfir() {
        AppUtils.launchApp(context, UserPageActivity.getStartActIntent(context, contactInfo.sessionInfo.uid));
    }

    @Override
    public void onClickRightBtnSec() {
    }

    @Override
    public void onClickTitle() {
    }

    /**
     * When another popup shows, the keyboard and both panels are closed so only the popup stays
     * open.
     */
    @Override
    public void onShowChange(PopupWindow popupWindow, boolean isShow) {
        if (isShow) {
            hidePicPanel();
            hideKeyboard();
            hideGiftPanel();
        }
    }

    @Override
    public void onSendGift(NimMsgGift msg) {
        // 发送礼物
        LocalUser localUser = LocalUser.getLocalUser();
        // Stores the sender level from the gift result on the local user before adding the gift
        // row.
        if (localUser != null) {
            localUser.level = msg.level;
            localUser.save();
        }

        sendGiftMessage(msg);
    }

    @Override
    public void onSendRedpacket() {
        // 不支持发红包
    }

    @Override
    public void onShowInputDialog(boolean isShow) {
    }

    /*************************************** 历史消息 ***************************************/
    private List<IMMessage> messageCache = new ArrayList<>();
    /**
     * Converts one page of NIM history into list rows. The page is prepended to messageCache so
     * the oldest cached message stays at index 0 for the next anchor; a null list changes nothing.
     */
    private RequestCallback<List<IMMessage>> historyCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int i, List<IMMessage> imMessages, Throwable throwable) {
            if (imMessages != null) {
                messageCache.addAll(0, imMessages);
                List<IMLiveMessage> messages = new ArrayList<>(imMessages.size());
                for (IMMessage imMessage : imMessages) {
                    // direction is 1 for outgoing and 0 for incoming messages, the same values the
                    // send paths use for the local user's own rows.
                    int direction = imMessage.getDirect().getValue() == MsgDirectionEnum.Out.ordinal()
                        ? 1 : 0;

                    // Every row starts at subtype 0; the switch below sets 15 for text, 17 for
                    // gift text and 16 for images, and other message types keep 0.
                    IMLiveMessage message = chatDatabase.getChatMessage(
                        localUser.uid,
                        contactInfo.sessionInfo.uid,
                        String.valueOf(imMessage.getTime()),
                        direction,
                        2,
                        imMessage.getContent(),
                        0);

                    message.imMessage = imMessage;

                    switch (imMessage.getMsgType()) {
                        case text: {
                            message.setSubtype(15);

                            // 识别礼物消息
                            try {
                                // A text message counts as a gift when its remote extension holds
                                // a subtype equal to privateGift's ordinal, and its body then
                                // becomes the whole extension as JSON. A missing extension or
                                // subtype throws, is logged, and the message stays plain text.
                                Map<String, Object> infos = imMessage.getRemoteExtension();
                                if ((int)infos.get("subtype") == NimMsg.MsgSys.privateGift.ordinal()) {
                                    message.setSubtype(17);
                                    message.setBody(JsonUtils.toJSONString(infos));
                                }
                            } catch (Throwable e) {
                                Logger.e(e);
                            }

                        } break;

                        case image: {
                            // The shown image falls back from the thumbnail path to the local path
                            // to the remote url, taking the first non-empty one, while field2
                            // keeps the remote url.
                            String thumbPath = ((ImageAttachment) imMessage.getAttachment()).getThumbPath();
                            String url = ((ImageAttachment) imMessage.getAttachment()).getUrl();

                            if (TextUtils.isEmpty(thumbPath)) {
                                thumbPath = ((ImageAttachment) imMessage.getAttachment()).getPath();
                            }

                            if (TextUtils.isEmpty(thumbPath)) {
                                thumbPath = ((ImageAttachment) imMessage.getAttachment()).getUrl();
                            }

                            message.setSubtype(16);
                            message.setBody(thumbPath);
                            message.setField2(url);
                        } break;
                    }

                    message.setCreatetime(imMessage.getTime());
                    // Each row goes to the front, reversing the page, and prependMessages reverses
                    // it again. For a page [A, B, C] this list becomes [C, B, A], and inserting C,
                    // then B, then A at index 0 leaves [A, B, C] above the existing rows.
                    messages.add(0, message);
                }

                prependMessages(messages);
            }
        }
    };

    /**
     * Not reassigned anywhere in this fragment, so history is always paged toward older messages.
     */
    private QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
    /**
     * Asks for up to 20 messages beside the anchor with the ascending flag set; the result goes to
     * historyCallback.
     */
    private void fetchMessages() {
        NIMClient.getService(MsgService.class).queryMessageListEx(getQueryAnchor(), queryDirection, 20, true)
            .setCallback(historyCallback);
    }

    /**
     * With an empty cache the anchor is an empty P2P message for the contact dated ten minutes
     * ahead (now + 600000 ms), so the first query reaches the newest messages, including ones
     * stamped slightly ahead of the local clock.
     */
    private IMMessage getQueryAnchor() {
        IMMessage anchor = null;
        if (messageCache.size() == 0) {
            anchor = MessageBuilder.createEmptyMessage(
                contactInfo.sessionInfo.netid,
                SessionTypeEnum.P2P,
                Calendar.getInstance().getTimeInMillis() + 1000 * 60 * 10);
        } else {
            // Paging moves backwards from the oldest cached message when querying old messages,
            // and forwards from the newest when querying new ones. Each older batch is placed at
            // the front of the cache, so it stays in ascending time order.
            int index = queryDirection == QueryDirectionEnum.QUERY_NEW ? messageCache.size() - 1 : 0;
            anchor = messageCache.get(index);
        }

        return anchor;
    }

    /**
     * Restores the collapsed root height, brivarix_px_572_w750, used when no panel is open in
     * full-screen mode; outside full-screen it does nothing.
     */
    private void applyDefaultLayoutHeight(){
        if (isFullScreen) {
            rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_572_w750);
            rootView.requestLayout();
        }
    }

    /**
     * Closes the picture panel and, in full-screen mode, restores the collapsed height; it does
     * nothing when the panel is already hidden, so callers need not check first.
     */
    private void hidePicPanel(){
        if (picPanel != null && picPanel.getVisibility() == View.VISIBLE) {
            picPanel.setVisibility(View.GONE);

            if (isFullScreen) {
                rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_572_w750);
                rootView.requestLayout();
            }
        }
    }

    private void hideKeyboard(){
        SoftInputUtils.hideSoftInput(getActivity());
    }

    /**
     * Unlike the other callers it does not remove a pending scroll first, so each tap on the input
     * queues its own scroll.
     */
    private void hidePanelsAndRefresh(){
        hidePicPanel();
        hideGiftPanel();
        handler.sendEmptyMessageDelayed(1, 150);
    }

    /**
     * Handles the camera (10001) and album (10002) results by sending the image; other request
     * codes and non-OK results only close the picture panel. localUser is reloaded if missing
     * because sendImage uses its uid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        hidePicPanel();

        if (localUser == null) {
            localUser = LocalUser.getLocalUser();
        }

        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    case 10001: {
                        sendImage(cameraImagePath);
                    } break;

                    case 10002: {
                        if (data != null) {
                            Uri pictureUri = data.getData();
                            // The album returns a content Uri, which BitmapUtil turns into a file
                            // path; a null data Intent sends nothing.
                            sendImage(BitmapUtil.getAlbumPhotoPath(context, pictureUri));
                        }
                    } break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("图片发送出错");
            }
        }
    }

    /************************************** 礼物处理 **************************************/
    private void toggleGiftPanel() {
        // Opens or closes the gift panel, first asking the host on the bus to hide its keyboard in
        // full-screen mode. Opening shows the stored balance when it is non-negative, raises the
        // full-screen root to brivarix_px_1100_w750, hides the keyboard and closes the picture
        // panel directly so no height reset overrides the gift height; closing returns to
        // brivarix_px_572_w750.
        if (isFullScreen) {
            RxBus.get().post("EVENT_HIDE_KEYBOARD", 0);
        }

        if (giftLayout.getVisibility() == View.VISIBLE) {
            giftLayout.setVisibility(View.GONE);

            if (isFullScreen) {
                rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_572_w750);
                rootView.requestLayout();
            }
        } else {
            EventReport.onEvent(getActivity(), "inbox_gift");
            giftLayout.setVisibility(View.VISIBLE);

            if (balanceText != null) {
                int balance = LocalUser.getLocalUser().balance;
                if (balance >= 0) {
                    balanceText.setText(String.valueOf(balance));
                }
            }

            if (isFullScreen) {
                rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_1100_w750);
                rootView.requestLayout();
            }

            hideKeyboard();

            if (picPanel.getVisibility() == View.VISIBLE) {
                picPanel.setVisibility(View.GONE);
            }
        }

        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 150);
    }

    /**
     * Only looks up the gift views; their click listeners are attached in bindGiftListeners once
     * the gift list is shown.
     */
    private void bindGiftViews() {
        sendGiftButton = (Button) findViewById(R.id.btn_send_gift);

        giftPager = (WrapHeightViewPager) findViewById(R.id.viewpager);
        giftTabLayout = (TabLayout) findViewById(R.id.tab);

        rechargeIcon = (ImageView) findViewById(R.id.iv_recharge);
        rechargeText = (TextView) findViewById(R.id.tv_recharge_text);
        balanceText = (TextView) findViewById(R.id.tv_charge_coin);
    }

    private void showGiftConfig(GiftConfig giftConfig) {
        // A null config or empty gift list shows an error toast and leaves the pager without an
        // adapter. When gift_item_conf is present only gifts whose tabid equals private_gift_tab
        // are shown; otherwise all gifts are.
        if (giftConfig == null || giftConfig.gifts == null || giftConfig.gifts.size() == 0) {
            ToastUtils.showShort(context, "读取礼物信息错误");
            return;
        }

        giftPagerAdapter = new GiftPagerAdapter(context, true);
        if (giftConfig.gift_item_conf != null) {
            int giftTab = giftConfig.gift_item_conf.private_gift_tab;
            List<Gift> giftList = new ArrayList<>();
            for (int i = 0; i < giftConfig.gifts.size(); i++) {
                if (giftConfig.gifts.get(i).tabid == giftTab) {
                    giftList.add(giftConfig.gifts.get(i));
                }
            }

            giftPagerAdapter.setDataList(giftList);
        } else {
            giftPagerAdapter.setDataList(giftConfig.gifts);
        }

        giftPager.setAdapter(giftPagerAdapter);
        bindGiftListeners();

        // The tab row is hidden when the full gift list has at most 8 entries; the count uses
        // giftConfig.gifts, not the filtered list, so 10 gifts with 3 in the private tab keep it
        // visible.
        if (giftConfig.gifts.size() <= 8) {
            giftTabLayout.setVisibility(View.GONE);
        }

        giftTabLayout.setupWithViewPager(giftPager);

        if (localUser != null) {
            balanceText.setText(String.valueOf(localUser.balance));
        }
    }

    /**
     * A successful result is saved with saveConfigure before being shown; on failure the config
     * from GiftConfig.get is shown instead, which showGiftConfig rejects with a toast if it is
     * null or empty.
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
            public void onSuccess(ServerTip tip, GiftConfig giftConfig) {
                if (giftConfig == null) return;

                giftConfig.saveConfigure();
                showGiftConfig(giftConfig);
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

                GiftConfig giftConfig = GiftConfig.get();
                showGiftConfig(giftConfig);
            }
        });
    }

    /**
     * Needs giftPagerAdapter, so it runs from showGiftConfig after the adapter exists. The
     * recharge icon, recharge text and balance text all route their clicks to onClick.
     */
    private void bindGiftListeners() {
        sendGiftButton.setOnClickListener(this);
        rechargeIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        balanceText.setOnClickListener(this);

        giftPagerAdapter.setOnSelectedChangeCallback(new GiftPagerAdapter.SelectionListener() {
            @Override
            public void onChange(int pos) {
            }

            @Override
            public void onRedPacket() {
                // 私信礼物不支持红包
            }
        });
    }

    private void sendSelectedGift(final int act) {
        // Sends one of the selected gift to the current contact as a single, non-sequent send;
        // with nothing selected it only shows a toast.
        final Gift gift = giftPagerAdapter.getSelectGift();
        if (gift == null) {
            ToastUtils.showShort(context, "请选择一个礼物");
            return;
        }

        sendPrivateGift(contactInfo.sessionInfo.uid, gift.gid, 1, false);
    }

    private void sendPrivateGift(final long uid, final long gid, final int incr, final boolean sequent) {
        // Once the server accepts the gift, the response drives local state: the gift row is built
        // with the returned total and level, the balance is shown and saved, and the returned
        // limit may unlock text sending.
        NetWorkWarpper.sendPrivateGift(uid, gid, new HttpHandler<GiftResp>() {
            @Override
            public void onSuccess(ServerTip tip, GiftResp giftResp) {
                if (giftResp != null) {
                    Gift gift = giftPagerAdapter.getGiftById(gid);

                    int total = giftResp.total;
                    buildGiftMessage(gift, total, incr, sequent, giftResp.level);

                    int balance = giftResp.balance;
                    balanceText.setText(String.valueOf(balance));

                    localUser.balance = balance;
                    localUser.save();

                    contactInfo.sessionInfo.limit = giftResp.limit;
                    // canSend is re-evaluated only while it is false, so here a gift can unlock
                    // messaging but not lock it again; the toast announces the unlock.
                    if (!canSend){
                        canSend = P2PMessageHelper.isMsgCanSend(contactInfo.sessionInfo);
                        if (canSend){
                            ToastUtils.showShort("您已升到3级，解锁私信权限");
                        }
                    }
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                // errno 104 is the low-balance case and opens the recharge dialog; errno 4 is
                // dropped without a message; anything else goes to the default failure handling.
                if (104 == tip.errno()) {
                    EventReport.onEvent(context, "live_go_charge_page", "送礼余额不足");
                    showRechargeDialog();
                } else if (4 == tip.errno()){
                } else {
                    super.onFailure(tip);
                }
            }
        });
    }

    private void showRechargeDialog() {
        // The cancel text sits on the positive button, which has no listener, and the ok text on
        // the negative button, which opens the recharge screen; tapping outside does not dismiss
        // the dialog.
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(R.string.brivarix_alert_recharge);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.brivarix_cancel_text, null);
        dialog.setNegativeButton(R.string.brivarix_ok_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReport.onEvent(context, "live_go_charge_page", "余额不足");
                AppUtils.launchApp(context, RechargeActivity.getStartIntent(context));
            }
        });

        dialog.show();
    }

    private void buildGiftMessage(Gift gift, int total, int incr, boolean sequent, int level) {
        // 构造NimMsgGift
        NimMsgGift msg = new NimMsgGift();
        // Fills a NimMsgGift from the gift, the local user and the server result, then hands it to
        // onSendGift for display. num is the server's total, and both priority and inrc_recv_exp
        // come from the gift's exp.
        msg.gid = gift.gid;
        msg.gname = gift.name;
        msg.img = gift.img;
        msg.priority = gift.exp;
        msg.head = localUser.head;
        msg.nickname = localUser.nickname;
        msg.uid = localUser.uid;
        msg.num = total;
        msg.sequent = sequent ? 1 : 0;
        msg.incr = incr;

        msg.type = 0;
        msg.subtype = 1;

        msg.track_type = gift.track_type;
        msg.level = level;
        msg.inrc_recv_exp = gift.exp;

        onSendGift(msg);
    }

    private void hideGiftPanel() {
        // Closes the gift panel and, in full-screen mode, restores the collapsed height; it is a
        // no-op when the panel is unbound or already hidden.
        if (giftLayout != null && giftLayout.getVisibility() == View.VISIBLE) {
            giftLayout.setVisibility(View.GONE);

            if (isFullScreen) {
                rootView.getLayoutParams().height = DensityUtil.getSize(R.dimen.brivarix_px_572_w750);
                rootView.requestLayout();
            }
        }
    }

    private void hideGiftPanelQuietly(){
        // Closes the gift panel without touching the root height, for callers that set the height
        // themselves; unlike hideGiftPanel it has no null check, so giftLayout must already be
        // bound.
        if (giftLayout.getVisibility() == View.VISIBLE) {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the follow bar and sending rights in step with follow changes for the current contact,
     * including the event this fragment posts after following. Visibility 8 is View.GONE and 0 is
     * View.VISIBLE, so the bar hides once followed; the new limit is then stored and canSend
     * recomputed.
     */
    @Subscribe(tags = {
        @Tag("EVENT_UP_FOLLOW")
    }, thread = EventThread.MAIN_THREAD)
    public void onFollowChange(User follow) {
        if (follow != null) {
            if (followLayout != null && contactInfo != null && follow.uid == contactInfo.sessionInfo.uid) {
                int visibility = (follow.hasfollow() ? 8 : 0);
                followLayout.setVisibility(visibility);
            }

            if (contactInfo != null && follow.uid == contactInfo.sessionInfo.uid) {
                contactInfo.sessionInfo.limit = follow.limit;
                canSend = P2PMessageHelper.isMsgCanSend(contactInfo.sessionInfo);
            }
        }
    }

    /**
     * Receives LivePlayFollows objects posted without a tag, such as the one followUser posts, and
     * only toggles the follow bar; the sending limit is left to the EVENT_UP_FOLLOW handler.
     */
    @Subscribe()
    public void onFollowChange(LivePlayFollows follow) {
        // 关注弹窗信息发生变更
        if (follow != null && followLayout != null && contactInfo != null
                && follow.uid == contactInfo.sessionInfo.uid) {
            int visibility = (follow.hasFollow ? 8 : 0);
            followLayout.setVisibility(visibility);
        }
    }
}
