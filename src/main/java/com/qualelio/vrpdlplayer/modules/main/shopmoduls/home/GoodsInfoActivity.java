/*
 * Shows a product's detail page in a WebView and lets the user pick specification values and a
 * quantity in a bottom popup before adding to the cart or buying now. onCreate reads the login
 * flag and the product id from the intent, finds the views, wires the listeners and loads the
 * page; onNewIntent swaps in a new product id, clears goods and requests the specifications again.
 * Tapping the cart or buy button records the choice in buyNow, shows the mask and builds the popup
 * from goods, which must already be filled in. The selected spec values live in shared fields that
 * requestDiffPrice and addToCart turn into array strings for their POST requests, whose replies go
 * to callback objects given this activity.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;
import com.qualelio.vrpdlplayer.widget.MyFlowLayout;
import com.qualelio.vrpdlplayer.widget.Toobar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity 商品详情
 * 
 * @package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home
 */
public class GoodsInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Dim layer shown while the specs popup is open and hidden again when the back key closes the
	 * popup.
	 */
	TextView maskView;
	private TextView addToCartView, buyNowView;
	LinearLayout specsLayout;
	WebView webView;
	/** 商品信息*/
	SpecificationsBean goods = null;
	ProgressBar progressBar;
	TextView stockView;
	/**
	 * Tag currently highlighted in the first spec row; showSpecsPopup sets it to the row's first
	 * tag.
	 */
	TextView firstSpecView;
	TextView secondSpecView;
	/**
	 * Text of the selected first-row tag; starts empty and is set to the first value each time the
	 * popup is built.
	 */
	String firstSpecValue = "";
	/**
	 * Set only when goods has more than one spec group; while it is empty, addToCart sends just
	 * the first name and value pair.
	 */
	String secondSpecName = "";
	/**
	 * requestDiffPrice adds this value to goods_model only when it is not empty.
	 */
	String secondSpecValue = "";
	EditText quantityEdit;
	
	/** 立即购买（true）还是加入购物车*/
	boolean buyNow;
	/** 商品id*/
	String prodId;
	/** 是否登陆*/
	boolean loginFlag;
	/** 分类/规格的弹窗*/
	PopupWindow specsPopup;
	/** 商品属性*/
	List<SpecificationsBean> specsList;
	
	/**
	 * 加载商品详情UI
	 */
	final void loadDetail(){
		// The product id is appended to the query string as it is, so a null id would be sent as
		// the text null.
		webView.loadUrl("http://api.shop.example/home/mallv1/detail?gid="+prodId+"&is_app=app");
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	/**
	 * 请求差价
	 * 
	 * @param priceView
	 * @param thumbImageView
	 */
	final void requestDiffPrice(final TextView priceView, final ImageView thumbImageView){
		// With first value Red and second value XL this builds ["Red","XL"]; with an empty second
		// value it builds ["Red"].
		String goodsModel = "[\"" +firstSpecValue+ "\"";
		if(!TextUtils.isEmpty(secondSpecValue)) goodsModel += ",\"" + secondSpecValue + "\"]";
		else goodsModel += "]";
		
		// Shared request fields: a fixed token, the stored user id (defaulting to "0" when none is
		// saved), the app version name, the platform and the app name, plus the product id.
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoShopApp");
		params.put("gid", prodId);
		params.put("goods_model", goodsModel);

		// The popup's price and thumbnail views are handed to the callback together with this
		// activity.
		HttpClient.post(HttpClient.INSTANCE, "http://api.shop.example/home/mallv1/diff", params, new DiffPriceCallback(this, priceView, thumbImageView));
	}
	
	/**
	 * 请求规格参数
	 */
	final void requestSpecs(){
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoShopApp");
		params.put("gid", prodId);
		// The reply is handled by SpecsCallback, which is given this activity.
		HttpClient.post(HttpClient.INSTANCE, "http://api.shop.example/home/mallv1/guige", params, new SpecsCallback(this));
	}
	
	/**
	 * 初始化view
	 */
	private void initViews(){

		// The left button is handled by GoodsBackListener and the right share text by
		// ShareClickListener.
		Toobar toobar = (Toobar) findViewById(R.id.toobar);
		toobar.setTitle("商品详情");
		toobar.setLeftImage(R.drawable.back);
		toobar.setOnLeftBarBtnClickListener(new GoodsBackListener(this));
		toobar.setRightText("分享");
		toobar.setOnRightBarBtnClickListener(new ShareClickListener(this));
		
		maskView = (TextView) findViewById(R.id.mask_view);
		specsLayout = (LinearLayout) findViewById(R.id.layout_specs);
		specsLayout.setOnClickListener(new SpecsLayoutClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		stockView = (TextView) findViewById(R.id.txt_stock);
		webView = (WebView) findViewById(R.id.webview);
		addToCartView = (TextView) findViewById(R.id.txt_cart);//加入购物车
		buyNowView = (TextView) findViewById(R.id.txt_buy);//立即购买
	}
	
	/**
	 * 初始化view点击事件块
	 */
	private void bindListeners(){
		// Both bottom buttons go to onClick, which tells them apart by view id.
		addToCartView.setOnClickListener(this);
		buyNowView.setOnClickListener(this);
		webView.setWebViewClient(new GoodsWebViewClient(this));
		webView.setWebChromeClient(new GoodsWebChromeClient(this));
	}
	
	/**
	 * 添加购物车请求
	 */
	final void addToCart(){
		// With group Color set to Red and second group Size set to XL this builds
		// [["Color","Red"],["Size","XL"]]; it needs goods to hold at least one spec group.
		String goodsAttrs = "[[\""+goods.getGuigeList().get(0).getName()+"\",\""+firstSpecValue+"\"]";
		if(!TextUtils.isEmpty(secondSpecName)) goodsAttrs += ",[\""+secondSpecName+"\",\""+secondSpecValue+"\"]";
		goodsAttrs += "]";
		
		HashMap<String, String> params = new HashMap<>();
		params.put("_tk", "xxx");
		params.put("uid", PrefsUtil.get(this, PrefKeys.KEY_USER_ID, "0"));
		params.put("_vs", DeviceUtil.getVersionName(this));
		params.put("_os", "android");
		params.put("appName", "DemoShopApp");
		params.put("goods_id", prodId);
		// The quantity is taken from goods here, not read from the edit field.
		params.put("goods_num", goods.getNum()+"");
		params.put("goods_attrs", goodsAttrs);

		HttpClient.post(HttpClient.INSTANCE, "http://api.shop.example/home/cart/addto", params, new AddToCartCallback(this));
	}
	
	/**
	 * 分类/规格的弹窗界面，可用于加入购物车及立即购买
	 * 
	 * @param hint 按钮文字
	 */
	public void showSpecsPopup(String hint){
		// The popup view is inflated anew on each call, so every row's selection starts again at
		// its first value.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_specs, null);
		view.findViewById(R.id.transparent_layout).setOnClickListener(new PopupCloseListener(this));

		ImageView imageView = (ImageView) view.findViewById(R.id.img_thumb);
		TextView priceView = (TextView) view.findViewById(R.id.txt_price);
		LinearLayout firstSpecLayout = (LinearLayout) view.findViewById(R.id.layout_first_specs);
		LinearLayout secondSpecLayout = (LinearLayout) view.findViewById(R.id.layout_second_specs);
		TextView firstSpecNameView = (TextView) view.findViewById(R.id.txt_first_spec);
		firstSpecNameView.setText(goods.getGuigeList().get(0).getName());
		// The pay description of goods is overwritten with the first group's name every time the
		// popup opens.
		goods.setPaydesc(goods.getGuigeList().get(0).getName());
		TextView secondSpecNameView = (TextView) view.findViewById(R.id.txt_second_spec);
		
		ImageLoader.getInstance().displayImage(goods.getLogo(), imageView, 
				DisplayOptions.getRoundBitmapOption(DensityUtils.dip2px(this, 5), 0));
		priceView.setText(goods.getPrice());
		
		List<String> firstValues = goods.getGuigeList().get(0).getValueList();
		MyFlowLayout firstFlowLayout = (MyFlowLayout) view.findViewById(R.id.first_flow_layout);
		// Each value becomes a tag with 10dp margins and 15dp by 5dp padding; index 0 is
		// highlighted and becomes the selection, and an empty list leaves firstSpecView and
		// firstSpecValue as they were.
		for(int i = 0; i < firstValues.size(); i++){
			TextView textView = new TextView(this);
			textView.setText(firstValues.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10));
			textView.setLayoutParams(params);
			textView.setPadding(DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 5));
			textView.setBackgroundResource(R.drawable.tag_left);
			textView.setTextColor(Color.GRAY);
			if(i == 0){
				textView.setBackgroundResource(R.drawable.bg_main);
				textView.setTextColor(Color.WHITE);
				firstSpecView = textView;
				firstSpecValue = firstSpecView.getText().toString();
			}
			firstFlowLayout.addView(textView);
			
			List<TextView> textList = new ArrayList<>();
			textList.add(textView);
			// The listener gets the tag and the popup's price and thumbnail views, the same views
			// requestDiffPrice passes on.
			textView.setOnClickListener(new SpecValueClickListener(this, textView, priceView, imageView));
		}
		
		MyFlowLayout secondFlowLayout = (MyFlowLayout) view.findViewById(R.id.second_flow_layout);
		// The second row is shown only with at least two groups; groups beyond the second get no
		// row.
		if(goods.getGuigeList().size() > 1){
			secondSpecName = goods.getGuigeList().get(1).getName();
			secondSpecLayout.setVisibility(View.VISIBLE);
			secondSpecNameView.setText(goods.getGuigeList().get(1).getName());
			List<String> values = goods.getGuigeList().get(1).getValueList();
			for(int i = 0; i < values.size(); i++){
				TextView textView = new TextView(this);
				textView.setText(values.get(i));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10), DensityUtils.dip2px(this, 10));
				textView.setLayoutParams(params);
				textView.setPadding(DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 5), DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 5));
				textView.setBackgroundResource(R.drawable.tag_left);
				textView.setTextColor(Color.GRAY);
				
				if(i == 0){
					textView.setBackgroundResource(R.drawable.bg_main);
					textView.setTextColor(Color.WHITE);
					secondSpecView = textView;
					secondSpecValue = secondSpecView.getText().toString();
				}
				secondFlowLayout.addView(textView);
				
				List<TextView> textList = new ArrayList<>();
				textList.add(textView);
				textView.setOnClickListener(new SecondSpecValueClickListener(this, textView, priceView, imageView));
			}
		}
		
		ImageView closeView = (ImageView) view.findViewById(R.id.img_close);
		closeView.setOnClickListener(new CloseClickListener(this));
		
		TextView submitView = (TextView) view.findViewById(R.id.txt_submit);
		submitView.setText(hint);
		submitView.setOnClickListener(new ConfirmClickListener(this));
		
		quantityEdit = (EditText) view.findViewById(R.id.et_count);
		// Not focusable, so the count cannot be typed and changes only through the minus and plus
		// listeners.
		quantityEdit.setFocusable(false);
		TextView reduceView = (TextView) view.findViewById(R.id.txt_reduce);
		reduceView.setOnClickListener(new QuantityMinusListener(this));
		TextView addView = (TextView) view.findViewById(R.id.txt_add);
		addView.setOnClickListener(new QuantityPlusListener(this));
		
		// Full-screen popup; because it is not focusable, key events stay with the activity, where
		// onKeyDown closes it on back.
		specsPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		specsPopup.setAnimationStyle(R.anim.myanim);
		specsPopup.setBackgroundDrawable(new BitmapDrawable());
		specsPopup.setFocusable(false);
		specsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		specsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		specsPopup.setOutsideTouchable(true);
		// Shown at the bottom of the window that holds the cart button.
		specsPopup.showAtLocation(addToCartView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v){
		// buyNow records which button opened the popup, and the submit text matches that action.
		switch(v.getId()){
		case R.id.txt_buy:
			buyNow = true;
			maskView.setVisibility(View.VISIBLE);
			showSpecsPopup("确定");
			break;
			
		case R.id.txt_cart:
			buyNow = false;
			maskView.setVisibility(View.VISIBLE);
			showSpecsPopup("加入购物车");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_info);
		
		// Also re-read in onRestart so it reflects changes made while the activity was stopped.
		loginFlag = PrefsUtil.get(this, PrefKeys.IS_LOGGED_IN, false);
		prodId = getIntent().getStringExtra("prod_id");
		specsList = new ArrayList<SpecificationsBean>();
		
		// initViews must run first because bindListeners and loadDetail use the views it finds;
		// reversed, they would hit null fields.
		initViews();
		bindListeners();
		loadDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the popup and its mask when it is showing and finishes the activity
		// otherwise; other keys get the default handling.
		if(keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		if(specsPopup != null && specsPopup.isShowing()){
			maskView.setVisibility(View.GONE);
			specsPopup.dismiss();
		}else finish();
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Stored so that later getIntent calls return the new intent and its product id.
		setIntent(intent);
		prodId = intent.getStringExtra("prod_id");
		loadDetail();
		// Cleared so the old product's data is not used until requestSpecs fetches data for the
		// new id.
		goods = null;
		requestSpecs();
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart(){
		// Refreshes the login state each time the activity comes back from being stopped.
		loginFlag =  PrefsUtil.get(this, PrefKeys.IS_LOGGED_IN, false);
		super.onRestart();
	}
}
