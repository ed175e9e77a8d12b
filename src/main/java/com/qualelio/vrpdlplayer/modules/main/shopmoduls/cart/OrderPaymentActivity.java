/*
 * Pays for one order and reports the outcome. onCreate reads the ord_id, trans_id and pay_amount
 * extras, shows the amount and wires the payment option buttons and the pay button. pay(channel)
 * posts the order, transaction, channel and amount to PAY_URL with PaymentCallback as the handler.
 * The result of the Pingpp payment screen comes back through onActivityResult: success opens
 * PayResultActivity with the amount and closes this screen, while cancel and fail show a toast.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.http.HttpClient;
import com.qualelio.vrpdlplayer.utils.DeviceUtil;
import com.qualelio.vrpdlplayer.utils.PrefsUtil;
import com.qualelio.vrpdlplayer.modules.main.bean.PrefKeys;
import com.qualelio.vrpdlplayer.widget.Toobar;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;

public class OrderPaymentActivity extends Activity {

  private static String payUrl = "https://api.videoshop.example/home/pay";
  /**
   * PAY_URL takes the value of payUrl once, at class initialisation, so a later change to payUrl
   * does not affect it.
   */
  public static final String PAY_URL = payUrl;
  RadioButton alipayRadio;
  double amount;
  String orderId;
  TextView payButton;
  int payChannel = 1;
  RadioButton wechatRadio;
  String transactionId;

  private void initViews()
  {
    Toobar localToobar = (Toobar)findViewById(R.id.toobar);
    localToobar.setTitle("订单支付");
    localToobar.setLeftImage(R.drawable.back_arrow);
    localToobar.setOnLeftBarBtnClickListener(new PaymentBackListener(this));
    ((TextView)findViewById(R.id.total_price)).setText("" + amount);
    alipayRadio = ((RadioButton)findViewById(R.id.alipay_radio));
    wechatRadio = ((RadioButton)findViewById(R.id.wechat_radio));
    payButton = ((TextView)findViewById(R.id.pay_button));
  }

    final void pay(String s){
    HashMap<String,String> params = new HashMap<>();
    params.put("_tk","xxx");
    params.put("uid",PrefsUtil.getString(this,PrefKeys.KEY_USER_ID,"0"));
    params.put("_vs",DeviceUtil.getVersionName(this));
    params.put("_os","android");
    params.put("appName","VideoShopApp");
    params.put("channel",s);
    // The amount is sent in the same Double.toString form that is shown on screen.
    params.put("amount",""+amount);
    params.put("ord_id",orderId);
    params.put("trans_id",transactionId);
    HttpClient.request(HttpClient.POST,PAY_URL,params,new PaymentCallback(this));
  }
  private void setListeners(){
    alipayRadio.setOnClickListener(new AlipayClickListener(this));
    wechatRadio.setOnClickListener(new WechatClickListener(this));
    payButton.setOnClickListener(new PayButtonClickListener(this));
  }
  /**
   * Appends s1 and then s2 on new lines when they are non-empty, e.g. ("fail", "msg", null) gives
   * "fail\nmsg", and shows it in a dialog whose OK button only dismisses it.
   */
  public void showMessage(String s, String s1, String s2)
  {
    if(s1!=null && s1.length()!=0)
      s = s + "\n" + s1;
    if(s2!=null && s2.length()!=0)
      s = s + "\n" + s2;
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
    builder.setMessage(s);
    builder.setTitle("提示");
    builder.setPositiveButton("OK", null);
    builder.create().show();
  }

  protected void onActivityResult(int i, int j, Intent intent)
  {
    // This runs on every result, whatever its request code, and replaces the pay button listener
    // with PaymentResultListener.
    payButton.setOnClickListener(new PaymentResultListener(this));
    if(i==Pingpp.REQUEST_CODE_PAYMENT)
      if(j==-1)
      {
        String s = intent.getExtras().getString("pay_result");
        String s1 = intent.getExtras().getString("error_msg");
        String s2 = intent.getExtras().getString("extra_msg");
        Log.e("cscsd1",String.valueOf(s1));
        Log.e("cscsd2",String.valueOf(s2));
        Log.e("cscsd2",s);
        // pay_result must be present, or equals throws; values other than success, cancel and fail
        // show nothing.
        if(s.equals("success"))
        {
          Intent intent1 = new Intent(this,PayResultActivity.class);
          intent1.putExtra("pay_amount",""+amount);
          startActivity(intent1);
          finish();
        }else {
          if(s.equals("cancel"))
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
          if(s.equals("fail"))
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(R.layout.order_payment_ac);
    orderId = getIntent().getStringExtra("ord_id");
    transactionId = getIntent().getStringExtra("trans_id");
    // pay_amount must be present and numeric, or Double.valueOf throws before any view is set up.
    amount = Double.valueOf(getIntent().getStringExtra("pay_amount")).doubleValue();
    initViews();
    setListeners();
  }
}
