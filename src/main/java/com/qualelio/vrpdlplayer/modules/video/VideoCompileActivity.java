/*
 * Shows a three-column grid of videos for a tag from the launching intent, loaded page by page
 * over HTTP with a bearer-token header. loadVideoList is called by the first load, by
 * pull-to-refresh and error-layout taps, which restart at page 1, and by an idle scroll reaching
 * the last item. The fields page, loading and hasMore carry paging state between these triggers
 * and the response callback. A success appends items, advances page and updates hasMore, and every
 * failure path goes through showLoadError. loadResourceList parses a different response shape into
 * videoItems.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.baoyz.widget.PullRefreshLayout.OnRefreshListener;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.hot.media.VideoDetailActivity;
import com.qualelio.vrpdlplayer.modules.main.UserSession;
import com.qualelio.vrpdlplayer.modules.video.adapter.GridSpacingDecoration;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoSimpleAdapter;
import com.qualelio.vrpdlplayer.modules.video.adapter.VideoSimpleAdapter.SimpleItemListener;
import com.qualelio.vrpdlplayer.modules.video.bean.CompileVideoBean;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoInfo;
import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.ResponseCallback;
import com.qualelio.vrpdlplayer.utils.AppUtils3;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.StatusBarUtils;
import com.qualelio.vrpdlplayer.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCompileActivity extends Activity {

	private TitleBar titleBar;
	private RecyclerView recyclerView;
	private List<VideoInfo> videoItems;
	private VideoSimpleAdapter adapter;
	private GridLayoutManager layoutManager;
	private static final int SPAN_COUNT = 3;
	private PullRefreshLayout refreshLayout;
	private LinearLayout loadLayout;
	private ProgressBar progressBar;
	private TextView loadingText;
	/**
	 * The next page to request; only a successful response in loadVideoList advances it.
	 */
	private int page = 1;
	/**
	 * True while a loadVideoList request is in flight; only the scroll listener checks it, so
	 * refresh and retry can start a request even while one is running.
	 */
	private boolean loading;
	/**
	 * Set from the size of the latest successful page; an empty page stops scroll loading until a
	 * later page-1 load returns items.
	 */
	private boolean hasMore = true;
	String tagId;
	/**
	 * The list handed to the adapter; loadVideoList clears it for page 1 and appends parsed items.
	 */
	List<CompileVideoBean> videos = new ArrayList<>();
	CompileVideoBean currentVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which the framework enforces by throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StatusBarUtils.compat(this, Color.BLACK);
		setContentView(R.layout.activity_video_collection);
		initView();
		initData();
		initEvent();
	}

	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.collection_titlebar);
		titleBar.display(6);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.getTitleText().setTextColor(Color.BLACK);
		String title = getIntent().getStringExtra("title");
		titleBar.getTitleText().setText(title);
		titleBar.getLeftText().setText("返回");
		titleBar.getLeftText().setTextColor(Color.BLACK);
		titleBar.getLeftIcon().setImageResource(R.drawable.back);
		titleBar.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoCompileActivity.this.finish();
			}
		});
		loadLayout = (LinearLayout) findViewById(R.id.ll_down);
		// Besides showing errors, this layout is the retry button and restarts from page 1;
		// progressBar and loadingText are assigned below, before any click can arrive.
		loadLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新加载网络数据
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setText("正在加载中。。。");
				page = 1;
				loadVideoList(tagId,page);
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progress);
		loadingText = (TextView) findViewById(R.id.loading);
		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh);
		refreshLayout.setRefreshStyle(0);
		recyclerView = (RecyclerView) findViewById(R.id.collect_rv);
		adapter = new VideoSimpleAdapter(VideoCompileActivity.this, videos);
		layoutManager = new GridLayoutManager(this, SPAN_COUNT);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		GridSpacingDecoration recyclerItemDecoration = new GridSpacingDecoration(
				DensityUtils.dip2px(this, 5));
		recyclerView.addItemDecoration(recyclerItemDecoration);

	}

	public void initData() {
		// tagId is set before the first loadVideoList, which puts it in the request.
		tagId = getIntent().getStringExtra("tag_id");
		// 初始化请求列表数据
		loadVideoList(tagId,page);
		// 下拉刷新
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadVideoList(tagId,page);
			}
		});
	}

	public void initEvent() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 当不滚动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager layoutManager = recyclerView
							.getLayoutManager();
					// 判断是当前layoutManager是否为GridLayoutManager
					int lastPosition = -1;
					// lastPosition stays -1 for a non-grid manager. On an empty grid
					// findLastVisibleItemPosition also gives -1 and getItemCount() - 1 is -1, so
					// an idle scroll there requests the current page too. With 30 items and
					// position 29 visible, 29 == 30 - 1 triggers a load.
					if (layoutManager instanceof GridLayoutManager) {
						// 通过LayoutManager找到当前屏幕最后一个可见item的position
						lastPosition = ((GridLayoutManager) layoutManager)
								.findLastVisibleItemPosition();
					}
					// 滑到最后一项时加载下一页
					if (!loading && hasMore && lastPosition == recyclerView.getLayoutManager()
							.getItemCount() - 1) {
						// The page advances only after a page loads. A later refresh or retry
						// resets it to 1.
						loadVideoList(tagId,page);
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// Opens the detail screen with the tapped video's id and poster; user_id is a fixed value.
		adapter.setItemCheckListener(new SimpleItemListener() {
			@Override
			public void gotoInfo(CompileVideoBean video) {
				Intent intent = new Intent(VideoCompileActivity.this,
						VideoDetailActivity.class);
				intent.putExtra("user_id", "111");
				intent.putExtra("video_id", video.getId());
				intent.putExtra("video_poster", video.getPoster());
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载标签下的视频列表数据
	 */
	private void loadVideoList(String tagId, final int page) {
		// Set before sending so the scroll listener starts no second request; the final page
		// parameter shadows the field so the callbacks see the page that was requested.
		loading = true;
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("tag_id", tagId);
		params.put("page", page + "");
		UserSession mUserSession = UserSession.getInstance();
		HashMap<String, String> headers = new HashMap<String, String>();
		// When the session has no token the header is just "Bearer " followed by an empty string.
		headers.put("Authorization",
				"Bearer "
						+ (mUserSession.getAccessToken() == null ? "" : mUserSession
								.getAccessToken()));
		OkHttpHelper
				.getinstance()
				.post(VideoCompileActivity.this,
						"https://api.videoapp.example/api/play/vlist", params,
						headers, new HttpCallback() {
							@Override
							public void onRequestBefore() {
							}

							@Override
							public void onFailure(Request request, Exception e) {
								showLoadError();
								Log.e("meinv", "网络出错了");
							}

							@Override
							public void onSuccess(Response response,
									Object responseInfo) {
								loading = false;
								// Emptying the grid before parsing means a page-1 response that
								// then fails leaves the grid empty behind the error layout.
								if (page == 1) {
									videos.clear();
									adapter.notifyDataSetChanged();
								}
								try {
									JSONObject result = new JSONObject(
											(String) responseInfo);
									// optInt returns 0 when ret is absent, so such a body counts
									// as success if it has a data array; getJSONArray throws when
									// data is missing.
									int code = result.optInt("ret");
									if (code == 0) {
										JSONArray data = result
												.getJSONArray("data");
										for (int i = 0; i < data.length(); i++) {
											JSONObject json = data
													.getJSONObject(i);
											// optString gives an empty string for a missing field,
											// so no item is dropped for missing keys.
											String id = json.optString("id");
											String title = json
													.optString("title");
											String poster = json
													.optString("poster");
											String star = json.optString("star");
											String quality = json
													.optString("quality");
											currentVideo = new CompileVideoBean(
													id, title, poster, star,
													quality);
											videos.add(currentVideo);
										}
										adapter.notifyDataSetChanged();
										// Writes back to the field: a successful page 2 sets page
										// to 3, which the next scroll load requests.
										VideoCompileActivity.this.page = page + 1;
										hasMore = data.length() > 0;
										loadLayout.setVisibility(View.GONE);
										// This also ends the pull-to-refresh spinner, as do the
										// failure callbacks.
										refreshLayout.setRefreshing(false);
										// This return skips showLoadError, which a non-zero ret or
										// a JSONException reaches.
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								showLoadError();
							}

							@Override
							public void onError(Response response, int code,
									Exception e) {
								showLoadError();
								Log.e("meinv", "网络出错了");
							}

						});
	}

	private void showLoadError() {
		// Clearing loading lets a later idle scroll at the end try again; the shown layout also
		// accepts a tap that reloads from page 1.
		loading = false;
		refreshLayout.setRefreshing(false);
		loadLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadingText.setText("网络出错了\n" + "点击重新加载");
	}

	/**
	 * 加载资源列表数据
	 */
	private void loadResourceList(final int page) {
		// Sends fixed app and tag parameters with the page as p, using ApiClient rather than
		// OkHttpHelper.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", "0");
		params.put("_vs", AppUtils3.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "VideoPlayerApp");
		params.put("tag_id", "148");
		params.put("p", page + "");
		ApiClient.doHttpReqeust(ApiClient.HTTP_METHOD_POST,
				"http://svr.videoapp.example/home/vr/resource_list", params,
				new ResponseCallback() {

					@Override
					public void success(Object responseInfo) {
						Log.e("meinv", (String) responseInfo);
						// Page 1 clears videoItems before parsing, even if the body then fails to
						// parse.
						if (page == 1) {
							videoItems.clear();
						}
						try {
							JSONObject result = new JSONObject(
									(String) responseInfo);
							int code = result.getInt("code");
							// Only code 0 hides the loading layout, appends items and stops the
							// refresh spinner; other codes and parse errors change nothing else.
							if (code == 0) {
								loadLayout.setVisibility(View.GONE);
								JSONArray data = result.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject json = data.getJSONObject(i);
									String id = json.getString("id");
									String title = json.getString("title");
									String main_img = json
											.getString("main_img");
									String v_link = json.getString("v_link");
									String v_desc = json.getString("v_desc");
									String play_times = json
											.getString("play_times");
									String available = json
											.getString("available");
									String pub_time = json
											.getString("pub_time");
									int vr_format = json.getInt("vr_format");
									String tip_msg = json.getString("tip_msg");
									VideoInfo videoInfo = new VideoInfo(id,
											title, main_img, v_link, v_desc,
											play_times, available, pub_time,
											vr_format, tip_msg);
									videoItems.add(videoInfo);
								}
								adapter.notifyDataSetChanged();
								refreshLayout.setRefreshing(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(int errorCode, Object errorInfo) {
						// Failure changes only the progress bar and text; the refresh spinner is
						// not stopped here.
						progressBar.setVisibility(View.GONE);
						loadingText.setText("网络出错了\n" + "点击重新加载");
						Log.e("meinv", "网络出错了");
					}

				});
	}
}
