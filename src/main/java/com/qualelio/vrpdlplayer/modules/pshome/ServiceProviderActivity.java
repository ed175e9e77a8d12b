/*
 * Lists service providers, which can be narrowed by city and by business field. onCreate creates
 * the lists, wires the views and listeners, then requests the filter options through
 * FilterTypesCallback and the unfiltered list through ServiceListCallback. The current filter is
 * held in cityCode and businessCode and passed to loadServices. showFilterPopup opens a
 * half-screen drop-down of FilterItem choices under a button and shows filterHint as an overlay.
 * filterPopup, filterHint, filterButton and filterMode are shared state that onKeyDown resets when
 * the back key closes an open popup.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.adapter.FilterAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;
import com.qualelio.vrpdlplayer.widget.MySelectButton;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceProviderActivity extends AppCompatActivity {

	/**
	 * 筛选条件栏
	 */
	private LinearLayout filterBar;

	/**
	 * 城市筛选按钮
	 */
	MySelectButton cityFilter;
	/**
	 * 行业筛选按钮
	 */
	MySelectButton businessFilter;
	/**
	 * 筛选按钮
	 */
	MySelectButton filterButton;

	/**
	 * 浮层提示
	 */
	TextView filterHint;

	/**
	 * 城市数据
	 */
	List<FilterItem> cities;

	/**
	 * 行业集合
	 */
	List<FilterItem> businesses;

	/**
	 * 服务商列表
	 */
	List<Project> serviceList;

	/**
	 * 标题
	 */
	TextView titleText;

	/**
	 * 服务商列表控件
	 */
	private ListView listView;

	/**
	 * 适配器
	 */
	BaseListAdapter adapter;

	LinearLayout sortLayout;

	/**
	 * 空白内容提示
	 */
	TextView emptyText;

	/**
	 * 下拉刷新布局
	 */
	PullRefreshLayout refreshLayout;

	/**
	 * 筛选浮窗
	 */
	PopupWindow filterPopup;
	/**
	 * 筛选模式
	 */
	int filterMode = 2;
	/**
	 * 进度条
	 */
	ProgressBar progressBar;

	/**
	 * 城市过滤
	 */
	String cityCode = "";
	/**
	 * 行业过滤 行业代码
	 */
	String businessCode = "";

	/**
	 * 筛选条件浮窗
	 * 
	 * @param view
	 *            ：浮窗的锚点view
	 */
	void showFilterPopup(View view, List<FilterItem> filterItems) {
		// A new PopupWindow is built on every call and replaces the stored reference, so onKeyDown
		// only sees the latest one.
		filterPopup = new PopupWindow();
		View filterView = View.inflate(this, R.layout.popup_filter, null);
		ListView filterList = (ListView) filterView.findViewById(R.id.list_view);

		FilterAdapter filterAdapter = new FilterAdapter(this, filterItems);
		filterList.setAdapter(filterAdapter);
		// The click listener receives the same item list and adapter, so it can read the chosen
		// FilterItem and redraw the rows.
		filterList
				.setOnItemClickListener(new FilterItemClickListener(this, filterItems, filterAdapter));

		filterPopup.setContentView(filterView);
		filterPopup.setWidth(LayoutParams.MATCH_PARENT);
		// The height is half the screen's pixel height, for example 960 px on a display 1920 px
		// tall.
		filterPopup.setHeight(getResources().getDisplayMetrics().heightPixels / 2);
		// 背景色透明
		filterPopup.setFocusable(false);
		filterPopup.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		filterPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 13 dp is converted to pixels, for example 39 px at density 3, and shifts the popup that
		// far below the anchor.
		int offset = DensityUtils.dip2px(this, 13);
		filterPopup.showAsDropDown(view, 0, offset);

		// The overlay stays visible until onKeyDown hides it; its own click listener is set in
		// bindListeners.
		filterHint.setVisibility(View.VISIBLE);

	}

	/**
	 * 请求服务商
	 * 
	 * @param junct
	 *            地区
	 * @param busin
	 *            行业
	 */
	void loadServices(String junct, String busin) {
		// The old list is cleared and the adapter notified before the request, so stale providers
		// vanish while it is pending. Empty codes, as on the first load, are sent as empty
		// strings.
		serviceList.clear();
		adapter.notifyDataSetChanged();
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "SampleApp");
		params.put("city", junct);
		params.put("business", busin);

		// Results come back to ServiceListCallback, which holds this activity.
		HttpClient.request(HttpClient.REQUEST_MODE, "http://svr.backend.example/inv/ser/ser_list",
				params, new ServiceListCallback(this));
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initViews() {
		Toobar toobar = (Toobar)findViewById(R.id.title_bar_toolbar);
		toobar.setTitle("服务商");
		toobar.setLeftImage(R.mipmap.back);
		toobar.setOnLeftBarBtnClickListener(new BackClickListener(this));
		
		toobar.setRighTextVImage(this, R.mipmap.fabu_header);
		toobar.setOnRightBarBtnClickListener(new RightBarClickListener(this));
		
		sortLayout = (LinearLayout) findViewById(R.id.title_bar);
		sortLayout.setOnClickListener(new TitleBarClickListener(this));
		
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);

		emptyText = (TextView) findViewById(R.id.empty_text);

		refreshLayout = (PullRefreshLayout)findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setRefreshStyle(PullRefreshLayout.STYLE_MATERIAL);

		titleText = (TextView) findViewById(R.id.title);

		filterBar = (LinearLayout) findViewById(R.id.filter_bar);

		cityFilter = (MySelectButton) findViewById(R.id.city_filter);
		
		businessFilter = (MySelectButton) findViewById(R.id.busin_filter);
		
		businessFilter.setPosition(Gravity.CENTER);
		
		cityFilter.setPosition(Gravity.CENTER);

		
		filterHint = (TextView) findViewById(R.id.filter_hint);

		listView = (ListView) findViewById(R.id.project_list);

		// serviceList must already exist, because the adapter wraps that list; onCreate creates it
		// before calling initViews.
		adapter = new ServiceListAdapter(this, this, serviceList, R.layout.item_project);

		listView.setAdapter(adapter);
	}

	/**
	 * 绑定数据监听
	 * 
	 */
	private void bindListeners() {
		// 设置下拉刷新控件监听器
		refreshLayout.setOnRefreshListener(new ServiceRefreshListener(this));
		
		filterBar.setOnClickListener(new FilterBarClickListener(this));

		listView.setOnItemClickListener(new ServiceItemClickListener(this));
		filterHint.setOnClickListener(new FilterHintClickListener(this));
		cityFilter.setOnClickListener(new CityFilterClickListener(this));
		
		businessFilter.setOnClickListener(new BusinessFilterClickListener(this));
	}
	
	private void loadTypes() {
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "SampleApp");
		// type is fixed to service here, and the reply goes to FilterTypesCallback, which holds
		// this activity.
		params.put("type", "service");
		HttpClient.request(HttpClient.REQUEST_MODE,
				"http://svr.backend.example/inv/pro/sea_cols", params,  new FilterTypesCallback(
						this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatusBarUtils.compat(this, Color.BLACK);

		setContentView(R.layout.activity_service_provider);

		// 初始化城市集合
		cities = new ArrayList<>();
		// 初始化行业集合
		businesses = new ArrayList<>();
		serviceList = new ArrayList<>();

		initViews();
		bindListeners();
		loadTypes();
		// Runs after initViews because it clears serviceList and notifies the adapter built there.
		loadServices(cityCode, businessCode);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys keep the default handling. Back either closes an open filter popup, hiding
		// the overlay and setting filterMode back to its initial 2, or finishes the activity.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// 判断是否有筛选浮层
		if (filterPopup != null && filterPopup.isShowing()) {
			// 隐藏提示框
			filterHint.setVisibility(View.GONE);
			filterPopup.dismiss();
			// 筛选按钮取消选择
			filterButton.deselect();
			filterMode = 2;
		} else {
			finish();
		}
		return false;
	}
}
