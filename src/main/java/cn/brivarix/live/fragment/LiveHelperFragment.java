package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.LiveHelperAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.LiveRecvMsg;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.database.LiveMessage;
import cn.brivarix.live.database.LiveMessageManager;
import cn.brivarix.live.fragment.base.BaseFragment;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.ui.widget.AutoRecyclerView;
import cn.brivarix.live.ui.widget.LoadListenerHost;
import cn.brivarix.live.ui.widget.PopEditText;
import cn.brivarix.live.ui.widget.TitleBar2;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

public class LiveHelperFragment extends BaseFragment 
implements View.OnClickListener, PopEditText.OnSoftKeyBoardListener, TitleBar2.TitleBarClickListener{
	private AutoRecyclerView recyclerView;
	private PopEditText inputEdit;
	private Button sendButton;
	List<String> receivedCids = new ArrayList<>();
	private LiveHelperAdapter adapter;
	private LiveMessageManager database;
	private User user;
	private int page = 0;
	private NickInfo nickInfo;

	public static NickInfo pendingNickInfo = null; // 点击item后保存数据，在onResume中处理
	
	BackClickListener backClickListener;
	
	public interface BackClickListener{
		public void onBackClick();
	}

	public void setOnClickListener(BackClickListener l){
		backClickListener = l;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RxBus.get().register(this);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		user = LocalUser.getLocalUser();
		database = LiveMessageManager.getInstance();
		if (database == null) {
			database = LiveMessageManager.getInstance();
		}
		MessageTagUtil.setMessageTag(false, null);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingNickInfo != null) {
			nickInfo = pendingNickInfo;
			pendingNickInfo = null;
			initTitleBar(titleBar);
			messageInfoChange(nickInfo);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MessageTagUtil.setMessageTag(false, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
	}

	@Override
	public int getContentResId() {
		return R.layout.brivarix_activity_message;
	}

	@Override
	public boolean isNeedActionBar() {
		return true;
	}


	public void setNickInfo(NickInfo nickInfo) {
		this.nickInfo = nickInfo;
		if (this.nickInfo == null ||
				this.nickInfo.infos ==null ||
				this.nickInfo.infos.size() < 1) {
			titleBar.setTitleText(R.string.brivarix_act_live_helper_title);
		}else{
			titleBar.setTitleText(this.nickInfo.infos.get(0).nickname);
			if (null == adapter) {
				adapter = new LiveHelperAdapter(getActivity(), user, this.nickInfo.infos.get(0));
				recyclerView.setAdapter(adapter);
			}
		}
		initData(page++);
		scrollToBottom();
	}

	@Override
	protected void initTitleBar(TitleBar2 titleBar2) {
		super.initTitleBar(titleBar2);
		titleBar2.setTitleView();
		if (titleBar2 != null) {
			titleBar2.setClickListener(this);
		}
	}


	@Override
	public void initView() {
		recyclerView = (AutoRecyclerView) findViewById(R.id.prv_message);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		inputEdit = (PopEditText) findViewById(R.id.et_msg_send);
		inputEdit.setOnSoftKeyBoardListener(this);
		
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void initListener() {
		recyclerView.setLoadEnable(false);
		recyclerView.setOnRefreshListener(new LoadListenerHost.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initData(page++);
				recyclerView.onRefreshComplete();
			}
		});
	}
	
	public void initData(int page) {
		if (user == null) {
			ToastUtils.showShort(activity, R.string.brivarix_user_unlogin);
			return;
		}

		List<LiveMessage> list = database.getLiveMsg(page, user.uid, 10000L);
		showHistory(list);
	}
	
	private void showHistory(List<LiveMessage> list) {
		if (list != null && adapter != null) {
			for (LiveMessage msg : list) {
				adapter.addData(0, msg);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private void scrollToBottom() {
		if (recyclerView != null && adapter != null) {
			recyclerView.scrollToPosition(adapter.getItemCount());
		}
	}

	private void sendMessage(String msg) {		  
		if (user == null) {
			ToastUtils.showShort(activity, R.string.brivarix_user_unlogin);
			return;
		}
		LiveMessage liveMessage = database.addLiveMsg(user.uid, String.valueOf(System.currentTimeMillis()),1,2,msg);
		adapter.addData(liveMessage);
		adapter.notifyDataSetChanged();
		scrollToBottom();

		NetWorkWarpper.getFeedBack(msg, new HttpHandler<LiveRecvMsg>(){
			@Override
			public void onSuccess(ServerTip tip, LiveRecvMsg result) {
				LiveMessage liveMessage = database.addLiveMsg(user.uid, String.valueOf(System.currentTimeMillis()),0,2,result.msg);
				adapter.addData(liveMessage);
				adapter.notifyDataSetChanged();
				scrollToBottom();
			}

			@Override
			public void onFailure(ServerTip tip) {
				super.onFailure(tip);
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {
			String msg = inputEdit.getText().toString();
			if (TextUtils.isEmpty(msg)) {
				ToastUtils.showShort(activity, R.string.brivarix_act_live_null_msg);
			} else {
				sendMessage(msg);
				inputEdit.setText(null);
			}
		} else if (id == R.id.btn_black) {
		}
	}
	
	@Subscribe(tags = @Tag("EVENT_LIVE_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void getMessage(LiveMessage message){		
		if(adapter != null && !receivedCids.contains(message.getCid())){
			receivedCids.add(message.getCid());
			adapter.addData(message);
			adapter.notifyDataSetChanged();
			scrollToBottom();
		}		
	}


    @Override
    public void onKeyBoardShow() {
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
    }

    @Override
    public void onKeyBoardHide() {

    }

	@Subscribe(tags = @Tag("EVENT_P2P_MSG_INFO_CHANGE"), thread = EventThread.MAIN_THREAD)
	public void messageInfoChange(NickInfo nickInfo) {
		initTitleBar(titleBar);
		this.nickInfo = nickInfo;
		page = 0;
		if (adapter != null) {
			adapter.clear();
		}
		setNickInfo(this.nickInfo);
		MessageTagUtil.setMessageTag(false, null);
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

	@Override
	public void onClickRightBtnfir() {

	}

	@Override
	public void onClickRightBtnSec() {

	}

	@Override
	public void onClickTitle() {

	}

	@Override
	public void onClickLeftIvFir() {
		if (backClickListener != null) {
			backClickListener.onBackClick();
		}else{
			RxBus.get().post("EVENT_BACK_LIVEHELPER_DIALOG", 0);
		}
		

	}
}
