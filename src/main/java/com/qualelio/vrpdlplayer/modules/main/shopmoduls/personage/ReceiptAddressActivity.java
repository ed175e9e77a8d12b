/*
 * Loads the user's saved addresses and lets the user add, edit or delete one; in checkout mode it
 * passes the chosen address on to order placement. The static selectMode decides which path runs:
 * callers set it before launching, it is forwarded to the add and edit screens under "stata", and
 * only mode 1 makes selectAddress open PlaceOrderActivity and send a set-default request. Requests
 * send the same constant parameters and the stored user id, and their results go to callback
 * objects built with this activity. The login flag is read in onCreate and read again in
 * onRestart, which also reloads the list.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.LoadActivity;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.PlaceOrderActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.NewharvestAddressActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.adapter.AddressSelector;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;
import com.qualelio.vrpdlplayer.widget.MaxListView;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择收货地址
 *
 */
public class ReceiptAddressActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in initView; deleteAddress and editAddress index into it by position.
	 */
	List<AddressBean> addresses;
	MaxListView addressList;
	TextView addFooter;
	AddressSelector addressAdapter;
	/**
	 * 选中的收货地址
	 */
	AddressBean selectedAddress = null;
	/**
	 * 默认选择模式 0:编辑模式，1：结算模式
	 */
	public static int selectMode = 0;
	/**
	 * 新建收货地址
	 */
	private TextView addButton;

	/**
	 * 是否登录
	 */
	private boolean loggedIn;

	void deleteAddress(int position) {
		// position must be a valid index into addresses; the callback is given that index.
		AddressBean addr = addresses.get(position);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_tk", "xxx");
		paramsMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		paramsMap.put("_vs", DeviceUtil.getVersionName(this));
		paramsMap.put("_os", "android");
		paramsMap.put("appName", "DemoApp");
		paramsMap.put("id", addr.getId());

		HttpClient.request(HttpClient.REQUEST_METHOD, "http://svr.mall.example/home/mallv1/ad_del", paramsMap,
				new AddressDeleteCallback(this, position));
	}

	/**
	 * 编辑地址
	 */
	final void editAddress(int position) {
		// Putting the bean in an extra requires AddressBean to be Serializable or Parcelable; the
		// current mode travels with it under "stata".
		AddressBean addressBean = addresses.get(position);
		Intent intent = new Intent(this, NewharvestAddressActivity.class);
		intent.putExtra("title", "修改收货地址");
		intent.putExtra("address", addressBean);
		intent.putExtra("stata", selectMode);
		startActivity(intent);
	}

	private void initListeners() {
		addFooter.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	private void initView() {
		Toobar toobar = (Toobar) this.findViewById(R.id.toobar);
		toobar.setTitle("收货地址");
		toobar.setLeftImage(R.drawable.back_icon);
		toobar.setOnLeftBarBtnClickListener(new ReceiptBackListener2(this));

		addButton = (TextView) findViewById(R.id.add_address_tv);

		addresses = new ArrayList<AddressBean>();

		addressList = (MaxListView) this.findViewById(R.id.address_listview);

		addFooter = (TextView) findViewById(R.id.address_add_footer);
		// Visible after creation; onRestart hides it again.
		addFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载地址
	 */
	private void loadAddresses() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_tk", "xxx");
		paramsMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		paramsMap.put("_vs", DeviceUtil.getVersionName(this));
		paramsMap.put("_os", "android");
		paramsMap.put("appName", "DemoApp");

		HttpClient.request(HttpClient.REQUEST_METHOD, "http://svr.mall.example/home/mallv1/ad_list", paramsMap, new AddressListCallback(this));
	}

	/**
	 * 设置默认地址
	 * 
	 * @param address
	 */
	private void setDefaultAddress(AddressBean address) {
		// Sends the address's own values back with is_default set to "1"; unlike the other
		// requests here, this one goes over https.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_tk", "xxx");
		paramsMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		paramsMap.put("_vs", DeviceUtil.getVersionName(this));
		paramsMap.put("_os", "android");
		paramsMap.put("appName", "DemoApp");
		paramsMap.put("id", address.getId());
		paramsMap.put("shr", address.getShr());
		paramsMap.put("tel", address.getTel());
		paramsMap.put("area", address.getArea());
		paramsMap.put("detail_area", address.getDetail_area());
		paramsMap.put("is_default", "1");

		HttpClient.request(HttpClient.REQUEST_METHOD, "https://svr.mall.example/home/mallv1/update_ad", paramsMap,
				new AddressUpdateCallback(this));
	}

	/**
	 * 选中选择器
	 * 
	 * @param list
	 */
	public void selectAddress(List<AddressBean> list) {
		// Reset first, so a pick from an earlier call cannot remain when nothing is selected now.
		selectedAddress = null;
		HashMap<Integer, Boolean> selectMap = AddressSelector.getSelectedMap();
		// Checks keys 0 up to the map's size and takes the first true entry; for example, with
		// {0:false, 1:true, 2:true} the loop stops at i = 1 and picks list.get(1), so map keys
		// must line up with list positions.
		for (int i = 0; i < selectMap.size(); i++) {
			boolean state = selectMap.get(i);
			if (state != false) {
				selectedAddress = list.get(i);
				break;
			}
		}
		// In mode 0 the method only records the pick; in mode 1 it opens order placement with the
		// address and then asks the server to make that address the default.
		if (selectedAddress != null && selectMode == 1) {
			Intent intent = new Intent(this, PlaceOrderActivity.class);
			intent.putExtra("address", selectedAddress);
			startActivity(intent);
			// 设为默认地址
			setDefaultAddress(selectedAddress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_add_footer:
			// Only the footer checks the login flag and sends logged-out users to LoadActivity;
			// the add button opens the form directly.
			if (loggedIn) {
				Intent intentHarvest = new Intent(this, NewharvestAddressActivity.class);
				intentHarvest.putExtra("title", "新建收货地址");
				intentHarvest.putExtra("stata", selectMode);
				startActivity(intentHarvest);
			} else {
				startActivity(new Intent(this, LoadActivity.class));
			}
			break;
		case R.id.add_address_tv:
			Intent intentHarvest = new Intent(this, NewharvestAddressActivity.class);
			intentHarvest.putExtra("title", "新建收货地址");
			intentHarvest.putExtra("stata", selectMode);
			startActivity(intentHarvest);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.address_selector);

		// Read before initListeners attaches the click handler that uses it.
		loggedIn = PrefsUtil.getBoolean(this, PrefKeys.IS_LOGGED_IN, false);
		initView();
		loadAddresses();
		initListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only empties the list; unlike onRestart it sends no new request.
		addresses.clear();
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		// Read again on return, so logging in through LoadActivity takes effect for the footer
		// check.
		loggedIn = PrefsUtil.getBoolean(this, PrefKeys.IS_LOGGED_IN, false);
		addFooter.setVisibility(View.GONE);

		addresses.clear();
		loadAddresses();
		super.onRestart();
	}
}
