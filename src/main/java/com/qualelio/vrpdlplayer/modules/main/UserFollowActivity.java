/*
 * Shows the videos published by one followed user in a grid, with that user's nickname above it.
 * onCreate reads the follow_id and nick_name extras from the launching intent before anything
 * else, because initViews displays the nickname and loadVideos sends the follow id. initViews
 * binds a VideoAdapter to the videos list, setListeners attaches the item click handler, and the
 * response to the pub_list request goes to VideoListCallback.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoItem;
import com.qualelio.vrpdlplayer.modules.main.MyGridView;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserFollowActivity extends Activity {

    MyGridView gridView;
    BaseListAdapter<VideoItem> adapter;
    List<VideoItem> videos;
    private String followId;
    private String nickName;

  private void initViews()
  {
    Toobar localToobar = (Toobar)findViewById(R.id.toobar);
    localToobar.setTitle("视频");
    localToobar.setLeftImage(R.drawable.back_arrow);
    localToobar.setOnLeftBarBtnClickListener(new VideoBackListener(this));
    ((TextView)findViewById(R.id.nick_name)).setText(nickName);
    // The same list instance is given to the adapter, so the activity and the adapter share it.
    videos = new ArrayList();
    gridView = ((MyGridView)findViewById(R.id.video_list));
    adapter = new VideoAdapter(this, this, videos, R.layout.video_item);
    gridView.setAdapter(adapter);
  }

  private void setListeners()
  {
    gridView.setOnItemClickListener(new VideoItemClickListener(this));
  }

  private void loadVideos() {
    HashMap localHashMap = new HashMap();
    localHashMap.put("_tk", "xxx");
    localHashMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
    localHashMap.put("_vs", DeviceUtil.getVersionName(this));
    localHashMap.put("_os", "android");
    localHashMap.put("appName", "VideoShopApp");
    // uid identifies the viewer while follow_id picks whose published videos are requested.
    localHashMap.put("follow_id", followId);
    HttpClient.request(HttpClient.POST, "http://api.videoshop.example/home/Uc/pub_list", localHashMap, new VideoListCallback(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
    setContentView(R.layout.user_video_ac);
    // getStringExtra returns null when an extra is absent, so a launch without these extras sends
    // a null follow_id.
    followId = getIntent().getStringExtra("follow_id");
    nickName = getIntent().getStringExtra("nick_name");
    initViews();
    setListeners();
    loadVideos();
  }
}
