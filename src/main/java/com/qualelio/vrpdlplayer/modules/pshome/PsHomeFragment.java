/*
 * Builds the home tab: a pull-to-refresh list of HomeItem rows under a header holding an image
 * banner and four entry buttons. onCreateView prepares one shared set of request parameters, wires
 * the views, and then asks for the index data and the banner images. Replies go to IndexCallback
 * and BannerCallback, which hold this fragment. setupBanner turns bannerImages into pages and
 * starts auto-rotation, which onPause stops. Header button taps go through onClick, which opens
 * one activity per button.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import cn.brivarix.live.ui.banner.ConvenientBanner;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.BannerHolderCreator;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;
import com.qualelio.vrpdlplayer.modules.pshome.bean.HomeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PsHomeFragment extends Fragment implements View.OnClickListener {

	LinearLayout homeHeaderBar;
	/**
	 * 下拉刷新布局控件
	 */
	PullRefreshLayout refreshLayout;
	/**
	 * 列表控件
	 */
	private ListView listView;

	/**
	 * 滚动广告栏
	 */
	private ConvenientBanner banner;
	
	private RelativeLayout projectLibraryItem;
	private RelativeLayout investorItem;
	private RelativeLayout serviceProviderItem;
	private RelativeLayout actionItem;
	
	/**
	 * 列表数据源
	 */
	List<HomeItem> homeItems;
	
	/**
	 * 消息数据源
	 */
	List<NewsItem> newsList;

	/**
	 * 广告条图片链接
	 */
	String[] bannerImages;

	/**
	 * 请求参数
	 */
	private HashMap<String, String> requestParams;
	/**
	 * 数据适配器
	 */
	BaseListAdapter<HomeItem> adapter;
	
	ProgressBar progressBar;
	/**
	 * 空白内容提示
	 */
	TextView emptyText;

	/**
	 * 初始化界面控件
	 */
	private void initViews(View view) {

		homeHeaderBar = (LinearLayout) view.findViewById(R.id.title_bar);
		homeHeaderBar.setOnClickListener(new HomeHeaderClickListener(this));
		
		progressBar = (ProgressBar)view.findViewById(R.id.pb_loading);
		
		emptyText = (TextView) view.findViewById(R.id.empty_text);

		refreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);
		
		listView = (ListView) view.findViewById(R.id.home_list_view);
		
		View headerView = View.inflate(getActivity(),
				R.layout.home_list_banner, null);

		banner = (ConvenientBanner) headerView.findViewById(R.id.banner);
		
		projectLibraryItem = (RelativeLayout) headerView.findViewById(R.id.btn_project_library);
		investorItem = (RelativeLayout) headerView.findViewById(R.id.btn_investor);
		serviceProviderItem = (RelativeLayout) headerView.findViewById(R.id.btn_service_provider);
		actionItem = (RelativeLayout) headerView.findViewById(R.id.btn_action);
		
		// The header is added before setAdapter, which older ListView releases require. It also
		// takes position 0, so positions passed to the item click listener are one higher than the
		// matching homeItems index.
		listView.addHeaderView(headerView);
		
		homeItems = new ArrayList<HomeItem>();

		// 创建数据适配器
		adapter = new HomeListAdapter(this, getActivity(), homeItems, R.layout.item_list_home);

		listView.setAdapter(adapter);
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {

	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		projectLibraryItem.setOnClickListener(this);
		investorItem.setOnClickListener(this);
		serviceProviderItem.setOnClickListener(this);
		actionItem.setOnClickListener(this);
		// 设置下拉刷新控件监听器
		refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));

		listView.setOnItemClickListener(new HomeItemClickListener(this));
		
		banner.setOnItemClickListener(new BannerListener(this));
	}

	/**
	 * 加载广告栏
	 */
	final void loadBanners() {
		// Sends the shared requestParams, so it must run after onCreateView has filled them.
		HttpClient.request(HttpClient.REQUEST_MODE,
				"http://svr.backend.example/inv/index/lb",requestParams,  new BannerCallback(this));
	}

	/**
	 * 设置滚动广告栏
	 */
	final void setupBanner() {
		// bannerImages must be set before this runs, because Arrays.asList throws on a null array.
		// The two indicator images mark inactive and selected pages.
		banner.setPages(new BannerHolderCreator(this), Arrays.asList(bannerImages))
				.setPageIndicator(new int[] { R.mipmap.dot_gray, R.mipmap.dot_select })
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
		// Pages advance every 3000 ms until onPause calls stopTurning.
		banner.startTurning(3000L);
	}

	/**
	 * 加载首页数据
	 */
	public void loadIndex() {
		HttpClient.request(HttpClient.REQUEST_MODE,
				"http://svr.backend.example/inv/index/", requestParams, new IndexCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case starts a different activity; only the action button passes extras.
		switch (v.getId()) {
		case R.id.btn_project_library:
			intent = new Intent(getActivity(), ProjectLibraryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_investor:
			intent = new Intent(getActivity(), InvestorActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_service_provider:
			intent = new Intent(getActivity(), ServiceProviderActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_action:
			intent = new Intent(getActivity(), ActionActivity.class);
			
			intent.putExtra("tilteBar", "入驻VR/AR空间");
			intent.putExtra("tilte", "邀您加入专业VR/AR办公空间");
			// Points at log.png under the app's private data directory, for example
			// /data/data/<package>/log.png, and passes it to the target screen as a path string.
			intent.putExtra("icon", Environment.getDataDirectory() + "/data/" + getActivity().getPackageName() + "/log.png");
			intent.putExtra("msg", "为您提供一站式办公、融资服务");
			// The in-app url carries is_app=app, while the share link leaves it out.
			intent.putExtra("url", "http://svr.backend.example/inv/index/auth.html?name=sign&is_app=app");
			intent.putExtra("share_link", "http://svr.backend.example/inv/index/auth.html?name=sign");
			startActivity(intent);
			break;
		default:
			break;
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_ps_home, container, false);
		
		// Built before initViews and the two loads because loadIndex and loadBanners send these
		// same parameters; uid falls back to "0" when no user id is stored.
		requestParams = new HashMap<>();
		requestParams.put("_tk", "xxx");
		requestParams.put("uid", PrefsUtil.getString(getActivity(), PrefKeys.KEY_USER_ID, "0"));
		requestParams.put("_vs", DeviceUtil.getVersionName(getActivity()));
		requestParams.put("_os", "android");
		requestParams.put("appName", "SampleApp");
		
		initViews(v);
		initHeader();
		bindListeners();
		// 加载数据
		loadIndex();
		loadBanners();
		
		return v;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止广告栏的滚动
		banner.stopTurning();
	}
	
	@Override
	public void onResume() {
		// onResume also follows onCreateView on first display, so the index is requested both
		// there and here. After that, every return to the fragment reloads it.
		loadIndex();
		
		super.onResume();
	}
}
