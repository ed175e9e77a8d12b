/*
 * Phone-verification form with phone, code and password fields, a get-code button and an action
 * button. Edits to the phone field move a small state machine between init and send, depending on
 * whether the number validates. A successful code request moves it to sending and starts a
 * one-second countdown on a Handler that ends in resend. setBtnGetCode applies each state to the
 * code button and locks or unlocks the phone field, while the action button checks all three
 * fields before forwarding the click.
 */
package cn.brivarix.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.PhoneCodeType;
import cn.brivarix.live.ui.widget.ShapeButton;
import cn.brivarix.live.util.CmUitls;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.ValidateUtil;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.Arrays;

public class InputPanel extends LinearLayout {
    private Context context;
    private InputClearEditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private ShapeButton codeButton;
    private Button actionButton;
    private OnClickListener addActionListener;

    /**
     * Current state of the get-code button; it is assigned only in setBtnGetCode, so it matches
     * what the button last had applied.
     */
    private CodeState codeState = CodeState.init;
    /**
     * Seconds left before resend is offered; reset to 60 on each successful code request and
     * decremented by countdownHandler.
     */
    private int countdown = 60;
    private PhoneCodeType phoneCodeType = PhoneCodeType.register;

    public InputPanel(Context context) {
        this(context, null);
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.brivarix_layout_input, this);
        setOrientation(VERTICAL);
        // Views must be looked up before listeners are bound, because bindListeners dereferences
        // each field.
        findViews();
        bindListeners();
    }

    public void setPhoneCodeType(PhoneCodeType type) {
        this.phoneCodeType = type;
    }

    void findViews() {
        phoneEdit = (InputClearEditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_pass);
        codeButton = (ShapeButton) findViewById(R.id.btn_get_code);
        actionButton = (Button) findViewById(R.id.btn_action);

        // Starts with the code button disabled and showing the send label, whatever the layout
        // declares.
        setBtnGetCode(CodeState.init);
    }

    /**
     * 绑定事件
     */
    void bindListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the number: a valid number gives send and an invalid one
                // falls back to init, and updateCodeState ignores repeats of the current state.
                if (ValidateUtil.validatePhoneNumber(s.toString())) {
                    updateCodeState(CodeState.send);
                } else {
                    updateCodeState(CodeState.init);
                }
            }
        });

        codeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arrive only in send or resend, because the button is disabled in the
                // other two states; state and countdown change only inside onSuccess.
                NetWorkWarpper.getPhoneCode(phoneCodeType, phoneEdit.getText().toString(), new HttpHandler() {
                    @Override
                    public void onSuccess(ServerTip serverTip, Object bodyObject) {
                        updateCodeState(CodeState.sending);
                        countdown = 60;
                        // Message 0 shows 60s at once, and each later message arrives one second
                        // after the previous one.
                        countdownHandler.sendEmptyMessage(0);
                    }
                });
            }
        });

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String pass = passwordEdit.getText().toString();
                // Checks run in the order phone, code, password, and only the first failure is
                // toasted; the code is only checked for being non-empty.
                if (!ValidateUtil.validatePhoneNumber(phone)) {
                    ToastUtils.showShort(context, R.string.brivarix_tips_phone);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort(context, R.string.brivarix_tips_code);
                } else if (!ValidateUtil.validatePass(pass)) {
                    ToastUtils.showShort(context, R.string.brivarix_tips_pass);
                } else {
                    if (addActionListener != null) {
                        addActionListener.onClick(actionButton);
                    }
                }
            }
        });

        CmUitls.registerBtnStatus(Arrays.asList(new TextView[]{phoneEdit, codeEdit, passwordEdit}), actionButton);
    }

    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    /**
     * Integer.parseInt throws NumberFormatException for an empty or non-numeric code, so call this
     * after the action button's checks have passed; leading zeros are dropped, e.g. 0123 returns
     * 123.
     */
    public int getCode() {
        return Integer.parseInt(codeEdit.getText().toString());
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void setActionText(int res) {
        actionButton.setText(res);
    }

    public void setAddActionListener(OnClickListener listener) {
        addActionListener = listener;
    }

    private void updateCodeState(CodeState state) {
        // Skipping an unchanged state keeps each keystroke in a valid number from re-applying the
        // send styling.
        if (codeState != state) {
            setBtnGetCode(state);
        }
    }

    private void setBtnGetCode(CodeState codeState) {
        this.codeState = codeState;
        switch (codeState) {
            // Only resend and init set a label; send keeps whatever label is showing, and sending
            // leaves the label to countdownHandler.
            case resend:
                codeButton.setEnabled(true);
                codeButton.setText(R.string.brivarix_text_resend);
                codeButton.setTextColor(getResources().getColor(R.color.brivarix_black_80));
                codeButton.setStrokeColor(getResources().getColor(R.color.brivarix_black_40));
                phoneEdit.setEnabled(true);
                phoneEdit.setClearClickable(true);
                break;
            case sending:
                codeButton.setEnabled(false);
                codeButton.setTextColor(getResources().getColor(R.color.brivarix_black_30));
                codeButton.setStrokeColor(getResources().getColor(R.color.brivarix_black_40));
                // The phone field and its clear icon are locked during the countdown, so the
                // number the code was requested for stays in place until resend.
                phoneEdit.setEnabled(false);
                phoneEdit.setClearClickable(false);
                break;
            case send:
                codeButton.setEnabled(true);
                codeButton.setTextColor(getResources().getColor(R.color.brivarix_black_80));
                codeButton.setStrokeColor(getResources().getColor(R.color.brivarix_black_40));
                phoneEdit.setEnabled(true);
                phoneEdit.setClearClickable(true);
                break;
            case init:
                codeButton.setEnabled(false);
                codeButton.setText(R.string.brivarix_text_send);
                codeButton.setTextColor(getResources().getColor(R.color.brivarix_black_20));
                codeButton.setStrokeColor(getResources().getColor(R.color.brivarix_black_20));
                phoneEdit.setEnabled(true);
                phoneEdit.setClearClickable(true);
                break;
        }
    }

    private enum CodeState {
        init, send, sending, resend
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from 60: messages show 60s, 59s and so on down to 1s, one second apart, then
            // the next message finds 0 and switches to resend, about 60 seconds after the request
            // succeeded.
            if (countdown > 0) {
                codeButton.setText(String.valueOf(countdown) + "s");
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                updateCodeState(CodeState.resend);
            }
        }
    };
}
