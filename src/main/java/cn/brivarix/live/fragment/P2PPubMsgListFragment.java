/*
 * Shows a list of public notices for one peer-to-peer IM session, driven by RxBus events. An
 * EVENT_GET_PUB_MESSAGE payload supplies the session, and then queryMessages asks the NIM message
 * service for up to 100 messages. queryCallback keeps only messages whose remote extension parses
 * to the wanted type and subtype, and handleMessages merges them newest-first into remoteMessages.
 * loadUserHeads then fills in names and avatars. imMessages holds the matching SDK messages in the
 * opposite order, so deletes can remove both the SDK copy and the shown row. Empty and non-empty
 * states are reported back over RxBus.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.DynamicDetailv16Activity;
import cn.brivarix.live.activity.usercenter.UserPageActivity;
import cn.brivarix.live.adapter.PubMessageAdapter;
import cn.brivarix.live.bean.DynamicDetailPostInfoListBean;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.PubMessageBean;
import cn.brivarix.live.bean.PubMessageBeanData;
import cn.brivarix.live.bean.RemoteMessage;
import cn.brivarix.live.bean.SessionInfo;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.fragment.base.BaseFragment;
import cn.brivarix.live.ui.widget.divider.DividerItemDecoration;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.DividerUtils;
import cn.brivarix.live.util.JsonUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.ToastUtils;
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
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class P2PPubMsgListFragment extends BaseFragment {
    private TextView noMessageView;
    private SwipeMenuRecyclerView recyclerView;

    private SessionInfo sessionInfo;
    private PubMessageAdapter adapter;

    private RecentContactAndSessionInfo recentContact;
    /**
     * Passed with the future anchor from buildEmptyMessage, so the query walks back from now and
     * returns the latest messages.
     */
    private QueryDirectionEnum queryDirection = QueryDirectionEnum.QUERY_OLD;
    /**
     * Appended oldest-first, while remoteMessages is prepended; index i in one list pairs with
     * size-1-i in the other.
     */
    private List<IMMessage> imMessages = new ArrayList<>();
    /**
     * Backing list for the adapter, newest first; the click and delete listeners index into it by
     * adapter position.
     */
    private List<RemoteMessage> remoteMessages = new ArrayList<>();

    public P2PPubMsgListFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the @Subscribe handlers stop receiving events
        // once the fragment is gone.
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentResId() {
        return R.layout.brivarix_layout_p2p_pub_msg_list;
    }

    @Override
    public void initView() {
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerview);
        noMessageView = (TextView) rootView.findViewById(R.id.nomessage);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(DividerUtils.getHorizontalLine(), (int) getResources().getDimension(R.dimen.brivarix_px_136_w750));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new PubMessageAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnOperationListener(new PubMessageAdapter.OnMessageOperationListener() {
            @Override
            public void avatatCliclk(int position) {
                // Navigation runs only while the stored value under this key is empty; a non-empty
                // value turns off avatar clicks.
                if(TextUtils.isEmpty(SPConfigUtil.load("SP_ANCHOR_CANNOT_JUMP_USERPAGE"))){
                    EventReport.onEvent(activity,"head_click_from_notice");
                    AppUtils.launchApp(getContext(), UserPageActivity.getStartActIntent(getContext(), remoteMessages.get(position).likedUid));
                }
            }

            @Override
            public void otherCliclk(int position) {
                    // Uses the same stored flag as avatar clicks, so one setting turns off both
                    // kinds of navigation.
                    if(TextUtils.isEmpty(SPConfigUtil.load("SP_ANCHOR_CANNOT_JUMP_USERPAGE"))){
                        EventReport.onEvent(activity,"enter_post_from_notice");
                        openPostDetail(position);
                    }
            }

            @Override
            public void onDeleteClick(int position) {
                deleteItem(position);

            }
        });
    }

    /**
     * 打开动态详情
     *
     * @param position
     */
    private void openPostDetail(int position) {
        // The post detail screen opens only after the server returns the post; a null response or
        // null list is shown as a deleted post.
        NetWorkWarpper.getPostInfo(LocalUser.getLocalUid(), remoteMessages.get(position).pid, LocalUser.getLocalUid(), 1,  new HttpHandler<DynamicDetailPostInfoListBean>() {
            @Override
            public void onSuccess(ServerTip serverTip, DynamicDetailPostInfoListBean dynamicDetailPostInfoListBean) {
                if (dynamicDetailPostInfoListBean != null && dynamicDetailPostInfoListBean.list != null) {
                    // For the viewer's own post, the local nickname and head are passed in; for
                    // other authors, null is passed for both.
                    if (LocalUser.isLocal(dynamicDetailPostInfoListBean.list.uid)) {
                        AppUtils.launchApp(getContext(), DynamicDetailv16Activity.getIntance(getContext(), LocalUser.getLocalUid(), remoteMessages.get(position).pid, LocalUser.getLocalUser().nickname, ((LocalUser) LocalUser.getLocalUser()).head, -1, dynamicDetailPostInfoListBean));
                    } else {
                        AppUtils.launchApp(getContext(), DynamicDetailv16Activity.getIntance(getContext(), dynamicDetailPostInfoListBean.list.uid, remoteMessages.get(position).pid, null, null, -1, dynamicDetailPostInfoListBean));
                    }
                } else {
                    ToastUtils.showShort(activity.getString(R.string.brivarix_dynamic_has_delete));
                }
            }
        });
    }

    private void deleteItem(int position) {
        // imMessages is kept in the reverse order of the displayed list
        int index = imMessages.size() - 1 - position;
        // With imMessages [A(t1), B(t2)] and remoteMessages [B, A], deleting position 0 gives
        // index 2-1-0 = 1, so B is removed from both lists.
        NIMWarpper.deleteMessage(imMessages.get(index));
        imMessages.remove(index);

        remoteMessages.remove(position);
        adapter.setDataList(remoteMessages);
        if (remoteMessages.size() == 0) {
            // Once the list is empty, listeners are told there are no notices left, the same
            // signal that handleMessages and clearing send.
            RxBus.get().post("EVENT_CLEAN_NO_PUB_MESSAGE", new Object());
            noMessageView.setVisibility(View.VISIBLE);
        } else {
            noMessageView.setVisibility(View.GONE);
        }
    }

    @Subscribe(tags = {@Tag("EVENT_GET_PUB_MESSAGE")}, thread = EventThread.MAIN_THREAD)
    public void getMessage(Object o) {
        // The payload must be a RecentContactAndSessionInfo; sessionInfo must be set before
        // queryMessages, because buildEmptyMessage reads its netid.
        recentContact = (RecentContactAndSessionInfo) o;
        sessionInfo = recentContact.sessionInfo;
        queryMessages();
    }

    @Subscribe(tags = {@Tag("EVENT_CLEAN_PUB_MESSAGE")}, thread = EventThread.MAIN_THREAD)
    public void get(Object o) {
        // Each IM message is deleted from the SDK, then imMessages and remoteMessages are both
        // cleared.
        for (int i = 0; i < imMessages.size(); i++) {
            NIMWarpper.deleteMessage(imMessages.get(i));
        }
        imMessages.clear();
        remoteMessages.clear();
        adapter.setDataList(remoteMessages);
        RxBus.get().post("EVENT_CLEAN_NO_PUB_MESSAGE", new Object());
        noMessageView.setVisibility(View.VISIBLE);
    }

    @Subscribe(tags = {@Tag("EVENT_NEW_PUB_MESSAGE")}, thread = EventThread.MAIN_THREAD)
    public void newPubMessage(Object o) {
        try {
            // If no EVENT_GET_PUB_MESSAGE has arrived yet, sessionInfo is null and
            // buildEmptyMessage throws; the catch logs that instead of letting it leave the event
            // handler.
            queryMessages();
        }catch (Exception e){
            Logger.e(tag,"newPubMessage method  catch  exception");
        }
    }

    private void queryMessages() {
        // The final true asks for the results in ascending time order, which is why imMessages
        // ends up oldest-first.
        NIMClient.getService(MsgService.class).queryMessageListEx(buildEmptyMessage(), queryDirection, 100, true).setCallback(queryCallback);
    }

    private IMMessage buildEmptyMessage() {
        // The anchor is an empty message stamped ten minutes ahead (10 * 60 * 1000 = 600000 ms),
        // so messages sent right up to now are still older than it.
        return MessageBuilder.createEmptyMessage(sessionInfo.netid, SessionTypeEnum.P2P, Calendar.getInstance().getTimeInMillis() + 10 * 60 * 1000);
    }

    private RequestCallback<List<IMMessage>> queryCallback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> iMessages, Throwable exception) {
            if (iMessages != null) {
                // Only IM messages that pass the filter below and are not duplicates are appended
                // to imMessages, so it stays the same size as remoteMessages.
                List<RemoteMessage> remoteMessages = new ArrayList<>();
                for (IMMessage message : iMessages) {
                    // The remote extension map is turned into JSON and parsed back as a
                    // RemoteMessage; a message that yields null is skipped.
                    RemoteMessage remoteMessage = JsonUtils.parseObject(JsonUtils.toJSONString(message.getRemoteExtension()), RemoteMessage.class);
                    if (remoteMessage != null) {
                        if (remoteMessage.type == 1 && remoteMessage.subtype == 20001) {
                            // The message time is copied in before the duplicate check, because
                            // containsMessage compares likedUid, pid and time together.
                            remoteMessage.time = message.getTime();
                            if (!containsMessage(P2PPubMsgListFragment.this.remoteMessages, remoteMessage) && !containsMessage(remoteMessages, remoteMessage)) {
                                imMessages.add(message);
                            }
                            // The local batch gets every matching message, even ones already
                            // shown; handleMessages filters those out against the field.
                            remoteMessages.add(remoteMessage);
                        }
                    }
                }
                handleMessages(remoteMessages);
            }
        }
    };

    private void handleMessages(List<RemoteMessage> iMessages) {
        if (iMessages != null && iMessages.size() > 0) {
            List<String> uids = new ArrayList<>();
            for (int i = 0; i < iMessages.size(); i++) {
                // A message already shown, or one repeated earlier in this batch, is skipped, so
                // re-querying on each new-message event adds no duplicate rows.
                if (!containsMessage(remoteMessages, iMessages.get(i))) {
                    // Prepending both the uid and the message puts the newest first, because the
                    // batch arrives in ascending time order.
                    uids.add(0, String.valueOf(iMessages.get(i).likedUid));
                    remoteMessages.add(0, iMessages.get(i));
                }
            }
            loadUserHeads(uids);
            adapter.setDataList(remoteMessages);
        }

        // This check runs even when the batch was empty, so the empty view and the RxBus state
        // event are refreshed on every query.
        if (remoteMessages.size() == 0) {
            noMessageView.setVisibility(View.VISIBLE);
            RxBus.get().post("EVENT_CLEAN_NO_PUB_MESSAGE", new Object());
        } else {
            RxBus.get().post("EVENT_HAS_PUB_MESSAGE", new Object());
            noMessageView.setVisibility(View.GONE);
        }
    }

    private void loadUserHeads(List<String> likedUids) {
        if (likedUids != null && likedUids.size() > 0) {
            NetWorkWarpper.getHeads(likedUids, new HttpHandler<PubMessageBean>() {
                @Override
                public void onSuccess(ServerTip serverTip, PubMessageBean pubMessageBean) {
                    List<PubMessageBeanData> list = pubMessageBean.list;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Each returned profile is written to every row with a matching
                            // likedUid, including rows loaded by earlier queries.
                            for (int j = 0; j < remoteMessages.size(); j++) {
                                if (list.get(i).uid == remoteMessages.get(j).likedUid) {
                                    remoteMessages.get(j).name = list.get(i).cnick_name;
                                    remoteMessages.get(j).avatar = list.get(i).headurl;
                                }
                            }
                        }
                        adapter.setDataList(remoteMessages);
                    }
                }

                @Override
                public void onFailure(ServerTip serverTip) {
                    super.onFailure(serverTip);
                }
            });
        }
    }

    private boolean containsMessage(List<RemoteMessage> messages, RemoteMessage message) {
        // Null or empty lists count as not containing the message; otherwise a match needs equal
        // likedUid, pid and time.
        if (messages == null || messages.size() == 0) {
            return false;
        } else {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).likedUid == message.likedUid && messages.get(i).pid == message.pid && messages.get(i).time==message.time) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }
}
