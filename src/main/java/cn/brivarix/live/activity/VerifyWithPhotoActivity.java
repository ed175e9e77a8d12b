/*
 * Runs an identity-check form: name, ID card, phone, SMS code and one photo, submitted as a
 * real-name authentication request. On start it loads the user's current check state and may
 * prefill the form and lock it. The shared editable flag gates every click, and the countdown
 * handler reads it too. On submit, a local photo first gets an upload slot from the server. The
 * authentication request is then sent, and only after it succeeds is the file pushed to OSS,
 * retried at most once.
 */
package cn.brivarix.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.VerifyWithPhotoStateBean;
import cn.brivarix.live.bean.VerifyWithPhotoStateInfoBean;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ApplyImageResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.main.MainActivity;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.manager.PhotoPicker;
import cn.brivarix.live.ui.dialog.PhotoDialog;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.ValidateUtil;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.oss.OssService;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hwangjr.rxbus.RxBus;

public class VerifyWithPhotoActivity extends BaseTitleActivity implements View.OnClickListener, PhotoPicker.PhotoUpdateListener, PhotoDialog.OnItemSelectedListener {

	/**
	 * Intent extra key whose value, when present, becomes the label of the title bar's right
	 * action and marks the caller as the live room.
	 */
	private static String skipKey = "SKIP";//直播间传递字段
	private String skipLabel;

	/**
	 * Intent extra key whose value is non-empty only when the one-argument starter was called from
	 * MainActivity.
	 */
	private static String fromKey = "FROM";//首页身份认证传递字段
	private String fromSource;

	private PhotoPicker photoSelector;
	private PhotoDialog photoDialog;

	private ImageView photoView;
	private Button submitButton;
	private ImageView deletePicView;

	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText phoneEdit;
	private EditText keyEdit;
	private TextView codeView;

	private LinearLayout picLayout;
	private String photoUrl;
	/**
	 * Side length in pixels used both for the photo row height and for the decoded image size.
	 */
	private int photoSize;
	/**
	 * Reset to false before each first upload attempt so that one retry is allowed per submission.
	 */
	private boolean uploadRetried;//OSS上传是否已重传过

	private VerifyWithPhotoStateInfoBean stateInfo;

	/**
	 * Only STATE_DISABLED and STATE_RESEND are passed in this class; STATE_RESEND alone also
	 * changes the text and background.
	 */
	private final int STATE_RESET = 1;
	private final int STATE_ENABLED = 2;
	private final int STATE_DISABLED = 3;
	private final int STATE_RESEND = 4;
	/**
	 * Once false, onClick ignores every tap, and the countdown stops at its next tick.
	 */
	private boolean editable = true;//是否可修改表单，手工审核未通过之前可以输入

	private int countdown = 60;//验证码倒计时计数
	/**
	 * Each message shows the remaining seconds and decrements the counter. While the form is
	 * editable it schedules itself again one second later, so from 60 it shows 60s, 59s … 1s and
	 * then switches the button to resend.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (countdown > 0) {//倒计时60s设置
				String secondStr = countdown + "s";
				codeView.setText(secondStr);
				codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red_with_alpha);
				countdown--;
				// After a successful submission the form is locked, so the chain ends here: the
				// code label is restored and the submit text is set to checking instead of being
				// rescheduled.
				if (editable) {
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					submitButton.setText(getString(R.string.brivarix_verify_with_photo_info_checking));
					codeView.setText(R.string.brivarix_verify_with_photo_get_code);
				}
			} else {
				setCodeButtonState(STATE_RESEND);
			}
		}
	};

	/**
	 * The SKIP value is shown as the right title action; tapping it, or a successful submit, posts
	 * EVENT_SKIP_AUTH and closes the screen.
	 */
	public static Intent getStartIntent(Context context, String SKIP) {
		Intent intent = new Intent(context, VerifyWithPhotoActivity.class);
		intent.putExtra(skipKey, SKIP);
		return intent;
	}

