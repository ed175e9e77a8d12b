/*
 * Drives the order-confirmation screen: the goods list comes from the launching intent's "goods"
 * extra and is shown in a ListView whose header holds the delivery address and whose footer holds
 * the totals, remark and voucher checkbox. The same goods list is shared by the adapter, the
 * quantity methods, refreshTotals and buildGoodsJson. Changing a quantity edits a bean in place,
 * and refreshTotals recomputes every total from the whole list. onCreate must run initViews before
 * initListeners and the network calls. createOrder depends on onNewIntent having first stored a
 * selectedAddress.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter.OrderGoodsAdapter;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean.AddressBean;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity 确认订单
 * 
 * @package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart
 */
public class PlaceOrderActivity extends Activity{

	private ListView goodsListView;
	private TextView summaryView, totalCountView, payAmountView, submitView;
	TextView addressHintView;
	TextView totalPriceView;
	TextView deliveryFeeView;
	/** 是否可用抵用券*/
	CheckBox useCheckBox;
	/** 收货人*/
	TextView consigneeView;
	/** 电话*/
	TextView phoneView;
	/** 详细地址*/
	TextView addressDetailView;
	private RelativeLayout addressLayout;
	private EditText remarkEdit;
	/** 商品结算列表适配器*/
	private OrderGoodsAdapter adapter;
	/** 确认购买的商品*/
	List<SpecificationsBean> goods;
	/** 收货地址列表*/
	List<AddressBean> addressList;
	double discount;
	String note;
	/** 兑换标识*/
	boolean pendingExchange = false;
	/**
	 * Summed quantity of all goods, reset to zero and rebuilt on every refreshTotals call.
	 */
	private long totalCount = 0;
	boolean isLoggedIn;
	/** 是否使用抵用券标志(1使用，0不使用)*/
	int isUse = 0;
	/** 应付金额*/
	double totalPrice = 0;
	int cartCount;
	/** 被选择用来配送的地址*/
	AddressBean selectedAddress = null;
	/**
	 * Always gives two decimals, so 3 becomes "3.00" and 12.5 becomes "12.50".
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, because Android rejects them
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_place_order);
		// Reads a stored boolean and falls back to false when nothing is stored under the key.
		isLoggedIn = PrefsUtil.get(this, "", false);
		
		// This list object is later handed to the adapter, so quantity changes made on its beans
		// show up in the rows, the totals and the request JSON alike.
		goods = (List<SpecificationsBean>) getIntent().getSerializableExtra("goods");//包含购物车信息
		
		initViews();
		initListeners();

		loadAdList();
		
		// Runs after initViews, so the pay_amount it sends already holds the total computed by
		// refreshTotals.
		requestExchange();
	}
	
	/**
	 * 刷新需要增减件数的商品的单条item
	 * 
	 * @param position
	 */
	void decreaseNum(int position){
		SpecificationsBean bean = goods.get(position);
		// A quantity of 1 is the floor, so reducing never reaches zero here.
		if(bean.getNum() == 1) return;
		bean.setNum(bean.getNum() +  -1);
		int first = goodsListView.getFirstVisiblePosition();
		// The header takes list position 0, so goods index p sits at list position p+1, and the
		// child index is that minus the first visible position; for example p=3 with first visible
		// 2 gives child 2.
		View view = goodsListView.getChildAt(position - first + 1);
		adapter.refreshItem(view, position);
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initViews(){
		Toobar toobar = (Toobar) findViewById(R.id.toobar);
		toobar.setTitle("提交订单");
		toobar.setLeftImage(R.drawable.back);
		toobar.setOnLeftBarBtnClickListener(new ToolbarBackListener(this));
		
		View headerView = View.inflate(this, R.layout.header_place_order, null);
		View footerView = View.inflate(this, R.layout.footer_place_order, null);
		deliveryFeeView = (TextView) footerView.findViewById(R.id.txt_delivery_fee);
		summaryView = (TextView) footerView.findViewById(R.id.txt_count);//共x件商品，合计：
		payAmountView = (TextView) footerView.findViewById(R.id.txt_pay_amount);//合计
		useCheckBox = (CheckBox) footerView.findViewById(R.id.checkbox_use);
		remarkEdit = (EditText) footerView.findViewById(R.id.edit_remark);
		
		goodsListView = (ListView) findViewById(R.id.lv_prod);
		// Header and footer are added before setAdapter, which older Android versions require;
		// passing false keeps them from acting as selectable rows.
		goodsListView.addHeaderView(headerView, null, false);
		goodsListView.addFooterView(footerView, null, false);
		adapter = new OrderGoodsAdapter(this, goods);//包含购物车商品信息
		goodsListView.setAdapter(adapter);
		
		totalCountView = (TextView) findViewById(R.id.txt_total_count);//共x件商品
		totalPriceView = (TextView) findViewById(R.id.txt_total_price);//合计
		submitView = (TextView) findViewById(R.id.txt_buy);//提交订单/兑换
		
		// Works only because the four total views it writes to were assigned above; the header
		// address views below are not touched by it.
		refreshTotals(goods);
		
		addressHintView = (TextView) headerView.findViewById(R.id.txt_address_hint);//新建收货地址
		addressLayout = (RelativeLayout) headerView.findViewById(R.id.layout_address);
		consigneeView = (TextView) headerView.findViewById(R.id.txt_consignee);//收货人
		phoneView = (TextView) headerView.findViewById(R.id.txt_phone);//电话
		addressDetailView = (TextView) headerView.findViewById(R.id.txt_address_detail);//详细地址
	}
	
	/**
	 * 初始化view点击事件块
	 */
	private void initListeners(){
		// These views are assigned in initViews, which is why onCreate calls that method first.
		addressHintView.setOnClickListener(new AddressHintClickListener(this));
		addressLayout.setOnClickListener(new AddressLayoutClickListener(this));
		submitView.setOnClickListener(new SubmitClickListener(this));
		useCheckBox.setOnClickListener(new UseCheckBoxListener(this));
		adapter.setOnAddListener(new AddGoodsListener(this));
		adapter.setOnReduceListener(new ReduceGoodsListener(this));
	}
	
	/**
	 * 刷新需要增减件数的商品的单条item
	 * 
	 * @param position
	 */
	final void increaseNum(int position){
		Log.e("order_lv", ""+goodsListView.getChildCount());
		SpecificationsBean bean = goods.get(position);
		bean.setNum(bean.getNum() + 1);
		int first = goodsListView.getFirstVisiblePosition();
		View view = goodsListView.getChildAt(position - first + 1);
		adapter.refreshItem(view, position);
	}
	
	/**
	 * 加载广告列表
	 */
	private void loadAdList(){
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		// Sends "0" as the uid when no user id is stored.
		params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoShopApp");

		HttpClient.post(HttpClient.INSTANCE, "http://api.shop.example/home/mallv1/ad_list", params, new AdListCallback(this));
	}
	
	/**
	 * 请求兑换
	 */
	final void requestExchange(){
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoShopApp");
		// Sends the current totalPrice with two decimals, for example 24.8 as "24.80".
		params.put("pay_amount", priceFormat.format(totalPrice));
		params.put("goods", buildGoodsJson());
		
		HttpClient.post(HttpClient.INSTANCE, "http://api.shop.example/home/mallv1/exchange", params, new ExchangeCallback(this));
	}
	
	/**
	 * 创建订单请求
	 */
	final void createOrder(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoShopApp");
		params.put("business_id", "1");
		// Requires an address already delivered through onNewIntent; until then selectedAddress is
		// null and getId fails here.
		params.put("address_id", selectedAddress.getId());
		Log.e("createOrder", selectedAddress.getId());
		params.put("is_use", isUse+"");
		Log.e("createOrder", isUse+"");
		// The remark parameter is left out entirely when the text box is empty.
		if(!TextUtils.isEmpty(remarkEdit.getText().toString())){
			params.put("ord_message", remarkEdit.getText().toString());
		}
		params.put("goods", buildGoodsJson());
		// Builds the goods JSON a second time only for the log; it matches the sent value because
		// goods is not changed in between.
		Log.e("createOrder", buildGoodsJson());
		HttpClient.post(HttpClient.INSTANCE, "http://api.shop.example/home/mallv1/create_order", params, new CreateOrderCallback(this));
	}

	/**
	 * 根据List<SpecificationsBean> goods生成用于request body参数的特定json的{@link String}
	 * 
	 * @return JSON数组字符串
	 */
	private String buildGoodsJson() {
		// Builds the JSON array by string joining, with a comma before every element except the
		// first; an empty goods list yields "[]" and two beans yield "[{...},{...}]". Each object
		// carries id, cart_id, goods_num as a string, and goods_model taken from getPaydesc.
		String result = "[";
		for(int i = 0; i < goods.size(); i++){
			if(i != 0) result += ",";
			JSONObject object = new JSONObject();
			SpecificationsBean bean = goods.get(i);
			try{
				object.put("id", bean.getId());
				object.put("cart_id", bean.getCartId());
				object.put("goods_num", bean.getNum()+"");//num
				object.put("goods_model", bean.getPaydesc());
				result += object.toString();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		result += "]";
		return result;
	}
	
	/**
	 * 根据goods列表重新计算并刷新相关总数
	 * 
	 * @param specsList
	 */
	public void refreshTotals(List<SpecificationsBean> specsList) {
		totalPrice = 0;
		totalCount = 0;
		for(int i = 0; i < specsList.size(); i++){
			SpecificationsBean bean = specsList.get(i);
			// Each line contributes price times quantity; for example 9.90×2 plus 5×1 gives
			// totalPrice 24.8 and totalCount 3, displayed as "24.80".
			totalPrice = totalPrice + Double.valueOf(bean.getPrice()) * bean.getNum();
			totalCount = totalCount + bean.getNum();
		}
		summaryView.setText("共"+totalCount+"件商品，合计:");
		totalCountView.setText(totalCount+"");
		payAmountView.setText(priceFormat.format(totalPrice));
		totalPriceView.setText(priceFormat.format(totalPrice));
		// When an exchange is pending, the request is sent again so the server gets the new
		// amount.
		if(pendingExchange) requestExchange();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an intent reaches this existing instance; that intent must carry a non-null
		// AddressBean under "address", or the calls below fail.
		selectedAddress = (AddressBean) intent.getSerializableExtra("address");
		consigneeView.setText(selectedAddress.getShr());
		phoneView.setText(selectedAddress.getTel());
		// Area and detail are joined with no separator between them.
		addressDetailView.setText(selectedAddress.getArea()+selectedAddress.getDetail_area());
		addressHintView.setVisibility(View.GONE);
		super.onNewIntent(intent);
	}
}
