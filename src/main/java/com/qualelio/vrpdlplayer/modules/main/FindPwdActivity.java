/*
 * Runs a two-step forgotten-password reset against the server. Tapping the get-code text checks
 * the phone number and the new password locally, starts a 60-second resend countdown and posts the
 * phone number to ask for a captcha. Tapping the reset text posts the phone, the captcha and the
 * MD5 hash of the new password, and closes the screen when the server answers with ret 0. Both
 * handlers write the shared phone field, and the reset text is enabled or disabled after each edit
 * of the captcha field. onResume and onPause report page start and end to the analytics library.
 */
package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.net.OkHttpHelper;
import com.qualelio.vrpdlplayer.net.HttpCallback;
import com.qualelio.vrpdlplayer.utils.DensityUtils;
import com.qualelio.vrpdlplayer.utils.InputMethodUtils;
import com.qualelio.vrpdlplayer.utils.Md5Utils;
import com.qualelio.vrpdlplayer.utils.ToastUtils2;
import com.qualelio.vrpdlplayer.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FindPwdActivity extends Activity {
	/**
	 * Starts false, so the password field begins hidden; each tap on the hint icon flips it and
	 * swaps both the icon and the input type.
	 */
	private boolean passwordVisible=false;
	private EditText pwdEditText;
	private EditText phoneEditText;
	private EditText captchaEditText;
	private ImageView pwdHintIcon;
	private TextView getCodeText;
	private TextView resetText;
	/**
	 * Holds the single active resend countdown, so a new code request can cancel the old timer
	 * before starting another.
	 */
	private CountDownTimer countDownTimer=null;
	/**
	 * Both click handlers overwrite this from the phone field, so a reset uses whatever number is
	 * typed at tap time.
	 */
	private String phone;
	private String captcha;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd3);
		initViews();
		bindListeners();
	}
	private void initViews(){
		TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
		titleBar.display(6);
		titleBar.setBackgroundColor(Color.WHITE);
		titleBar.getTitleText().setText("找回密码");
		titleBar.getTitleText().setTextColor(Color.BLACK);
		titleBar.getLeftIcon().setImageResource(R.drawable.back);
		titleBar.getLeftText().setText("返回");
		titleBar.getLeftText().setTextColor(Color.BLACK);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPwdActivity.this.finish();
			}
		});

		pwdEditText=(EditText)findViewById(R.id.pwd_et);
		phoneEditText=(EditText)findViewById(R.id.phon_et);
		captchaEditText=(EditText)findViewById(R.id.yzm_et);
		pwdHintIcon=(ImageView)findViewById(R.id.pwd_hint);
		getCodeText=(TextView)findViewById(R.id.getcode);
		resetText=(TextView)findViewById(R.id.rjs_tv);
	}
	private void bindListeners(){
		pwdHintIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					pwdHintIcon.setImageResource(R.mipmap.pwd_show_icon);
					// The text class flag is combined with the visible-password variation so the
					// field stays a text field while its characters are shown.
					pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					pwdHintIcon.setImageResource(R.mipmap.pwd_hide_icon);
					pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |InputType. TYPE_CLASS_TEXT);
				}
			}
		});
		captchaEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reset is enabled only while the captcha field has at least one character and is
				// disabled again when it is cleared.
				if (!TextUtils.isEmpty(captchaEditText.getText().toString())) {
					resetText.setEnabled(true);
				}else{
					resetText.setEnabled(false);
				}
			}
		});
		getCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is checked first; if it is invalid, the field is cleared and
				// refocused and the password is not examined.
				if(!DensityUtils.isMobileNO(phoneEditText.getText().toString())){
					Toast.makeText(FindPwdActivity.this,"手机号非法",Toast.LENGTH_SHORT).show();
					phoneEditText.setText("");
					phoneEditText.requestFocus();
				}else{
					String password=pwdEditText.getText().toString();
					// Accepted length is 6 to 20 inclusive, so a 5-character password is rejected
					// and a 20-character one passes.
					if(TextUtils.isEmpty(password)||(password.length()<6||password.length()>20)){
						pwdEditText.requestFocus();
						ToastUtils2.showToastAtMainUi(FindPwdActivity.this, "新密码长度应为6-20位");
					}else if(!InputMethodUtils.checkPWDValid(password)){
						pwdEditText.requestFocus();
						// The toast shown depends on whether a space is present; any other
						// rejection from checkPWDValid is reported as a special character.
						if(password.contains(" ")){
							ToastUtils2.showToastAtMainUi(FindPwdActivity.this, "密码中不能包含空格");
						}else{
							ToastUtils2.showToastAtMainUi(FindPwdActivity.this, "密码中不能包含特殊字符");
						}
					}else{
						phone = phoneEditText.getText().toString();
						// The text is disabled before the request is sent, and nothing here
						// re-enables it on a failed request, so the user waits for onFinish.
						getCodeText.setEnabled(false);
						getCodeText.setText("60s后重新获取");
						if(countDownTimer!=null){
							countDownTimer.cancel();
							countDownTimer=null;
						}
						// Runs for 60000 ms and ticks every 1000 ms. onTick gets the remaining
						// milliseconds and truncates them, so 59400 ms shows as 59s.
						countDownTimer=new CountDownTimer(60*1000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								int time = (int) (millisUntilFinished /1000);
								getCodeText.setText(time+"s后重新获取");
							}
							@Override
							public void onFinish() {
								getCodeText.setText("重新获取");
								getCodeText.setEnabled(true);
							}
						};
						countDownTimer.start();
						// TreeMap keeps the request parameters sorted by key.
						TreeMap<String,String> params = new TreeMap<String,String>();
						params.put("phone",phone);
						OkHttpHelper.getinstance().post(FindPwdActivity.this, "http://api.app-server.example/api/captcha/reset_pwd", params, new HttpCallback() {
							@Override
							public void onRequestBefore() {

							}
							@Override
							public void onFailure(Request request, Exception e) {
								Toast.makeText(FindPwdActivity.this, "请检查您的网络链接。。。", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(Response response, Object obj) {
								try {
									JSONObject json = new JSONObject((String) obj);
									// A ret of 0 means the code was sent. Any other value shows
									// the server's res_info text, and a body that does not parse
									// is only logged.
									if(json.getInt("ret") == 0) {
										// The captcha field is enabled only once the server
										// confirms sending.
										captchaEditText.setEnabled(true);
										ToastUtils2.showLongToast(FindPwdActivity.this,"验证码已发送");
									} else {
										ToastUtils2.showLongToast(FindPwdActivity.this,json.getString("res_info"));
									}
								}catch(Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Response response, int code, Exception e) {
								Toast.makeText(FindPwdActivity.this, "请检查您的网络链接。。。", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
		resetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Phone, captcha and password are all read again at tap time, so edits made after
				// the code request are the ones submitted.
				captcha = captchaEditText.getText().toString();
				phone = phoneEditText.getText().toString();
				TreeMap<String, String> params = new TreeMap<String,String>();
				params.put("phone", phone);
				params.put("captcha", captcha);
				// Only the MD5 hash of the new password is sent, never the plain text.
				params.put("new_pwd", Md5Utils.md5(pwdEditText.getText().toString()));
				OkHttpHelper.getinstance().post(FindPwdActivity.this, "https://api.app-server.example/api/auth/reset_pwd", params, new HttpCallback() {
					@Override
					public void onRequestBefore() {

					}

					@Override
					public void onFailure(Request request, Exception e) {
						ToastUtils2.showLongToast(FindPwdActivity.this,"修改密码失败");
					}

					@Override
					public void onSuccess(Response response, Object obj) {
						try {
							JSONObject json = new JSONObject((String) obj);
							if(json.getInt("ret")==0) {
								ToastUtils2.showLongToast(FindPwdActivity.this,"修改密码成功");
								// The screen closes only on ret 0; on any other ret the user stays
								// and sees the server's res_info message.
								FindPwdActivity.this.finish();
							} else {
								ToastUtils2.showLongToast(FindPwdActivity.this,json.getString("res_info"));
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Response response, int code, Exception e) {
						ToastUtils2.showLongToast(FindPwdActivity.this,"修改密码失败");
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the analytics pause call, mirroring the
		// start-then-resume order in onResume.
		MobclickAgent.onPageEnd("FindPwdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindPwdActivity");
		MobclickAgent.onResume(this);
	}
}
