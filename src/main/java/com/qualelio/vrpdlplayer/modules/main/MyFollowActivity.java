/*
 * Shows the signed-in user's followed users in a list and lets them unfollow one. onCreate sets
 * the layout, then initViews binds a FollowAdapter to the followUsers list, setListeners attaches
 * the row click handler, and loadFollowList posts the list request whose response goes to
 * FollowListCallback. cancelFollow posts an unfollow request and hands the row position to
 * CancelFollowCallback. The callbacks and listeners all receive this activity, and initViews must
 * run before setListeners because listView is only assigned there.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.FollowUser;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowActivity extends Activity {

  BaseListAdapter<FollowUser> adapter;
  List<FollowUser> followUsers;
  private ListView listView;

  private void initViews()
  {
    Toobar localToobar = (Toobar)findViewById(R.id.toobar);
    localToobar.setTitle("我的关注");
    localToobar.setLeftImage(R.drawable.back_arrow);
    localToobar.setOnLeftBarBtnClickListener(new FollowBackListener(this));
    // The same list instance is handed to the adapter below, so the activity and the adapter share
    // one followUsers.
    followUsers = new ArrayList();
    listView = ((ListView)findViewById(R.id.follow_list));
    adapter = new FollowAdapter(this, this, followUsers, R.layout.follow_item);
    listView.setAdapter(adapter);
  }

  /**
   * Posts an unfollow request for the followed user id in paramString; paramInt is not sent to the
   * server and only reaches CancelFollowCallback, which is how the callback knows the affected
   * row.
   */
  final void cancelFollow(String paramString, int paramInt) {
    HashMap localHashMap = new HashMap();
    localHashMap.put("_tk", "xxx");
    // The user id falls back to "0" when no id has been stored in preferences.
    localHashMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
    localHashMap.put("_vs",DeviceUtil.getVersionName(this));
    localHashMap.put("_os", "android");
    localHashMap.put("appName", "VideoShopApp");
    localHashMap.put("follow_id", paramString);
    localHashMap.put("action", "cancel");
    HttpClient.request(HttpClient.POST, "http://api.videoshop.example/home/uc/follow_user", localHashMap, new CancelFollowCallback(this, paramInt));
  }

  private void setListeners()
  {
    listView.setOnItemClickListener(new FollowItemClickListener(this));
  }

  private void loadFollowList() {
    HashMap localHashMap = new HashMap();
    localHashMap.put("_tk", "xxx");
    localHashMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
    localHashMap.put("_vs", DeviceUtil.getVersionName(this));
    localHashMap.put("_os", "android");
    localHashMap.put("appName", "VideoShopApp");
    // Runs once per onCreate; the list stays empty until FollowListCallback handles the response.
    HttpClient.request(HttpClient.POST, "http://api.videoshop.example/home/Uc/follow_list", localHashMap, new FollowListCallback(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView adds
    // the content.
    requestWindowFeature(1);
    setContentView(R.layout.top_bar_list);
    initViews();
    setListeners();
    loadFollowList();
  }
}
