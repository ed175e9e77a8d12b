/*
 * Lists the user's orders with pay_status "0" and lets a row be cancelled or deleted, built the
 * same way as the all-orders screen. initView creates the orders list and gives that one instance
 * to PendingAdapter, so the list callback, the cancel and delete paths and the lifecycle methods
 * all work on what the ListView shows. onCreate loads once; onNewIntent and onRestart clear the
 * list and request it again.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.OrderBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingPaymentActivity extends Activity {
	List<OrderBean> orders;
	private ListView orderListView;
	BaseListAdapter<OrderBean> adapter;
	TextView emptyView;
	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	final void cancelOrder(int posion) {
		// posion must be a valid index into orders; the callback is given that index, not the
		// bean.
		OrderBean orderBean = orders.get(posion);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_tk", "xxx");
		paramsMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		paramsMap.put("_vs", DeviceUtil.getVersionName(this));
		paramsMap.put("_os", "android");
		paramsMap.put("appName", "DemoApp");
		paramsMap.put("or_id", orderBean.getId());

		HttpClient.request(HttpClient.REQUEST_METHOD, "http://svr.mall.example/home/mallv1/cencal", paramsMap,
				new PendingCancelCallback(this, posion));
	}

	final void showDeleteDialog(int posion) {
		// Unlike the all-orders version, no text is set on the dialog's views, so it shows
		// whatever set_dialog itself holds; both buttons get the dialog, and delete also gets the
		// position.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.set_dialog, null);
		final TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
		final TextView tv_continue = (TextView) view.findViewById(R.id.confirm);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		tv_cancel.setOnClickListener(new PendingDialogCancelListener(this, dialog));
		tv_continue.setOnClickListener(new PendingDeleteListener(this, posion, dialog));
	}

	private void initData() {

	}

	private void initView() {
		Toobar toobar = (Toobar) this.findViewById(R.id.toobar);
		toobar.setTitle("待付款");
		toobar.setLeftImage(R.drawable.back_icon);
		toobar.setOnLeftBarBtnClickListener(new PendingBackListener(this));

		emptyView = (TextView) findViewById(R.id.no_data_text);
		emptyView.setText("您还没有待付款订单哟！");

		orders = new ArrayList<OrderBean>();
		orderListView = (ListView) this.findViewById(R.id.listview);
		// The adapter and this activity share one list instance.
		adapter = new PendingAdapter(this, PendingPaymentActivity.this, orders, R.layout.item_products);
		orderListView.setAdapter(adapter);
	}

	private void loadOrders() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("_tk", "xxx");
		paramsMap.put("uid", PrefsUtil.getString(this, PrefKeys.KEY_USER_ID, "0"));
		paramsMap.put("_vs", DeviceUtil.getVersionName(this));
		paramsMap.put("_os", "android");
		paramsMap.put("appName", "DemoApp");
		// "0" selects which orders this screen lists; the all-orders screen sends "2".
		paramsMap.put("pay_status", "0");

		HttpClient.request(HttpClient.REQUEST_METHOD, "http://svr.mall.example/home/mallv1/order_list", paramsMap, new PendingListCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature comes before the content view, the content view before the view
		// lookups in initView, and initView before loadOrders or any orders.clear() call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.products_activity);
		initView();
		initData();
		loadOrders();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Empties the list, then fetches it again.
		orders.clear();
		loadOrders();
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		orders.clear();
		loadOrders();
		super.onRestart();
	}
}
