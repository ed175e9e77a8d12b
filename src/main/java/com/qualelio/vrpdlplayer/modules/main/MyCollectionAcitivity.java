/*
 * Lists the user's favourite videos. initView creates an empty favoriteList and builds a
 * FavoriteAdapter over it for the list view. initListener routes item taps to
 * FavoriteItemClickListener, and requestFavorites asks the server for the list, with
 * FavoriteListCallback receiving this activity. The list and adapter fields are package-visible,
 * so the callback and listener can reach them through the activity.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoItem;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionAcitivity extends Activity{

    BaseListAdapter<VideoItem> favoriteAdapter;
    List<VideoItem> favoriteList;

    private ListView favoriteListView;

    private void initView() {
        Toobar toobar = (Toobar) findViewById(R.id.toobar);
        toobar.setTitle("我的收藏");
        toobar.setLeftImage(2130903041);

        toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
            @Override
            public void LeftBarBtnClickListener(View v) {
                finish();
            }
        });
        // Created before the adapter so that the adapter is built over this list instance and not
        // over a null field.
        favoriteList = new ArrayList<>();
        favoriteListView = (ListView) findViewById(R.id.favoriteListView);
        favoriteAdapter = new FavoriteAdapter(this, this, favoriteList, 2130968768);
        favoriteListView.setAdapter(favoriteAdapter);
    }

    /**
     * Must run after initView, because favoriteListView is assigned there.
     */
    private void initListener() {
        favoriteListView.setOnItemClickListener(new FavoriteItemClickListener(this));
    }

    private void requestFavorites(){
        String uid = PrefsUtil.getString(this, PrefKeys.KEY_USER_ID,"0");

        HashMap<String,String> params=new HashMap<String,String>();
        params.put("_tk","xxx");
        params.put("uid",uid);
        // Unlike the other requests in this package, which send "0", _vs here carries the app's
        // version name from DeviceUtil.
        params.put("_vs", DeviceUtil.getVersionName(this));
        params.put("_os","android");
        params.put("appName","SampleClient");
        HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/Uc/favorite_list",
                params, new FavoriteListCallback(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130968625);
        initView();
        initListener();
        requestFavorites();
    }
}
