/*
 * The detail screen for one resource. The id and type come from the intent, and loadDetail fetches
 * the detail, fills the views and stores videoUrl, downloadDir and followUserId for later clicks.
 * Every button except the author area goes through one onClick switch on the view id: play reports
 * and opens the player, download builds a task for DownloadService, share calls ShareUtil, and
 * favorite and follow call the server when logged in or open LoadActivity otherwise. isFavorite
 * and isFollowing flip only after a 200 reply, so the local state follows the server. onNewIntent
 * rereads the extras and reloads the detail.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.http.RequestCallback;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.ImgUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.utils.ShareUtil;
import com.qualelio.vrpdlplayer.modules.main.LoadActivity;
import com.qualelio.vrpdlplayer.modules.main.MyDownLoadActivity;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.httpserver.dialog.DialogUtil;
import com.qualelio.vrpdlplayer.modules.video.down.manager.DownloadManager;
import com.qualelio.vrpdlplayer.modules.video.down.bean.DownloadTaskInfo;
import com.qualelio.vrpdlplayer.modules.video.down.service.DownloadService;
import com.qualelio.vrpdlplayer.widget.MyRadioButton;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class VideoInfoActivity extends Activity implements OnClickListener {

	private String resourceId;	//资源id
	private String resourceType;	//资源类型
	
	Bitmap coverBitmap;		//面板图片
	ImageView coverImage;	//面板imageview
	TextView titleText;		//标题
	TextView infoText;		//视频链接
	
	ImageView followButton;		//关注
	ImageView avatarImage;		//头像
	TextView authorNameText;		//上传者昵称
	TextView commentCountText;	//评论个数
	TextView likeCountText;		//点赞个数
	
	String videoUrl;			//视频链接
	LinearLayout authorLayout;	//作者布局
	
	ProgressBar loadingBar;		//加载条
	TextView loadingText;		//加载文字
	
	private ImageView backButton;	//返回键
	private ImageView playButton;	//播放按钮
	ImageView shareIcon;	//分享按钮
	private MyRadioButton downloadButton; //下载按钮
	private MyRadioButton shareButton;	//分享按钮
	MyRadioButton favoriteButton;	//收藏按钮
	
	
	RatingBar ratingBar;	//评分条
	
	
	
	
	/**
	 * Set from the detail's "name" and joined with the URL's extension to make the download file
	 * name.
	 */
	String downloadDir;		//下载文件名（不含扩展名）
	String userId;			//用户id
	int videoQuality;
	private DownloadTaskInfo downloadTask;	//下载信息
	
	//初始化界面控件
	protected void bindViews() {
		backButton = (ImageView) findViewById(R.id.back);
		coverImage = (ImageView) findViewById(R.id.cover);
		avatarImage = (ImageView) findViewById(R.id.avatar);
		playButton = (ImageView) findViewById(R.id.playicon);
		shareIcon = (ImageView) findViewById(R.id.share);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		titleText = (TextView) findViewById(R.id.resourcename);
		infoText = (TextView) findViewById(R.id.webPageUrl);
		likeCountText = (TextView) findViewById(R.id.likecount);
		commentCountText = (TextView) findViewById(R.id.commentcount);
		authorNameText = (TextView) findViewById(R.id.authorname);
		authorLayout = (LinearLayout) findViewById(R.id.author);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		loadingText = (TextView) findViewById(R.id.loadingtext);
		downloadButton = (MyRadioButton) findViewById(R.id.download);
		shareButton = (MyRadioButton) findViewById(R.id.shareto);
		favoriteButton = (MyRadioButton) findViewById(R.id.favorite);
		followButton = (ImageView) findViewById(R.id.follow);
	}

	// 设置监听事件
	protected void setListeners() {
		authorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// These buttons share the activity's onClick, which tells them apart by view id.
		backButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
	}

	/**
	 * Returns everything from the last '.' onward; when that is longer than three characters it is
	 * cut at the first character after the dot that is not an ASCII letter or digit. For example,
	 * "v.mp4?x=1" gives ".mp4?x=1", which stops at '?' to give ".mp4", while ".ts" is returned as
	 * it is. A name with no dot makes substring(-1) throw.
	 */
	private String getFileExtension(String file) {
		String extension = file.substring(file.lastIndexOf("."));
		// 扩展名在第一个非字母数字字符处截断，去掉后面的参数等内容
		if (extension.length() > 3) {
			for (int i = 1; i < extension.length(); i++) {
				char c = extension.charAt(i);
				if (Character.isDigit(c) || (c >= 'a' && c <= 'z')
						|| (c >= 'A' && c <= 'Z')) {
					continue;
				} else {
					return extension.substring(0, i);
				}
			}
		}
		return extension;
	}

		//获取传递过来的信息
	protected void readIntentExtras() {
		// Either value is null when the extra is absent, and they go into the detail request as
		// they are.
		resourceId = getIntent().getStringExtra("id");
		resourceType = getIntent().getStringExtra("type");
	}

	
	//加载视频详情的方法
	protected void loadDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid",
				PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs",
				DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoVrApp");
		params.put("id", resourceId);
		params.put("type", resourceType);
		HttpClient.request(HttpClient.baseUrl,
				" http://api.videoapp.example/home/vr/resource_detail", params,
				new RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject res = new JSONObject(result);
							// 返回状态码200表示返回的数据有效
							if (res.getInt("code") == 200) {
								JSONObject data = new JSONObject(res
										.getString("data"));
								// 在线播放地址
								videoUrl = data.getString("playback_url_android");
								titleText.setText(data.getString("name"));
								downloadDir = data.getString("name");
								// Stored for toggleFollow; it stays 0 until a detail reply
								// succeeds.
								followUserId = data.getInt("author_id");
								ImgUtil.loadImg(VideoInfoActivity.this,
										data.getString("img"), coverImage,
										R.drawable.player_bg_cover, false);
								// The score is read as an int, so the bar shows only whole steps.
								ratingBar.setRating(data.getInt("score"));
								infoText.setText(data.getString("webpage_url"));
								likeCountText.setText(data
										.getString("love_count"));
								commentCountText.setText(data
										.getString("comment_count"));
								authorNameText.setText(data
										.getString("author_name"));
								ImgUtil.loadImg(VideoInfoActivity.this,
										data.getString("author_icon"),
										avatarImage, R.drawable.vr_user_icon,
										true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The loading views are hidden after a reply even when the code is not 200
						// or parsing fails, but they stay visible when onFailed is called.
						loadingBar.setVisibility(View.GONE);
						loadingText.setVisibility(View.GONE);
					}

					@Override
					public void onFailed(Exception exc) {

					}
				});
	}

	//播放上报
	private void reportPlay() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid",
				PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs",
				DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoVrApp");
		params.put("rpt_type", "play_video ");
		params.put("rpt_id", resourceId);
		HttpClient.request(HttpClient.baseUrl,
				"http://api.videoapp.example/home/vr/report", params,
				new RequestCallback() {

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onFailed(Exception exc) {
						
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// The login flag and user id are read on every click, so a login finished in LoadActivity
		// takes effect on the next tap.
		boolean isLogin = PrefsUtil.get(this, PrefKeys.IS_LOGGED_IN,
				false);
		userId = PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0");
		switch (v.getId()) {
			case R.id.back:
				this.finish();
				break;
			case R.id.playicon:
				// Play and download wait for the detail, which gives the address.
				if (videoUrl == null) break;
				reportPlay();
				VideoPlayerActivity.videoFormat=videoQuality;
				PlayerActivity.startVideo(this,Uri.parse(videoUrl));
				break;
			case R.id.download:
				if (videoUrl == null) break;
				DownloadManager manager = new DownloadManager(this);
				if(manager.isDownloaded(videoUrl)) {
					// For example, a name of "Ocean" and a URL ending in "clip.mp4?t=1" give the
					// file name "Ocean.mp4".
					downloadTask = new DownloadTaskInfo(downloadDir+getFileExtension(videoUrl),videoUrl, userId,videoQuality);
					//开始下载
					Intent it = new Intent();
					it.setClass(this, DownloadService.class);
					// The service receives only this intent, so the task's fields are copied into
					// extras, and "flag" names the action.
					it.putExtra("downloadUrl", downloadTask.getDownloadUrl());
					it.putExtra("name", downloadTask.getName());
					it.putExtra("img_path", downloadTask.getImagePath());
					it.putExtra("vr_format", downloadTask.getVrFormat());
					it.putExtra("flag", "startDownload");
					startService(it);
					
					//提示用户已经在下载
					DialogUtil.show(this, new DialogUtil.Callback() {
						@Override
						public void execute() {
							Intent i = new Intent(VideoInfoActivity.this,MyDownLoadActivity.class);
							startActivity(i);
							}
						},"正在解析下载地址", "去查看我的下载");
						} else {
							manager.addTask(videoUrl);
						DialogUtil.show(this, new DialogUtil.Callback() {
									@Override
									public void execute() {
										Intent i = new Intent(VideoInfoActivity.this,MyDownLoadActivity.class);
										startActivity(i);
									}
								},"您已下载此视频", "去查看我的下载");
						}
				break;
			case R.id.shareto:
				ShareUtil.share(this,
						" http://www.videoapp.example/index/share?user_id=",
						userId,
						"和我一起用VR星球，VR资源福利多多",
						"各种VR资源等着你", true);
				break;
			case R.id.favorite:
				// Not logged in: LoadActivity gets pageName in "info", and the toggle does not
				// run.
				if(isLogin) {
					toggleFavorite();
				} else {
					Intent intent = new Intent(VideoInfoActivity.this, LoadActivity.class);
					intent.putExtra("info",VideoInfoActivity.this.pageName);
					startActivity(intent);
				}
				break;
			case R.id.follow:
				if(isLogin) {
					toggleFollow();
				} else {
					Intent intent = new Intent(VideoInfoActivity.this, LoadActivity.class);
					intent.putExtra("info",VideoInfoActivity.this.pageName);
					startActivity(intent);
				}
				break;
			default:
				break;

		}
	}

	/**
	 * The action is chosen from isFavorite, which starts false and is not set by loadDetail, so
	 * the first tap always sends "favorite". A 200 reply flips the flag and label; any other code
	 * shows the server's "msg" as a toast.
	 */
	private void toggleFavorite() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid",
				PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs",
				DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoVrApp");
		params.put("resource_id", resourceId);
		params.put("resource_type", "1");
			if(isFavorite) {
				//取消收藏
				params.put("action","cancel");
			} else {
				//收藏
				params.put("action","favorite");
			}
		HttpClient.request(HttpClient.baseUrl,
				"http://api.videoapp.example/home/Uc/favorite", params,
				new RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject res = new JSONObject(result);
								// 返回状态码200表示返回的数据有效
							if (res.getInt("code") == 200) {
								isFavorite = !isFavorite;
								favoriteButton.setText(isFavorite?"取消收藏":"收藏");
							} else {
								Toast.makeText(VideoInfoActivity.this, res.getString("msg"), Toast.LENGTH_SHORT).show();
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

	//关注与取消关注
	private void toggleFollow() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid",
				PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs",
				DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoVrApp");
		params.put("follow_id", followUserId+"");
		if(isFollowing) {
			//取消关注
			params.put("action","cancel");
		} else {
			//关注
			params.put("action","follow");
		}
		HttpClient.request(HttpClient.baseUrl,
				"http://api.videoapp.example/home/uc/follow_user", params,
				new RequestCallback() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject res = new JSONObject(result);
							// 返回状态码200表示返回的数据有效
							if (res.getInt("code") == 200) {
								isFollowing = !isFollowing;
								followButton.setImageResource(isFollowing?R.drawable.following:R.drawable.follow);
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


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_info);
		bindViews();
		setListeners();
		readIntentExtras();
		// readIntentExtras must run before loadDetail, because the request reads resourceId and
		// resourceType.
		loadDetail();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() in readIntentExtras would still return the first intent
		// and reload the old resource.
		setIntent(intent);
		readIntentExtras();
		loadDetail();
	}

	String pageName = "VideoInfoActivity";

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking uses the same name as pageName, and each onPageEnd here is paired with the
		// onPageStart in onResume.
		MobclickAgent.onPageEnd("VideoInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoInfoActivity");
		MobclickAgent.onResume(this);
	}

	Handler handler = new Handler();

	/**
	 * The favorite and follow states are changed only by the 200 branches of the toggle callbacks.
	 */
	boolean isFavorite = false;
	boolean isFollowing = false;
	int followUserId = 0;
	int likeCount = 0;
	int commentCount = 0;


}
