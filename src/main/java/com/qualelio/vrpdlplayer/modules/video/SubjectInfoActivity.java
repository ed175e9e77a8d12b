/*
 * Shows one topic: a header image and description above a list of its videos. onCreate reads the
 * topic id from the launching intent, builds the list with a header view, then sends one POST. Its
 * callback fills the header and appends each video to the list the adapter shows. A loading layout
 * covers the list until parsing finishes; on failure it shows the error text and offers no retry.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.adapter.SpecialInfoListAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoInfo;
import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.net.ResponseCallback;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectInfoActivity extends Activity {

	private ImageView headerImage;
	private TextView introText;
	private ListView listView;
	private List<VideoInfo> subjects;
	private SpecialInfoListAdapter adapter;
	private String topicId;
	private LinearLayout loadLayout;
	private ProgressBar progressBar;
	private TextView loadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_info);
		// initViews must run first: requestDetail reads topicId, and its callback writes to views
		// and the adapter that initViews creates.
		initViews();
		loadData();
		initEvents();
	}

	private void initViews() {
		// SpecialFragment sets this as a string; if the extra is absent this is null and goes into
		// the parameters unchanged.
		topicId = getIntent().getStringExtra("topic_id");
		ImageView black = (ImageView) findViewById(R.id.black);
		black.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SubjectInfoActivity.this.finish();
			}
		});
		introText = (TextView) findViewById(R.id.introduction_tv);
		// 初始化header头信息并设置到listview中
		View headerView = View.inflate(this,
				R.layout.layout_subject_list_head, null);
		headerImage = (ImageView) headerView.findViewById(R.id.image_iv);
		// This lookup replaces the one above, so introText ends up as the text view inside the
		// list header, where the description is shown.
		introText = (TextView) headerView.findViewById(R.id.introduction_tv);
		listView = (ListView) findViewById(R.id.subject_lv);
		// The header goes in before setAdapter, because before Android 4.4 adding one afterwards
		// throws IllegalStateException; it also takes list position 0, so list positions run one
		// ahead of indexes in subjects.
		listView.addHeaderView(headerView);
		subjects = new ArrayList<VideoInfo>();
		adapter = new SpecialInfoListAdapter(this, subjects);
		listView.setAdapter(adapter);
		loadLayout = (LinearLayout) findViewById(R.id.ll_down);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		loadingText = (TextView) findViewById(R.id.loading);
	}

	private void loadData() {
		// 请求服务器数据
		requestDetail();
	}

	/**
	 * Results are appended to subjects without clearing, so each call adds its items to any
	 * already there.
	 */
	private void requestDetail() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", "0");
		params.put("_vs", "");
		params.put("_os", "android");
		params.put("appName", "VideoPlayerApp");
		params.put("topic_id", topicId);
		Log.e("video", "topic_id:" + topicId);
		ApiClient.doHttpReqeust(ApiClient.HTTP_METHOD_POST,
				"http://svr.videoapp.example/home/topic/detail", params,
				new ResponseCallback() {
					@Override
					public void success(Object responseInfo) {
						try {
							JSONObject result = new JSONObject(
									(String) responseInfo);
							Log.e("video", (String) responseInfo);
							int code = result.getInt("code");
							// For a non-zero code nothing is parsed, but the loading layout is
							// still hidden and the adapter notified below.
							if (code == 0) {
								Log.e(SubjectInfoActivity.class.getSimpleName(),
										(String) responseInfo);
								JSONObject data = result.getJSONObject("data");
								String main_img = data.getString("main_img");
								ImageLoader.getInstance().displayImage(
										main_img, headerImage,
										DisplayOptions.getDefaultOption());
								String desc = data.getString("desc");
								introText.setText(desc);
								JSONArray spArray = data.getJSONArray("list");
								for (int i = 0; i < spArray.length(); i++) {
									JSONObject spJson = spArray
											.getJSONObject(i);
									// Every field is read with getString or getInt, so an item
									// missing any of these keys throws, skips the remaining items
									// and leaves the loading layout showing.
									String id = spJson.getString("id");
									String title = spJson.getString("title");
									String imageUrl = spJson
											.getString("main_img");
									String video_url = spJson
											.getString("v_link");
									String v_desc = spJson
											.getString("v_desc");
									String play_times = spJson
											.getString("play_times");
									String available = spJson
											.getString("available");
									String pub_time = spJson
											.getString("pub_time");
									int vr_format = spJson.getInt("vr_format");
									String tip_msg = spJson
											.getString("tip_msg");
									VideoInfo videoInfo = new VideoInfo(id,
											title, imageUrl, video_url, v_desc, play_times,
											available, pub_time, vr_format, tip_msg);
									subjects.add(videoInfo);
									if (i == spArray.length() - 1) {
										Log.e("sasacac", imageUrl);
									}
								}
							}
							loadLayout.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							Log.e(SubjectInfoActivity.class.getSimpleName(),
									"解析出错了");
							e.printStackTrace();
						}

					}

					@Override
					public void failed(int errorCode, Object errorInfo) {
						// The loading layout stays up with this text and has no click listener, so
						// the user cannot retry from here.
						progressBar.setVisibility(View.GONE);
						loadingText.setText((String) errorInfo);
					}
				});
	}

	private void initEvents() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page and session tracking are paired with the matching calls in onResume.
		MobclickAgent.onPageEnd("SubjectInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SubjectInfoActivity");
		MobclickAgent.onResume(this);
	}
}
