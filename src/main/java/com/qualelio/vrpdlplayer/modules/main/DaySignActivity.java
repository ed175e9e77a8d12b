/*
 * Shows the daily sign-in screen. onCreate reads the stored user id, with "0" when none is stored,
 * then inflates the layout and binds the toolbar and list view. It then sends the sign-info
 * request, whose reply goes to SignInfoCallback along with this activity. requestSignConf sends
 * the same common parameters to the sign-configuration endpoint, with SignConfCallback handling
 * the reply. Both request methods read the uid field, so onCreate assigns it before any request is
 * made.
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
import com.qualelio.vrpdlplayer.modules.main.bean.SignInfo;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.HashMap;
import java.util.List;

public class DaySignActivity extends Activity {

	ListView listView;
    private String uid;
	List<SignInfo> signInfos;
	private void initView() {
		Toobar toobar = (Toobar) findViewById(R.id.toobar);
		toobar.setTitle("每日签到");
		toobar.setLeftImage(2130903041);

		toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
			@Override
			public void LeftBarBtnClickListener(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
	}

	private void initListener() {

	}

	/**
	 * Package-private and final, so other classes in this package can trigger it. It sends the
	 * same parameter set as requestSignInfo, and SignConfCallback receives this activity to act on
	 * the reply.
	 */
	final void requestSignConf(){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("_tk","xxx");
		params.put("uid",uid);
		params.put("_vs","0");
		params.put("_os","android");
		params.put("appName","SampleClient");
		HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/task/sign_conf",
                params, new SignConfCallback(this));
	}
	private void requestSignInfo() {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("_tk","xxx");
		params.put("uid",uid);
		params.put("_vs","0");
		params.put("_os","android");
		params.put("appName","SampleClient");
		HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/task/sign_info",
                params, new SignInfoCallback(this));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before requestSignInfo runs at the end of onCreate, since that request puts this
		// value into its "uid" parameter.
		uid = PrefsUtil.getString(this, PrefKeys.KEY_USER_ID,"0");
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130968605);
		initView();
		initListener();
		requestSignInfo();
	}
}
