/*
 * Runs a keyword search over projects or services and keeps a separate search history for each
 * type in SharedPreferences. The integer extra "key" picks the mode once in onCreate, and
 * searchType then selects the hint text, the preferences file and key, and the "type" request
 * parameter. History is stored as one comma-joined string. loadHistory splits it into
 * historyKeywords for the history list, saveHistory writes that list back, and addHistory and
 * clearHistory edit the stored string directly. search empties the result list and posts a request
 * whose reply goes to a SearchCallback bound to this activity.
 */
package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectSearchActivity extends AppCompatActivity {

	/**
	 * 搜索框
	 */
	EditText searchInput;
	/**
	 * 搜索结果
	 */
	ListView resultListView;

	/**
	 * 搜索按钮
	 */
	private TextView searchButton;
	/**
	 * 搜索结果
	 */
	List<Project> projectResults;

	/**
	 * 历史关键词集
	 */
	List<String> historyKeywords;

	/**
	 * 历史关键词提示
	 */
	TextView emptyHint;

	/**
	 * 历史记录
	 */
	ListView historyListView;

	/**
	 * 历史记录Adapter
	 */
	BaseListAdapter<String> historyAdapter;
	/**
	 * 结果Adapter
	 */
	BaseListAdapter<Project> resultAdapter;

	/**
	 * 历史记录脚
	 */
	private View footerView;

	/**
	 * 清空记录按钮
	 */
	private TextView clearHistoryButton;

	/**
	 * 搜索类型：项目；0 服务：1
	 */
	int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatusBarUtils.compat(this, Color.BLACK);

		setContentView(R.layout.activity_project_search);
		
		// A missing extra gives 1, so the screen defaults to service mode; only 0 selects project
		// mode.
		searchType = getIntent().getIntExtra("key", 1);

		// searchType must be set before this call, because initViews picks the input hint and the
		// history store from it.
		initViews();
		bindListeners();

		initData();
	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.search_input);

		if(searchType != 0){
			searchInput.setHint("服务名称、行业、介绍");
		}
		
		// 初始化数据集合
		projectResults = new ArrayList<>();
		// 初始化历史数据
		historyKeywords = new ArrayList<String>();

		// The footer holding the clear-history button is appended below the history entries, so it
		// scrolls with them.
		footerView = View.inflate(this, R.layout.footer_search_history, null);
		clearHistoryButton = (TextView) footerView
				.findViewById(R.id.clear_history);

		historyListView = (ListView) findViewById(R.id.lv_history);
		historyListView.addFooterView(footerView);

		resultListView = (ListView) findViewById(R.id.project_list);

		searchButton = (TextView) findViewById(R.id.search_btn);

		emptyHint = (TextView) findViewById(R.id.history_hint);
		
		// Fills historyKeywords before the adapter wraps that list; the empty hint keeps its
		// layout visibility unless at least one keyword was loaded.
		loadHistory();
		if(historyKeywords.size() > 0){
			emptyHint.setVisibility(View.GONE);
		}
		
		historyAdapter = new SearchHistoryAdapter(this, this, historyKeywords, R.layout.item_history);
		
	historyListView.setAdapter(historyAdapter);
		
		resultAdapter = new SearchResultAdapter(this, this, projectResults, R.layout.item_project);

		resultListView.setAdapter(resultAdapter);
	}

	private void bindListeners() {
		clearHistoryButton.setOnClickListener(new ClearHistoryClickListener(this));
		
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		
		searchInput.setOnTouchListener(new SearchInputTouchListener(this));
		
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
		
		resultListView.setOnItemClickListener(new ResultItemClickListener(this));
	}

	private void initData() {
		
	}

	/**
	 * Project and service histories use separate files and keys, so switching mode never mixes
	 * them. When nothing is stored, the placeholder default comes back as the first split element
	 * and the list stays empty. Otherwise a stored "vr,ar" adds the two entries vr and ar in
	 * stored order.
	 */
	final void loadHistory() {
		SharedPreferences pref = (searchType == 0) ? getSharedPreferences(
				"search_data", MODE_PRIVATE):getSharedPreferences(
						"service_search_data", MODE_PRIVATE);
		// 使用getString方法获得value，注意第2个参数是value的默认值
		String historyData = (searchType == 0)?
				pref.getString("history_data", "暂时没有搜索记录"):
					pref.getString("service_history_data", "暂时没有搜索记录");
		String[] historyArray = historyData.split(",");
		if(!historyArray[0].equals("暂时没有搜索记录")){
			for (int i = 0; i < historyArray.length; i++) {
				String history = historyArray[i];
				historyKeywords.add(history);
			}
		}
	}

	/**
	 * Joins historyKeywords with commas and no trailing separator, so [vr, ar, 3d] becomes
	 * "vr,ar,3d", and overwrites the stored string for the current mode; commit writes
	 * synchronously.
	 */
	final void saveHistory() {
		SharedPreferences pref = (searchType == 0)?getSharedPreferences(
				"search_data", MODE_PRIVATE):getSharedPreferences(
						"service_search_data", MODE_PRIVATE);
		// 将用户输入的数据暂存起来
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < historyKeywords.size(); i++) {
			if (i == 0) {
				sb.append(historyKeywords.get(i));
			} else {
				sb.append("," + historyKeywords.get(i));
			}
		}
		Editor editor = pref.edit();
		if(searchType == 0){
			editor.putString("history_data", sb.toString());
		}else{
			editor.putString("service_history_data", sb.toString());
		}
		editor.commit();
	}

	/**
	 * 添加历史纪录
	 * 
	 */
	public void addHistory(String historyText) {
		SharedPreferences pref = (searchType == 0)?getSharedPreferences(
				"search_data", MODE_PRIVATE):getSharedPreferences(
						"service_search_data", MODE_PRIVATE);
		String historyData =(searchType == 0)?
				pref.getString("history_data", "暂时没有搜索记录"):
					pref.getString("service_history_data", "暂时没有搜索记录");
		// The placeholder means nothing is stored yet, so the file is cleared and the new text
		// becomes the whole history.
		if (historyData.equals("暂时没有搜索记录")) {
			Editor editor = (searchType == 0)?getSharedPreferences(
					"search_data", MODE_PRIVATE).edit():getSharedPreferences(
							"service_search_data", MODE_PRIVATE).edit();
			editor.clear(); // 清除之前的数据
			if(searchType == 0){
				editor.putString("history_data", historyText);
			}else{
				editor.putString("service_history_data", historyText);
			}
			editor.commit(); // 提交修改
		} else if (!historyData.contains(historyText)) {// 如果历史中要添加的记录没有的话
			StringBuilder sb = new StringBuilder(historyData);
			sb.append("," + historyText);
			Editor editor = pref.edit();
			if(searchType == 0){
				editor.putString("history_data", sb.toString());
			}else{
				editor.putString("service_history_data", sb.toString());
			}
			editor.commit();
		}
	}

	/**
	 * 清空历史记录
	 * 
	 */
	public void clearHistory() {
		// The placeholder is written back instead of leaving the key absent, so loadHistory and
		// addHistory both read the history as empty.
		Editor editor = (searchType == 0)?getSharedPreferences("search_data",
				MODE_PRIVATE).edit():getSharedPreferences("service_search_data",
						MODE_PRIVATE).edit();
		editor.clear();
		if(searchType == 0){
			editor.putString("history_data", "暂时没有搜索记录");
		}else{
			editor.putString("service_history_data", "暂时没有搜索记录");
		}
		editor.commit();
	}
	
	void search(String keyword) {
		// Old results are removed and the list is redrawn before the request, so nothing stale
		// shows while the request is pending.
		projectResults.clear();
		resultAdapter.notifyDataSetChanged();
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		// uid falls back to "0" when no user id is stored.
		params.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "SampleApp");
		if (searchType == 0) {
			params.put("type", "project");
		}else{
			params.put("type", "service");
		}
		params.put("key_word", keyword);
		
		// The response is handled by SearchCallback, which holds this activity and so can reach
		// projectResults and resultAdapter.
		HttpClient.request(HttpClient.REQUEST_MODE,
				"http://svr.backend.example/inv/search",params,  new SearchCallback(this));
	}
}
