/*
 * The search screen: a grid of hot keywords fetched from the server, a history list kept in
 * SharedPreferences, and an input field that switches between the history panel and the result
 * panel. onCreate runs bindViews, setListeners, initAdapters and loadData in that order, because
 * listeners need the views and the text watcher fired by initAdapters needs historyAdapter.
 * History is stored as one comma-joined string under "history", with a placeholder string meaning
 * "empty". loadHistory rebuilds historyItems from that string in place, and callers then notify
 * historyAdapter. searchKeyword sends the query and page but ignores the reply.
 */
package com.qualelio.vrpdlplayer.modules.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.modules.hot.adapter.HotTagAdapter;
import com.qualelio.vrpdlplayer.modules.search.adapter.SearchHistoryAdapter;
import com.qualelio.vrpdlplayer.modules.search.bean.SearchHistoryItem;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class Search2Activity extends Activity {

	EditText searchInput;	//搜索框
	ListView historyList;	//搜索历史记录
	TextView clearHistoryButton;	//清楚搜索记录的按钮
	private TextView searchButton;	//搜索按钮
	private GridView hotGrid;	//热门搜索的gridview

	LinearLayout historyLayout;		//搜索历史记录的布局
	LinearLayout resultLayout;		//搜索结果的布局
	TextView hintText;

	List<String> hotKeywords;	//热门搜索的文本列表
	HotTagAdapter hotAdapter;	//热门搜索的适配器

	/**
	 * Refilled in place by loadHistory; replacing the list object would detach it from
	 * historyAdapter.
	 */
	List<SearchHistoryItem> historyItems;		//搜索历史记录的文本列表
	SearchHistoryAdapter historyAdapter;	//搜索历史记录的适配器


	private int pageSize = 2;

	String initialKeyword;
	int page = 1;

	// 初始化布局文件中的相关控件
	protected void bindViews() {
		searchInput = (EditText) findViewById(R.id.search_edittext);
		historyList = (ListView) findViewById(R.id.listview_search_pager);
		clearHistoryButton = (TextView) findViewById(R.id.search_clear_history);
		searchButton = (TextView) findViewById(R.id.search_searchbutton);
		historyLayout = (LinearLayout) findViewById(R.id.history);
		hintText = (TextView) findViewById(R.id.search_hint);
		hotGrid = (GridView) findViewById(R.id.search_hotsearch_grid);
		resultLayout = (LinearLayout) findViewById(R.id.result);
	}

	// 为控件设置事件监听器
	protected void setListeners() {
		// 点击热门搜索框时搜索框中自动添加点击的文本内容
		hotGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes hotKeywords because that list backs hotAdapter.
				String text = hotKeywords.get(position);
				searchInput.setText(text);
				// Selecting the whole keyword lets the next keystroke replace it.
				searchInput.setSelection(0, text.length());
			}
		});

		// 点击搜索按钮的点击事件监听器
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = searchInput.getText().toString();
				searchKeyword(keyword,1);
				// saveHistory reads the field again rather than taking the keyword, so it stores
				// the same text that was searched.
				saveHistory();
			}
		});
		
		//清除搜索历史的点击按钮
		clearHistoryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clearHistory writes the placeholder, loadHistory then finds it and empties
				// historyItems, and the notify redraws the now empty list.
				clearHistory();
				loadHistory();
				historyAdapter.notifyDataSetChanged();
			}
		});

		//输入框的文本变化监听
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher is detached while it runs and reattached at the end, so nothing done
				// in here can re-enter it.
				searchInput.removeTextChangedListener(this);
				String keyword = searchInput.getText().toString();
				// For example, typing "a" shows the search button; deleting back to "" reloads
				// history and brings back the history panel.
				if (keyword.length() > 0) {
					clearHistoryButton.setVisibility(View.GONE);
					searchButton.setVisibility(View.VISIBLE);
				} else {
					loadHistory();
					historyAdapter.notifyDataSetChanged();
					clearHistoryButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.GONE);
					resultLayout.setVisibility(View.GONE);
					historyLayout.setVisibility(View.VISIBLE);
				}
				searchInput.addTextChangedListener(this);
			}
		});

		//输入框的触摸监听
		searchInput.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearHistoryButton.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.GONE);
				resultLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);
				// Returning false leaves the touch to the EditText, so focus and cursor placement
				// still happen after the panels switch.
				return false;
			}
		});
		
		//输入法搜索按钮的点击监听
		searchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; other actions return false and get
				// the default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchInput.getText().toString();
					searchKeyword(keyword,1);
					saveHistory();
					return true;
				}
				return false;
			}
		});

		historyList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden on every scroll state change, including when scrolling
				// stops.
				InputMethodManager imm = (InputMethodManager) Search2Activity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// 搜索历史列表的点击事件监听器
		historyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				historyLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
				// The keyword comes from the row view's tag, not from historyItems, and it is
				// searched here and also passed to ResultActivity as "key".
				String searchWord = (String) view.getTag();
				searchKeyword(searchWord,1);
				
				Intent it = new Intent(Search2Activity.this,ResultActivity.class);
				it.putExtra("key", searchWord);
				startActivity(it);

			}
		});
	}

	// 初始化适配器
	protected void initAdapters() {
		// Both lists are created empty and bound to their adapters before any loader fills them,
		// since the loaders mutate these same objects.
		hotKeywords = new ArrayList<String>();
		hotAdapter = new HotTagAdapter(this, hotKeywords);

		hotGrid.setAdapter(hotAdapter);

		historyItems = new ArrayList<SearchHistoryItem>();
		historyAdapter = new SearchHistoryAdapter(this, historyItems);
		historyAdapter.setMode(2);
		historyList.setAdapter(historyAdapter);
		// Setting the text runs the text watcher, which needs historyAdapter, so it comes last.
		searchInput.setText(initialKeyword);
	}

	// 加载数据
	protected void loadData() {
		// The clear button is shown only when the history read by loadHistory has at least one
		// entry.
		loadHotKeywords();
		historyAdapter.setMode(1);
		loadHistory();

		if (historyItems.size() > 0) {
			clearHistoryButton.setVisibility(View.VISIBLE);
		} else {
			clearHistoryButton.setVisibility(View.GONE);
		}
		historyAdapter.notifyDataSetChanged();
	}
	
	//加载热门搜索的方法
	private void loadHotKeywords() {
		// 通过获取网络数据的到数据
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", "1");
		params.put("_vs", "0");
		params.put("_os", "android");
		params.put("type", "0");
		HttpClient.request(HttpClient.baseUrl,
				"http://api.videoapp.example/home/search/hot", params,
				new RequestCallback() {

					@Override
					public void onSuccess(String result) {
						// 解析json数据
						try {
							JSONObject res = new JSONObject(result);
							// 返回状态码200表示返回的数据有效
							if (res.getInt("code") == 200) {
								JSONArray arr = new JSONArray(res
										.getString("data"));
								for (int i = 0; i < arr.length(); i++) {
									hotKeywords.add(arr.getString(i));
								}
								hotAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(Exception exc) {

					}
				});
	}
	
	// 加载搜索历史
	final void loadHistory() {
		SharedPreferences sp = getSharedPreferences("search_history",
				MODE_PRIVATE);
		// The placeholder doubles as the default, so a missing key and a cleared history both read
		// as empty.
		String tmp = sp.getString("history", "暂时没有搜索记录");
		String[] historyArray = tmp.split(",");
		historyItems.clear();
		// For example, a stored "cat,dog" gives two items, and a keyword that itself contains a
		// comma is split into several items.
		if (!historyArray[0].equals("暂时没有搜索记录")) {
			for (int i = 0; i < historyArray.length; i++) {
				SearchHistoryItem item = new SearchHistoryItem();
				item.setKeyword(historyArray[i]);
				historyItems.add(item);

			}
		}
	}

	// 保存输入内容
	public void saveHistory() {
		String text = searchInput.getText().toString();
		SharedPreferences sp = getSharedPreferences("search_history",
				MODE_PRIVATE);
		String history = sp.getString("history", "暂时没有搜索记录");
		// When nothing is stored yet, the text replaces the placeholder and editor.clear() drops
		// any other keys in this file; the length and duplicate checks below apply only when
		// appending.
		if (history.equals("暂时没有搜索记录")) {
			Editor editor = getSharedPreferences("search_history", MODE_PRIVATE)
					.edit();
			editor.clear();
			editor.putString("history", text);
			editor.commit();
		} else if (text.length() > 0
				&& !Arrays.asList(history.split(",")).contains(text)) {
			// 只有与已有记录都不相同时才追加
			StringBuilder sb = new StringBuilder(history);
			sb.append("," + text);
			Editor editor = sp.edit();
			editor.putString("history", sb.toString());
			editor.commit();
		}
	}

	// 清除搜索历史
	public void clearHistory() {
		Editor editor = getSharedPreferences("search_history", MODE_PRIVATE)
				.edit();
		editor.clear();
		// The placeholder is written rather than the key removed, and loadHistory and saveHistory
		// both treat it as "no history".
		editor.putString("history", "暂时没有搜索记录");
		editor.commit();
	}
	
	//搜索
	final void searchKeyword(String keyword,int newPage){
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", "1");
		params.put("_vs", "0");
		params.put("_os", "android");
		params.put("k", keyword);
		// The page number is sent as decimal text, for example 1 becomes "1".
		params.put("p", newPage+"");
		HttpClient.request(HttpClient.baseUrl, "http://api.videoapp.example/home/player/s", params, new RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				
			}
			
			@Override
			public void onFailed(Exception exc) {
				
			}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		bindViews();
		setListeners();
		initAdapters();
		loadData();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume below, so the analytics session covers only the time
		// the screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
