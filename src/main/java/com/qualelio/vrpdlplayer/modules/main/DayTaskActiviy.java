/*
 * Shows the daily task screen. onCreate removes the title bar and inflates the layout, then binds
 * the toolbar, ten task views, the title, count and layout views, and attaches two click
 * listeners. It then requests activity info, whose reply goes to ActiveInfoCallback along with
 * this activity. onResume sends the same request again, so the data is refetched each time the
 * screen comes back to the foreground. On first launch it is sent twice, once from onCreate and
 * once from the onResume that follows.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.HashMap;

public class DayTaskActiviy extends Activity {

	/**
	 * Unlike the private title, count and layout fields, the ten task views are package-visible,
	 * so other classes in this package can reach them through the activity.
	 */
	TextView task1View;
	TextView task2View;
	TextView task3View;
	TextView task4View;
	TextView task5View;
	TextView task6View;
	TextView task7View;
	TextView task8View;
	TextView task9View;
	TextView task10View;

	private TextView taskTitleView;

	private TextView taskCountView;
	private LinearLayout taskLayout;
	private void initView() {
		Toobar toobar = (Toobar) findViewById(R.id.toobar);
		toobar.setTitle("每日任务");
		toobar.setLeftImage(2130903041);

		toobar.setOnLeftBarBtnClickListener(new Toobar.OnLeftBarBtnClickListener() {
			@Override
			public void LeftBarBtnClickListener(View v) {
				finish();
			}
		});
		task2View = (TextView) findViewById(R.id.task2View);
		task3View = (TextView) findViewById(R.id.task3View);
		taskCountView = (TextView) findViewById(R.id.taskCountView);
		taskLayout = (LinearLayout) findViewById(R.id.taskLayout);

		task1View = (TextView) findViewById(R.id.task1View);
		task4View = (TextView) findViewById(R.id.task4View);
		task5View = (TextView) findViewById(R.id.task5View);
		task6View = (TextView) findViewById(R.id.task6View);
		task7View = (TextView) findViewById(R.id.task7View);
		task8View = (TextView) findViewById(R.id.task8View);
		task9View = (TextView) findViewById(R.id.task9View);
		task10View = (TextView) findViewById(R.id.task10View);

		taskTitleView = (TextView) findViewById(R.id.taskTitleView);

	}

	/**
	 * Must run after initView, because both listeners are attached to views that initView looks
	 * up; in the other order, taskLayout and taskCountView would still be null.
	 */
	private void initListener() {
		taskLayout.setOnClickListener(new TaskLayoutClickListener(this));

		taskCountView.setOnClickListener(new TaskCountClickListener(this));
	}

	/**
	 * The user id is read from preferences on every call rather than cached, so a change to the
	 * stored id shows up on the next resume.
	 */
	private void requestActiveInfo(){
		String uid=PrefsUtil.getString(this, PrefKeys.KEY_USER_ID,"0");
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("_tk","xxx");
		params.put("uid",uid);
		params.put("_vs","0");
		params.put("_os","android");
		params.put("appName","SampleClient");
		HttpClient.request(HttpClient.REQUEST_METHOD,"http://api.service.example/home/task/actice_info",
                params, new ActiveInfoCallback(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130968606);
		initView();
		initListener();
		requestActiveInfo();
	}

	/**
	 * Runs after onCreate on first launch and again whenever the activity returns to the
	 * foreground, which keeps the task info current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestActiveInfo();
	}

}