	public static Intent getStartIntent(Context context) {
		Intent intent = new Intent(context, VerifyWithPhotoActivity.class);
		// Calling from anywhere other than MainActivity stores an empty string, which onCreate
		// reports the same way as a missing extra.
		intent.putExtra(fromKey, context instanceof MainActivity ? fromKey : "");
		return intent;
	}

	/**
	 * Must run before the skip label is checked in onCreate; with no intent both fields stay null
	 * and count as empty.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			fromSource = intent.getStringExtra(fromKey);
			skipLabel = intent.getStringExtra(skipKey);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntentExtras();
		setMainTitle(getString(R.string.brivarix_verify_with_photo_title));
		setMainContent(R.layout.brivarix_activity_verify_with_photo);
		// The skip label wins over fromSource when choosing the certification_from event value.
		if (!TextUtils.isEmpty(skipLabel)) {
			setMainBaseSave(skipLabel);
			setMainBaseSaveTextColor(getResources().getColor(R.color.brivarix_verify_with_photo_skip));
			EventReport.onEvent(mContext,"certification_from",getString(R.string.brivarix_certification_from_liveroom));
		} else {
			if (TextUtils.isEmpty(fromSource)) {
				EventReport.onEvent(mContext,"certification_from",getString(R.string.brivarix_certification_from_money));
			} else {
				EventReport.onEvent(mContext,"certification_from",getString(R.string.brivarix_certification_from_verify));
			}
		}

		// Created before setListeners, which registers this activity as its photo update listener.
		photoSelector = PhotoPicker.newInstance(this);
		bindViews();
		setListeners();
		// Runs last because its callback writes into the views bound above.
		loadAuthStatus();
	}

	private void bindViews() {
		photoView = (ImageView) findViewById(R.id.photo);
		picLayout = (LinearLayout) findViewById(R.id.pic_layout);
		submitButton = (Button) findViewById(R.id.submit);

		// Half of the screen width minus a fixed dimension; for example, a 1080 px wide screen and
		// a 200 px dimension give (1080 - 200) / 2 = 440.
		photoSize = (int) ((getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.brivarix_px_200_w750)) / 2f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, photoSize);
		picLayout.setLayoutParams(params);

		nameEdit = (EditText) findViewById(R.id.ed_name);
		idCardEdit = (EditText) findViewById(R.id.ed_idcard);
		phoneEdit = (EditText) findViewById(R.id.ed_phone);
		keyEdit = (EditText) findViewById(R.id.ed_key);
		codeView = (TextView) findViewById(R.id.get_code);
		deletePicView = (ImageView) findViewById(R.id.delete_pic);
	}

	private void setListeners() {
		submitButton.setOnClickListener(this);
		photoView.setOnClickListener(this);
		deletePicView.setOnClickListener(this);
		codeView.setOnClickListener(this);
		photoSelector.setOnPhotoUpdateListener(this);
		// The name, ID card and key fields share one watcher that only recolours the submit
		// button.
		keyEdit.addTextChangedListener(textWatcher);
		idCardEdit.addTextChangedListener(textWatcher);
		nameEdit.addTextChangedListener(textWatcher);
		// The phone field needs its own watcher because it also enables or disables the get-code
		// button, whatever the other fields hold.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (isInputValid(false)) {
					submitButton.setBackgroundResource(R.drawable.brivarix_btn_red);
				} else {
					submitButton.setBackgroundResource(R.drawable.brivarix_btn_red_with_alpha);
				}

				//验证码发送按钮状态设置
				if (ValidateUtil.validatePhoneNumber(phoneEdit.getText().toString())) {
					codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red);
					codeView.setEnabled(true);
				} else {
					codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red_with_alpha);
					codeView.setEnabled(false);
				}
			}
		});

		// The skip action leaves without submitting but posts the same event a successful
		// submission posts when a skip label is set.
		setMainBaseSaveClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RxBus.get().post("EVENT_SKIP_AUTH", new Object());//证件照认证跳过
				finish();
			}
		});
	}

	/**
	 * A null list leaves the form empty and editable. Status 0 prefills it read-only, status 2
	 * prefills it editable with a failure toast, and any other status changes nothing.
	 */
	private void loadAuthStatus() {
		NetWorkWarpper.getRealauthStatus(LocalUser.getLocalUid(), new HttpHandler<VerifyWithPhotoStateBean>() {
			@Override
			public void onSuccess(ServerTip serverTip, VerifyWithPhotoStateBean photoStateBean) {
				if (photoStateBean.list != null) {
					stateInfo = photoStateBean.list;
					if (stateInfo.status == 0) {//审核中
						showVerifyInfo(false);
					} else if (stateInfo.status == 2) {//审核不通过
						showVerifyInfo(true);
						ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_verify_fail));
					}
				}
			}
		});
	}

	/**
	 * Sets photoUrl from the server before setFormEditable runs, because the delete icon's
	 * visibility depends on it. A server photo URL starting with http is later submitted without
	 * another upload.
	 */
	private void showVerifyInfo(boolean editable) {
		this.editable = editable;
		photoUrl = stateInfo.photo;
		nameEdit.setText(stateInfo.name);
		idCardEdit.setText(stateInfo.idcard);
		phoneEdit.setText(stateInfo.phone);

		ImageLoader.get().loadImageWithNoDrawable(photoView, photoUrl, photoSize, photoSize, R.drawable.approve_icon_add);
		setFormEditable(editable);
	}

	@Override
	public void onClick(View view) {
		// The field is checked on every tap, so a locked form ignores the photo, submit, delete
		// and code taps.
		if (editable) {
			if (view.getId() == R.id.photo) {
				popupPhotoDialog();
			} else if (view.getId() == R.id.submit) {
				// With true, isInputValid also toasts the first failing field.
				if (isInputValid(true)) {
					uploadPhotoAndAuth();

					EventReport.onEvent(mContext,"certification_summit");
				} else {
					ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_no_picurl));
				}
			} else if (view.getId() == R.id.delete_pic) {
				photoView.setImageResource(R.drawable.approve_icon_add);
				deletePicView.setVisibility(View.GONE);
				submitButton.setBackgroundResource(R.drawable.brivarix_btn_red_with_alpha);
				// Emptying the path makes isInputValid fail until a new photo arrives through
				// onUpdateUrl.
				photoUrl = "";

				isInputValid(false);
			} else if (view.getId() == R.id.get_code) {//发送验证码
				String phoneStr = phoneEdit.getText().toString();
				if (!ValidateUtil.validatePhoneNumber(phoneStr)) {
					ToastUtils.showShort(mContext, R.string.brivarix_tips_phone);
				} else {
					NetWorkWarpper.verificationCode(phoneStr, LocalUser.getLocalUid(), new HttpHandler() {
						@Override
						public void onSuccess(ServerTip serverTip, Object o) {
							// The button is disabled and the counter reset before the first tick,
							// which is sent with no delay so 60s shows at once.
							setCodeButtonState(STATE_DISABLED);
							countdown = 60;
							countdownHandler.sendEmptyMessage(0);

							EventReport.onEvent(mContext, "verification_code", getString(R.string.brivarix_certification_key_code_success));
						}

						@Override
						public void onFailure(ServerTip serverTip) {
							super.onFailure(serverTip);

							EventReport.onEvent(mContext, "verification_code", getString(R.string.brivarix_certification_key_code_fail));
						}
					});
				}
			}
		}
	}

	/**
	 * Held in a field and created with the activity, so it exists before setListeners attaches it.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (isInputValid(false)) {
				submitButton.setBackgroundResource(R.drawable.brivarix_btn_red);
			} else {
				submitButton.setBackgroundResource(R.drawable.brivarix_btn_red_with_alpha);
			}
		}
	};

	/**
	 * 校验输入合法性
	 */
	private boolean isInputValid(boolean tipsValid) {
		// Checks run in a fixed order: phone, key, name, ID card, photo. Only the first failure is
		// toasted; for example, a bad phone with an empty name toasts only the phone error.
		if (tipsValid) {
			if (!ValidateUtil.validatePhoneNumber(phoneEdit.getText().toString())) {
				ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_msg_phone_error));
			} else if (TextUtils.isEmpty(keyEdit.getText().toString())) {
				ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_msg_key_error));
			} else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
				ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_msg_name_error));
			} else if (!ValidateUtil.validateIDCardNumber(idCardEdit.getText().toString())) {
				ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_msg_idcard_error));
			} else if (TextUtils.isEmpty(photoUrl)) {
				ToastUtils.showShort(getString(R.string.brivarix_verify_with_photo_msg_url_empty));
			}
		}

		// Computed whether or not tips were shown, so both callers get the same pass or fail
		// result.
		boolean result = ValidateUtil.validatePhoneNumber(phoneEdit.getText().toString()) && !TextUtils.isEmpty(keyEdit.getText().toString())
				&& !TextUtils.isEmpty(nameEdit.getText().toString())
				&& !TextUtils.isEmpty(photoUrl)
				&& ValidateUtil.validateIDCardNumber(idCardEdit.getText().toString());

		return result;
	}

	/**
	 * 上传照片并提交实名认证请求
	 */
	private void uploadPhotoAndAuth() {
		// A value starting with http is treated as already hosted, either from the server state or
		// set after an earlier successful submit, so no upload slot is requested.
		if (photoUrl.startsWith("http")) {
			submitRealnameAuth(null, photoUrl);//已经上传过图片则不上传了
		} else {
			// For a local path, the response supplies both the final URL sent to the server and
			// the object name later used for the OSS upload.
			NetWorkWarpper.applyImageUploadWith501Size(photoUrl, new HttpHandler<ApplyImageResp>() {
				@Override
				public void onSuccess(ServerTip serverTip, final ApplyImageResp resp) {
					submitRealnameAuth(resp, resp.getUrl());
				}
			});
		}
	}

	/**
	 * 提交实名认证
	 * photoUrl:提交给服务器的照片地址
	 */
	private void submitRealnameAuth(final ApplyImageResp applyResp, final String photoUrl) {
		// The photoUrl parameter shadows the field. The field keeps the local path that is
		// uploaded after this request succeeds.
		NetWorkWarpper.realnameAuth(LocalUser.getLocalUid(), nameEdit.getText().toString(), idCardEdit.getText().toString(),
				phoneEdit.getText().toString(), photoUrl, keyEdit.getText().toString(), new HttpHandler() {
					@Override
					public void onSuccess(ServerTip serverTip, Object o) {
						// The form is locked before the upload starts, so taps during the upload
						// are ignored.
						editable = false;
						setFormEditable(editable);

						// A null applyResp means the photo was already remote, so nothing is
						// uploaded.
						if (applyResp != null) {//本地图片需上传到OSS
							uploadRetried = false;
							// The local path must be read from the field before the next line
							// overwrites it with the remote URL. Reversing the two lines would
							// hand the upload a URL instead of a file path.
							uploadImage(applyResp, applyResp.name, VerifyWithPhotoActivity.this.photoUrl);
							VerifyWithPhotoActivity.this.photoUrl = applyResp.getUrl();
						}

						// Only the live-room entry closes the screen after submitting; other
						// entries stay on the locked form.
						if (!TextUtils.isEmpty(skipLabel)) {
							RxBus.get().post("EVENT_SKIP_AUTH", new Object());//证件照认证跳过
							finish();
						}
					}
				});
	}

	/**
	 * The editable branch clears the key field, so a new code must be entered after a rejected
	 * check. Both branches set the submit text, and the locked branch also fades the code and
	 * submit buttons.
	 */
	private void setFormEditable(boolean editable) {
		if (editable) {
			nameEdit.setEnabled(true);
			idCardEdit.setEnabled(true);
			phoneEdit.setEnabled(true);
			keyEdit.setEnabled(true);
			keyEdit.setText("");

			if (!TextUtils.isEmpty(photoUrl)) {
				deletePicView.setVisibility(View.VISIBLE);
			} else {
				deletePicView.setVisibility(View.GONE);
			}

			submitButton.setText(getString(R.string.brivarix_verify_with_photo_submit));
			if (ValidateUtil.validatePhoneNumber(phoneEdit.getText().toString())) {
				codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red);
			} else {
				codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red_with_alpha);
			}
		} else {
			codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red_with_alpha);
			submitButton.setBackgroundResource(R.drawable.brivarix_btn_red_with_alpha);

			nameEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			phoneEdit.setEnabled(false);
			keyEdit.setEnabled(false);

			deletePicView.setVisibility(View.GONE);

			submitButton.setText(getString(R.string.brivarix_verify_with_photo_info_checking));
		}
	}

	/**
	 * 上传图片到OSS
	 */
	private void uploadImage(final ApplyImageResp resp, final String objectKey, final String filePath) {
		// A new service is created for each attempt, including the retry, and given the upload
		// slot data from the apply response.
		OssService ossService = new OssService();
		ossService.setImageData(resp);
		ossService.asyncPutImage(objectKey, filePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException arg1, ServiceException arg2) {
				// A failed upload is retried once from the UI thread with the same key and file.
				if (uploadRetried) {
					return;
				}
				// Set before scheduling the retry, so a failure of the retry returns at the guard
				// above.
				uploadRetried = true;
				MainApplication.runUiThread(new Runnable() {
					@Override
					public void run() {
						uploadImage(resp, objectKey, filePath);//上传失败重传
					}
				});
			}
		});
	}

	/*验证码按钮状态设置*/
	private void setCodeButtonState(int state) {
		// Any state outside the four cases leaves the button untouched.
		switch (state) {
			case STATE_RESET:
				codeView.setEnabled(true);
				codeView.setText(R.string.brivarix_verify_with_photo_get_code);
				break;
			case STATE_ENABLED:
				codeView.setEnabled(true);
				break;
			case STATE_DISABLED:
				codeView.setEnabled(false);
				break;
			case STATE_RESEND:
				codeView.setEnabled(true);
				codeView.setText(R.string.brivarix_text_resend);
				codeView.setBackgroundResource(R.drawable.brivarix_bg_title_right_txt_back_red);

				break;
		}
	}

	/**
	 * 弹出选择照片对话框
	 */
	public void popupPhotoDialog() {
		// Created lazily once and reused; the photo, status and listener are set again each time
		// it opens.
		if (photoDialog == null) {
			photoDialog = PhotoDialog.newInstance(mContext);
		}
		// The second argument is true when there is no photo yet.
		photoDialog.setPhotoImage(photoUrl, TextUtils.isEmpty(photoUrl));
		photoDialog.setStatus(true);
		photoDialog.setOnItemSelectedListener(this);
		if (!photoDialog.isShowing()) {
			photoDialog.show();
		}
	}

	@Override
	public boolean onItemSelected(int index, boolean hasImage) {
		//按选中项决定图片来源
		if (index == 0) {
			// Index 0 maps to picker item 2 and every other index to item 3. Returning true
			// reports the selection as handled.
			photoSelector.onSelectItem(2);
		} else {
			photoSelector.onSelectItem(3);
		}
		return true;
	}

	@Override
	public void onUpdateUrl(String url) {
		// The new value replaces any remote URL, so the next submit requests a fresh upload slot.
		photoUrl = url;
		// The button is only turned active here; an invalid form keeps whatever background it
		// already had.
		if (isInputValid(false)) {
			submitButton.setBackgroundResource(R.drawable.brivarix_btn_red);
		}
		deletePicView.setVisibility(View.VISIBLE);
		ImageLoader.get().loadImageWithNoDrawable(photoView, url, photoSize, photoSize, R.drawable.approve_icon_add);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so the picker can finish a pick started from onItemSelected and
		// report back through onUpdateUrl.
		photoSelector.onActivityResult(requestCode, resultCode, data);
	}

}
