package cn.brivarix.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.LiveHelperActivity;
import cn.brivarix.live.activity.P2PMsgDetailActivity;
import cn.brivarix.live.activity.P2PMsgListAcitivty;
import cn.brivarix.live.activity.liveroom.BaseLiveActivity;
import cn.brivarix.live.bean.NickInfo;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.request.NIMWarpper;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.RecentContactAndSessionInfo;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.fragment.base.BaseFragment;
import cn.brivarix.live.manager.MessageTagUtil;
import cn.brivarix.live.ui.dialog.ConfirmDialog;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.network.HttpHandler;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class P2PMessageFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView rightText;
	private RadioButton publicMsgRadio;
	private CircleImageView privateMsgDot;
	private CircleImageView publicMsgDot;
	private ImageView backButton;
	private RadioGroup tabGroup;
	private ViewPager viewPager;
	private List<BaseFragment> pages;
	private ImageView homeBar;
	private boolean pubEmpty;
	private boolean priUnread;
	private RecentContactAndSessionInfo pubSessionInfo;

	@Override
	public int getContentResId() {
		return R.layout.brivarix_fragment_p2p_message;
	}

	@Override
	public void initView() {
		backButton = (ImageView) rootView.findViewById(R.id.left_iv);
		homeBar = (ImageView) rootView.findViewById(R.id.iv_home_bar);
		publicMsgRadio = (RadioButton) rootView.findViewById(R.id.rb_private_msg);
		publicMsgRadio = (RadioButton) rootView.findViewById(R.id.rb_public_msg);
		privateMsgDot = (CircleImageView) rootView.findViewById(R.id.iv_private_msg);
		publicMsgDot = (CircleImageView) rootView.findViewById(R.id.iv_public_msg);
		rightText = (TextView) rootView.findViewById(R.id.tv_right);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_home_tabs);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RxBus.get().register(this);
		pubEmpty = true;		
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPages();
		initListener();
		setupViewPager();
		
		if (MessageTagUtil.getUnreadCount() > 0) {
			newPriMessage(new Object());
		}
	}

	private void setupPages() {
		pages = new ArrayList<>();
		P2PMsgListFragment p2PMsgFrag = new P2PMsgListFragment();
		pages.add(p2PMsgFrag);
		pages.add(new P2PPubMsgListFragment());
		if (activity instanceof P2PMsgListAcitivty) {
			P2PMsgListFragment.pendingAuthorNetid = null;
			p2PMsgFrag.setOnClickListener(new P2PMsgListFragment.NavigationListener(){
				@Override
				public void onItemClick(RecentContactAndSessionInfo item) {
					openSession(item);
				}

				@Override
				public void onBackClick() {
				}

			});
		}
	}

	@Override
	public void initListener() {
		backButton.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		rightText.setOnClickListener(this);
	}

	private void openSession(RecentContactAndSessionInfo item) {
		if (item.sessionInfo.netid.equals(ConfigFromServer.get().sysnetid)) {
			EventReport.onEvent(activity, "p2pmsg_feedback_click", "fullscreen");
			openSysFeedback();
		}else{
			item.sessionInfo.openType = 0;
			Intent intent = P2PMsgDetailActivity.getStartIntent(activity, item);
			AppUtils.launchApp(activity, intent);
		}
	}

	private void openSysFeedback() {
		NetWorkWarpper.getNickHead(new Long[]{ConfigFromServer.get().sysid}, new HttpHandler<NickInfo>(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ServerTip tip, NickInfo result) {
				Intent intent = LiveHelperActivity.getStartIntent(activity, result);
				AppUtils.launchApp(activity, intent);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void setupViewPager() {
		viewPager.setOffscreenPageLimit(pages.size()-1);
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});

		final int pageWidth = getResources().getDimensionPixelOffset(R.dimen.brivarix_px_144_w750);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				homeBar.setX(pageWidth * arg0 + pageWidth * arg1);
			}

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) tabGroup.getChildAt(arg0)).setChecked(true);
				if (arg0 == 0) {
					rightText.setText(getString(R.string.brivarix_message_clear1));
					privateMsgDot.setVisibility(View.GONE);
					rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
				} else {
					rightText.setText(getString(R.string.brivarix_message_clear2));
					publicMsgDot.setVisibility(View.GONE);
					if (pubEmpty) {
						rightText.setTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
					} else {
						rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
					}
					if (pubSessionInfo != null) {
						NIMWarpper.clearUnreadCount(pubSessionInfo.sessionInfo.netid);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_iv) {
			if (activity instanceof P2PMsgListAcitivty) {
				((FragmentActivity)activity).finish();
			} else {
				if (BaseLiveActivity.p2pListDialog != null && BaseLiveActivity.p2pListDialog.isAdded()) {
					BaseLiveActivity.p2pListDialog.dismiss();
				}
			}
		} else if (v.getId() == R.id.tv_right) {
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear1))) {
				if (priUnread) {
					priUnread = false;
					MessageTagUtil.setMessageTag(false,null);
					rightText.setTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
					Object obj = new Object();
					RxBus.get().post("EVENT_CLEAN_PRI_MESSAGE", obj);
				}
			} else {
				if (!pubEmpty) {
					EventReport.onEvent(activity, "remove_all_from_notice");
					showCleanDialog();
				}
			}
		}
	}
	
	private void showCleanDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(getString(R.string.brivarix_message_clean_all_msg));
		dialog.setPositiveButton(getString(R.string.brivarix_confirm_text), new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				if (pubSessionInfo != null) {
					RxBus.get().post("EVENT_CLEAN_PUB_MESSAGE", pubSessionInfo);
				}
			}
		});
		
		dialog.setNegativeButton(getString(R.string.brivarix_cancel_text), null);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				if (i != viewPager.getCurrentItem()) {
					viewPager.setCurrentItem(i);
				}
				if (0 == i) {
					privateMsgDot.setVisibility(View.GONE);
					rightText.setText(getString(R.string.brivarix_message_clear1));
					if (priUnread) {
						rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
					} else {
						rightText.setTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
					}
				} else {
					EventReport.onEvent(activity, "message_notice_click");
					publicMsgDot.setVisibility(View.GONE);
					rightText.setText(getString(R.string.brivarix_message_clear2));
					if (pubEmpty) {
						rightText.setTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
					} else {
						rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
					}
					if (pubSessionInfo != null) {
						NIMWarpper.clearUnreadCount(pubSessionInfo.sessionInfo.netid);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		RxBus.get().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			FragmentManager fm = getChildFragmentManager();
			Fragment fragement = fm.findFragmentById(R.id.container_p2p_msg_list);
			if (fragement != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragement);
				ft.commitAllowingStateLoss();
			}
		} catch (Exception e) {
			if (HttpConfig.DEV_MODEL) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe(tags = @Tag("EVENT_PUSH_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void getPushType(String type){
		if (!TextUtils.isEmpty(type) && "1".equals(type)) {			
			viewPager.setCurrentItem(1);
		}
	}
	
	@Subscribe(tags = @Tag("EVENT_GET_PUB_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void getMessage(Object obj){		
		this.pubSessionInfo = (RecentContactAndSessionInfo) obj;
	}
	
	@Subscribe(tags = @Tag("EVENT_CLEAN_NO_PUB_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void noPubMessage(Object obj){
		try {
			pubEmpty = true;
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear2))) {
				rightText.setTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
			}
		} catch (Exception e) {
			Logger.e(tag, "noPubMessage method error");
		}
	}
	
	@Subscribe(tags = @Tag("EVENT_NEW_PUB_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void newPubMessage(Object obj){
		try {
			pubEmpty = false;
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear2))) {
				rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
			} else {
				publicMsgDot.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.e(tag, "newPubMessage method error");
		}
	}
	
	@Subscribe(tags = @Tag("EVENT_HAS_PUB_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void hasPubMessage(Object obj){
		try {
			pubEmpty = false;
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear2))) {
				rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
			}
		} catch (Exception e) {
			Logger.e(tag, "hasPubMessage method error");
		}
	}
	
	@Subscribe(tags = @Tag("EVENT_NEW_PRI_MESSAGE"), thread = EventThread.MAIN_THREAD)
	public void newPriMessage(Object obj){
		try {
			priUnread = true;
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear2))) {
				privateMsgDot.setVisibility(View.VISIBLE);
			} else {
				rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
			}
		} catch (Exception e) {
			Logger.e(tag, "newPriMessage method error");
		}
	}	
	
	@Subscribe(tags = @Tag("EVENT_GETTOTALUNREADCOUNT_NO_ZERO"), thread = EventThread.MAIN_THREAD)
	public void hasUnreadMessage(Object obj){
		try {
			priUnread = true;
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear1))) {
				rightText.setTextColor(getResources().getColor(R.color.brivarix_484444));
			}
		} catch (Exception e) {
			Logger.e(tag, "hasUnreadMessage method error");
		}
	}
	
	@Subscribe(tags = @Tag("EVENT_GETTOTALUNREADCOUNT_ZERO"), thread = EventThread.MAIN_THREAD)
	public void noUnreadMessage(Object obj){
		try {
			priUnread = false;
			if (rightText.getText().toString().equals(getString(R.string.brivarix_message_clear1))) {
				rightText.setTextColor(getResources().getColor(R.color.brivarix_text_userinfo_dialog_gray));
			}
		} catch (Exception e) {
			Logger.e(tag, "noUnreadMessage method error");
		}
	}
	
}
