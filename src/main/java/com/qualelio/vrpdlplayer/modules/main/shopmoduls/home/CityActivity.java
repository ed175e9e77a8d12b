/*
 * Shows a list of CitysBean entries taken from the intent's "city" extra, using the same layout
 * and row layout as AreasActivity. Unlike that screen, it keeps the "address" extra exactly as
 * given. The back button and row clicks go to listener objects that receive this activity, and
 * initViews runs first so the ListView exists when initListeners attaches the item listener.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.CitysBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.List;

public class CityActivity extends Activity {

	private ListView listView;
	private BaseListAdapter adapter;

	String address;
	/** 城市*/
	List<CitysBean> cities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		
		cities = (List<CitysBean>) getIntent().getSerializableExtra("city");
		// Stays null when the intent has no "address" extra, since nothing is appended here.
		address = getIntent().getStringExtra("address");
		
		initViews();
		initListeners();
	}
	
	/**
	 * 初始化view
	 */
	private void initViews(){
		Toobar toobar = (Toobar) findViewById(R.id.toobar);
		toobar.setTitle("选择地区");
		toobar.setLeftImage(R.drawable.back);
		toobar.setOnLeftBarBtnClickListener(new CityBackListener(this));

		listView = (ListView) findViewById(R.id.lv_city);
		// The adapter gets the cities list read from the intent; the activity is passed twice, in
		// both of the first two arguments.
		adapter = new CityListAdapter(this, this, cities, R.layout.item_area);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 初始化view点击事件块
	 */
	private void initListeners(){
		listView.setOnItemClickListener(new CityItemClickListener(this));
		
	}
}
