/*
 * Shows a pull-to-refresh list of topics from the server, under a tip banner that the user can
 * close and that also hides itself after a delay. onCreateView builds the views, wires the close,
 * retry, refresh and item-click listeners, then calls loadTopics. The callback of loadTopics
 * rebuilds the shared topics list and notifies the adapter. The retry layout stays visible until a
 * load succeeds, and a failure turns its text into a retry prompt.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.baoyz.widget.PullRefreshLayout.OnRefreshListener;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.adapter.SpecialListAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.SpecialBean;
import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.net.ResponseCallback;
import com.qualelio.vrpdlplayer.utils.AppUtils3;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialFragment extends Fragment{

	private PullRefreshLayout refreshLayout;
	private ListView listView;
	private List<SpecialBean> topics;
	private SpecialListAdapter topicAdapter;
	private LinearLayout retryLayout;
	private ProgressBar progressBar;
	private TextView loadingText;
	private ImageView closeButton;
	private LinearLayout tipLayout;
	private TextView tipText;

	public SpecialFragment() {};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_special, container, false);
		/**
		 * 关闭tipLayout
		 */
		tipLayout = (LinearLayout) v.findViewById(R.id.ll_tishi);
		tipText = (TextView) v.findViewById(R.id.tishi_tv);
		closeButton = (ImageView) v.findViewById(R.id.close_iv);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipLayout.setVisibility(View.GONE);
			}
		});
		/**
		 * 延时关闭tipLayout
		 */
		Handler handler = new Handler();
		// The Handler is created on the main thread, so the runnable runs there and may change
		// views; after 6000 ms it hides the banner whether or not the close button was used.
		handler.postDelayed(new Runnable(){  
		    public void run() {  
		    	tipLayout.setVisibility(View.GONE);
		    }  
		}, 6000);
		refreshLayout = (PullRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setRefreshStyle(0);
		//获取组件
		listView = (ListView) v.findViewById(R.id.listView);
		// loadTopics refills this list in place and then notifies topicAdapter, which was given
		// this list.
		topics = new ArrayList<SpecialBean>();
		topicAdapter = new SpecialListAdapter(getActivity(),topics);
		listView.setAdapter(topicAdapter);
		retryLayout = (LinearLayout) v.findViewById(R.id.ll_down);
		// progressBar and loadingText are looked up further down, but this listener reads them
		// only on click, after onCreateView has assigned them.
		retryLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 点击刷新重新加载网络数据
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setText("加载中。。。");
				loadTopics();
			}});
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		loadingText = (TextView) v.findViewById(R.id.loading);
		//下拉刷新事件
		refreshLayout.setOnRefreshListener(new OnRefreshListener(){
			@Override
			public void onRefresh() {
				loadTopics();
			}
		});
		// position indexes topics directly because this list has no header view; the id becomes a
		// string because SubjectInfoActivity reads topic_id with getStringExtra.
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
				intent.putExtra("topic_id", topics.get(position).getId() + "");
				startActivity(intent);
			}
		});
		//初始加载专题数据
		loadTopics();
		return v;
	}

	/**
	 * Nothing blocks a second call while one is in flight, and each successful response with code
	 * 0 replaces the whole list.
	 */
	private void loadTopics(){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", "0");
		params.put("_vs", AppUtils3.getVersionName(getActivity()));
		params.put("_os", "android");
		ApiClient.doHttpReqeust(ApiClient.HTTP_METHOD_POST, "http://svr.videoapp.example/home/topic", params,
				new ResponseCallback() {
					@Override
					public void success(Object responseInfo) {
						// Stopping the spinner first means it also stops for a non-zero code or a
						// body that fails to parse.
						refreshLayout.setRefreshing(false);
						try {
							JSONObject result = new JSONObject((String)responseInfo);
							int code = result.getInt("code");
							// Any other code leaves the current list and the retry layout as they
							// are.
							if (code == 0) {
								topics.clear();
								JSONArray data = result.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = data.getJSONObject(i);
									// getInt and getString throw JSONException on a missing key,
									// which ends the loop; the exception is only printed.
									int topicId = json.getInt("id");
									String desc = json.getString("desc");
									String main_img = json.getString("main_img");
									String name = json.getString("name");
									SpecialBean topic = new SpecialBean(topicId, desc, main_img, name);
									topics.add(topic);
								}
								if (topics.size() != 0) {
									refreshLayout.setRefreshing(false);
								}
								// The retry layout is hidden only here, even when the data array
								// is empty.
								retryLayout.setVisibility(View.GONE);
								topicAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failed(int errorCode, Object errorInfo) {
						// The retry layout stays visible, so its new text acts as a prompt; its
						// click listener shows the spinner again.
						refreshLayout.setRefreshing(false);
						progressBar.setVisibility(View.GONE);
						loadingText.setText("网络出错\n点击重试");
					};
				});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("SpecialFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpecialFragment");
	}
}
