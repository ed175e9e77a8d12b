package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.liveroom.BaseLiveActivity;
import cn.brivarix.live.adapter.P2pMsgListAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.SessionInfo;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.SessionInfoResp;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.database.LiveMessage;
import cn.brivarix.live.database.LiveMessageManager;
import cn.brivarix.live.fragment.base.BaseFragment;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.ui.dialog.BlackListDialog;
import cn.brivarix.live.ui.widget.TitleBar2;
import cn.brivarix.live.ui.widget.divider.DividerItemDecoration;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class P2PMsgListFragment extends BaseFragment implements AdapterView.OnItemClickListener, P2pMsgListAdapter.BlackCallback, P2pMsgListAdapter.DelCallback, TitleBar2.TitleBarClickListener {

    private SwipeMenuRecyclerView recyclerView;
    private P2pMsgListAdapter adapter;
    private Observer<List<RecentContact>> recentContactObserver;
    private List<RecentContact> recentContacts;
    private TextView topNoticeView;
    private TextView emptyNoticeView;
    public final String firstOpenFlagKey = "FIRST_OPEN_P2PLIST_FLAG";
    private BlackListDialog blackListDialog;
    private View topItemView;
    private TextView nicknameView;
    private TextView contentView;
    private ImageView avatarView;
    private Button startChatButton;
    private NavigationListener clickListener;
    private RecentContact authorContact = null;
    private RecentContactAndSessionInfo authorInfo = null;
    private String authorNetid = null;
    public static String pendingAuthorNetid = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        authorNetid = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentResId() {
        return R.layout.brivarix_layout_p2p_msg_list;
    }

    @Override
    public boolean isNeedActionBar() {
        return false;
    }

    @Override
    public void initView() {
        topNoticeView = (TextView) findViewById(R.id.top_notice);
        emptyNoticeView = (TextView) findViewById(R.id.contant_notice);
        boolean firstOpenP2pList = SPConfigUtil.loadBoolean(firstOpenFlagKey);
        if (!firstOpenP2pList){
            topNoticeView.setVisibility(View.VISIBLE);
            SPConfigUtil.save(firstOpenFlagKey,true);
        } else {
            topNoticeView.setVisibility(View.GONE);
        }

        topItemView = findViewById(R.id.top_item);
        avatarView = (ImageView) topItemView.findViewById(R.id.iv_avatar);
        nicknameView = (TextView) topItemView.findViewById(R.id.tv_nickname);
        contentView = (TextView) topItemView.findViewById(R.id.tv_content);
        startChatButton = (Button) topItemView.findViewById(R.id.btn_startchat);
        topItemView.setVisibility(View.GONE);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int paddingLeft = (int) getResources().getDimension(R.dimen.brivarix_px_136_w750);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(DividerUtils
                .getHorizontalLine(), paddingLeft);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new P2pMsgListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar(TitleBar2 titleBar) {
        super.initTitleBar(titleBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventReport.onEvent(getActivity(), "act_show_p2pmsg");
        if (recentContactObserver == null){
            recentContactObserver = new Observer<List<RecentContact>>() {
                @Override
                public void onEvent(List<RecentContact> recentContacts) {
                    loadRecentContacts();
                }
            };
        }
        if (pendingAuthorNetid != null) {
            authorNetid = pendingAuthorNetid;
            pendingAuthorNetid = null;
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);
        loadRecentContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void initListener() {
        adapter.setOnDelCallBack(this);
        adapter.setOnBlackCallBack(this);
        adapter.setOnItemClickListener(this);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallback<List<RecentContact>>() {
                    @Override
                    public void onSuccess(List<RecentContact> recentContacts) {
                        showRecentContacts(recentContacts);
                    }

                    @Override
                    public void onFailed(int i) {
                        Logger.i("");
                        ToastUtils.showShort("获取最近联系人失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtils.showShort("获取最近联系人失败");
                        Logger.e(throwable);
                    }
                });
    }

    private void showRecentContacts(List<RecentContact> recentContacts) {
        this.recentContacts = recentContacts;
        insertSpecialContacts();
        if (this.recentContacts != null && this.recentContacts.size() > 0){
            fetchSessionInfos(this.recentContacts);
            emptyNoticeView.setVisibility(View.GONE);
            updateUnreadColor(this.recentContacts);
        } else {
            emptyNoticeView.setText("没有最近会话");
            emptyNoticeView.setVisibility(View.VISIBLE);
        }
    }

    private void insertSpecialContacts() {
        RecentContact livehelperContact = null;
        if (recentContacts == null || recentContacts.size() == 0) recentContacts = new ArrayList<>();
        authorContact = null;
        for (RecentContact recentContact : recentContacts) {
            if (recentContact.getContactId().equals(ConfigFromServer.get().sysnetid)) {
                livehelperContact = recentContact;
            }
            if (authorNetid != null && authorNetid.equals(recentContact.getContactId())) {
                authorContact = recentContact;
            }
        }
        // Re-insert the system helper contact by its latest message time, or add a placeholder for it
        if (livehelperContact != null) {
            recentContacts.remove(livehelperContact);
            insertContactByTime(livehelperContact);
        } else {
            if (getLatestMessageTime() != -1) {
                insertContactByTime(createPlaceholderContact(ConfigFromServer.get().sysnetid));
            } else {
                if (authorNetid == null) {
                    RecentContact placeholderContact = createPlaceholderContact(ConfigFromServer.get().sysnetid);
                    recentContacts.add(0, placeholderContact);
                }
            }
        }
        if (authorNetid != null && authorContact == null && !authorNetid.equals(LocalUser.getLocalUser().netid)) {
            recentContacts.add(0, createPlaceholderContact(authorNetid));
        }
    }

    private void updateUnreadColor(List<RecentContact> recentContacts) {
        boolean unreadMessage = getTotalUnreadCount(recentContacts) > 0;
        // The resolved color is not applied anywhere
        int newRightTextColor = unreadMessage? R.color.brivarix_black_60 : R.color.brivarix_black_30;
    }

    private  int getTotalUnreadCount(List<RecentContact> recentContacts) {
        int unreadWord = 0;
        for (RecentContact recentContact: recentContacts) {
            unreadWord += recentContact.getUnreadCount();
        }
        return MessageTagUtil.getUnreadCount() + unreadWord;
    }

    private void fetchSessionInfos(final List<RecentContact> recentContacts) {
        ArrayList<String> netids = new ArrayList<>();
        for (RecentContact recentContact : recentContacts) {
            netids.add(recentContact.getContactId());
        }
        NetWorkWarpper.getSessionInfo(netids, new HttpHandler<SessionInfoResp>() {
            @Override
            public void onSuccess(ServerTip tip, SessionInfoResp sessionInfoResp) {
                boolean isPendingDel = true;
                List<RecentContactAndSessionInfo> datas = new ArrayList<>(recentContacts.size());
                if (sessionInfoResp != null && sessionInfoResp.infos != null && sessionInfoResp.infos.size() > 0){
                    for (RecentContact recentContact : recentContacts) {
                        for (SessionInfo sessionInfo : sessionInfoResp.infos) {
                            if (recentContact.getContactId().equals(String.valueOf(sessionInfo.netid))) {
                                RecentContactAndSessionInfo contactAndSessionInfo = new RecentContactAndSessionInfo(recentContact, sessionInfo);
                                datas.add(contactAndSessionInfo);
                                break;
                            }
                        }
                    }
                    if ((authorNetid != null) && !datas.isEmpty() && (datas.get(0).sessionInfo.netid.equals(authorNetid))) {
                        if (authorContact == null) {
                            authorInfo = datas.get(0);
                            datas.remove(0);
                            showTopItem(authorInfo);
                        } else {
                            showTopItem(null);
                        }

                    } else {
                        showTopItem(null);
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        if (isPendingDel && datas.get(i).sessionInfo.uid == 10001){
                            if (datas.get(i).contact.getUnreadCount() > 0) {
                                RxBus.get().post("EVENT_NEW_PUB_MESSAGE", new Object());
                            }
                            RxBus.get().post("EVENT_GET_PUB_MESSAGE",datas.get(i));
                            datas.remove(i);
                            isPendingDel = false;
                            i--;
                        } else {
                            if (datas.get(i).contact.getUnreadCount() > 0) {
                                RxBus.get().post("EVENT_NEW_PRI_MESSAGE", new Object());
                            }
                        }
                    }
                    if (isPendingDel) RxBus.get().post("EVENT_CLEAN_NO_PUB_MESSAGE", new Object());
                    adapter.setDataList(datas);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showTopItem(final RecentContactAndSessionInfo contactAndSessionInfo) {
        if (contactAndSessionInfo == null) {
            topItemView.setVisibility(View.GONE);
        } else {
            topItemView.setVisibility(View.VISIBLE);
            String avatarUrl = contactAndSessionInfo.sessionInfo.head;
            if (StringUtils.isEmpty(avatarUrl)) ImageLoader.get().loadAvatar(avatarView, avatarUrl, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
            else ImageLoader.get().loadAvatar(avatarView, avatarUrl, R.dimen.brivarix_px_76_w750, R.dimen.brivarix_px_76_w750);
            nicknameView.setText(contactAndSessionInfo.sessionInfo.nickname);
            contentView.setText(R.string.brivarix_live_start_chat);
            startChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.get().post("EVENT_IMAGE_DOWNLOAD_STATE_CHANGE", contactAndSessionInfo);
                    EventReport.onEvent(getActivity(), "p2pmsg_startchat_author");
                }
            });
        }
    }

    void removeRecentContact(RecentContact selRecentContact, int position) {
        NIMClient.getService(MsgService.class).deleteRecentContact(selRecentContact);
        NIMClient.getService(MsgService.class).clearChattingHistory(selRecentContact.getContactId(),selRecentContact.getSessionType());
        adapter.removeData(position);
        adapter.notifyDataSetChanged();
        if (selRecentContact.getUnreadCount() > 0) {
        }
    }

    @Override
    public void onBlackCall(final RecentContactAndSessionInfo selItem, final int position) {
        showBlackConfirm(selItem, position);
    }

    private void showBlackConfirm(final RecentContactAndSessionInfo selItem, final int position) {
        if (blackListDialog == null) blackListDialog = new BlackListDialog(getActivity());
        blackListDialog.setOnBlackListener(new BlackListDialog.OnBlackListener() {
            @Override
            public void onBlack() {
                EventReport.onEvent(getActivity(), "p2pmsg_manager_click", "拉黑");
                black(selItem, position);
            }
        });
        if (!blackListDialog.isShowing()) blackListDialog.show();
    }


    public void black(final RecentContactAndSessionInfo selItem, final int position) {
       NIMWarpper.addToBlackList(selItem.sessionInfo.netid, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                removeRecentContact(selItem.contact, position);
            }

            @Override
            public void onFailed(int i) {
                if (i == 408) Toast.makeText(getActivity(), R.string.brivarix_network_is_not_available, Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), "拉黑失败：" + i, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable throwable) {
                Logger.e(throwable);
            }
        });
    }

    @Override
    public void onDelCall(final RecentContactAndSessionInfo selItem, final int position) {
       if (selItem != null) {
            EventReport.onEvent(getActivity(), "p2pmsg_manager_click", "删除");
            removeRecentContact(selItem.contact, position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof RecentContactAndSessionInfo) {
            final RecentContactAndSessionInfo info = (RecentContactAndSessionInfo) tag;
            NIMWarpper.clearUnreadCount(info.sessionInfo.netid);
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (getTotalUnreadCount(recentContacts) == 0) {
                        RxBus.get().post("EVENT_GETTOTALUNREADCOUNT_ZERO", new Object());
                    }
                }
            }).subscribe();
            if (clickListener != null) {
                clickListener.onItemClick(info);
            } else {
                if (info.sessionInfo.netid.equals(ConfigFromServer.get().sysnetid)) {
                    EventReport.onEvent(getActivity(), "p2pmsg_feedback_click");
                    MessageTagUtil.setMessageTag(false, null);
                    showServiceDialog();
                } else {
                    RxBus.get().post("EVENT_IMAGE_DOWNLOAD_STATE_CHANGE", info);
                }
            }
        }
    }

    public void setOnClickListener(NavigationListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClickLeftIvFir() {
        if (clickListener != null) {
            clickListener.onBackClick();
        } else {
            if (BaseLiveActivity.p2pListDialog != null && BaseLiveActivity.p2pListDialog.isAdded())
                BaseLiveActivity.p2pListDialog.dismiss();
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

    }

    @Override
    public void onClickRightIvSec() {

    }

    @Override
    public void onClickRightIvThr() {

    }

    @Subscribe(tags = {@Tag("EVENT_CLEAN_PRI_MESSAGE")}, thread = EventThread.MAIN_THREAD)
    public void getMessage(Object object){
        onClickRightBtnfir();
    }

    @Override
    public void onClickRightBtnfir() {
        EventReport.onEvent(getActivity(), "p2pmsg_ignore_unread");
        if (recentContacts != null && recentContacts.size() > 0){
            for (RecentContact recentContact : recentContacts) {
                NIMWarpper.clearUnreadCount(recentContact.getContactId());
            }
        }
        MessageTagUtil.setMessageTag(false, null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickRightBtnSec() {

    }

    @Override
    public void onClickTitle() {
    }

    @Subscribe(tags = {@Tag("EVENT_BACK_P2P_MSG_DIALOG")}, thread = EventThread.MAIN_THREAD)
    public void getMessage(Integer msg) {
        try {
            loadRecentContacts();
        } catch (Exception e) {}
    }

    private void showServiceDialog() {
        EventReport.onEvent(getActivity(), "p2pmsg_feedback_click", "liveroom");
        NetWorkWarpper.getNickHead(new Long[]{ConfigFromServer.get().sysid}, new HttpHandler<NickInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ServerTip tip, NickInfo nickInfo) {
                if (nickInfo != null) {
                    RxBus.get().post("EVENT_SHOW_LIVEHELPER_DIALOG", nickInfo);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private RecentContact createPlaceholderContact(final String netId) {
        return new RecentContact() {
            @Override
            public String getContactId() {
                return netId;
            }

            @Override
            public String getFromAccount() {
                return null;
            }

            @Override
            public String getFromNick() {
                return null;
            }

            @Override
            public SessionTypeEnum getSessionType() {
                return null;
            }

            @Override
            public String getRecentMessageId() {
                return null;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return null;
            }

            @Override
            public MsgStatusEnum getMsgStatus() {
                return null;
            }

            @Override
            public void setMsgStatus(MsgStatusEnum msgStatusEnum) {

            }

            @Override
            public int getUnreadCount() {
                return 0;
            }

            @Override
            public String getContent() {
                return null;
            }

            @Override
            public long getTime() {
                return 0;
            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public long getTag() {
                return 0;
            }

            @Override
            public void setTag(long l) {

            }

            @Override
            public Map<String, Object> getExtension() {
                return null;
            }

            @Override
            public void setExtension(Map<String, Object> map) {

            }
        };
    }

    private long getLatestMessageTime() {
        List<LiveMessage> publicMessages = LiveMessageManager.getInstance().getLatestMessage(((LocalUser) LocalUser.getLocalUser()).uid, 10000L);
        if (publicMessages != null && publicMessages.size() > 0) {
            return publicMessages.get(0).getCreatetime();
        } else {
            return -1;
        }
    }

    private void insertContactByTime(RecentContact recentContact) {
        if (recentContacts == null || recentContacts.size() == 0) {
            recentContacts = new ArrayList<>();
            recentContacts.add(recentContact);
            return;
        }
        int listSize = recentContacts.size();
        long msgTime = getLatestMessageTime();
        if (msgTime < 0){
            if (!TextUtils.isEmpty(authorNetid)) { // 不插入
                return;
            } else {
                msgTime = System.currentTimeMillis();
            }
        }
        if (listSize > 1) {
            for (int i = 0; i < listSize - 1; i++) {
                long currentTime = recentContacts.get(i).getTime();
                long nextTime = recentContacts.get(i + 1).getTime();
                if (msgTime >= currentTime) {
                    recentContacts.add(i, recentContact);
                    return;
                } else if (msgTime < currentTime && msgTime >= nextTime) {
                    recentContacts.add(i + 1, recentContact);
                    return;
                } else if (i == listSize - 2 && msgTime < nextTime) {
                    recentContacts.add(recentContact);
                }
            }
        } else {
            if (msgTime >= recentContacts.get(0).getTime()) {
                recentContacts.add(0, recentContact);
            } else {
                recentContacts.add(recentContact);
            }
        }
    }

    @Subscribe(tags = {@Tag("EVENT_P2P_MSG_LIST_CHANGE")}, thread = EventThread.MAIN_THREAD)
    public void resetAuthorNetid(String msg) {
        EventReport.onEvent(getActivity(), "act_show_p2pmsg");
        try {
            authorNetid = msg;
        } catch (Exception e) {}
        loadRecentContacts();
    }

    public interface NavigationListener {
        void onBackClick();
        void onItemClick(RecentContactAndSessionInfo contact);
    }
}
