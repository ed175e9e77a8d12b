/*
 * Builds and sends a live-room red packet in one of three modes chosen by curPosition. Mode 0
 * shows the recipient's avatar and nickname with only an amount, mode 1 adds a typed packet count,
 * and any other value adds a picker-driven share count and a timeout. onCreateView binds the views
 * and attaches the watchers, and onActivityCreated then reads the arguments from newInstance and
 * lays out the current mode. Each edit to the amount or count field runs validateInputs, which
 * enables the send button and reports a hint through RedPacketListener. Sending parses every
 * field, posts them through NetWorkWarpper and, whether the request succeeds or fails, calls the
 * listener's onSendRedpacket.
 */
package cn.brivarix.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.BalanceResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.fragment.base.SuperFragment;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.text.NameLengthFilter;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.hwangjr.rxbus.RxBus;

public class SendRedPacketFragment extends SuperFragment implements View.OnClickListener {

    private View goChargeView;
    private View packetNumLayout;
    private View chargeNumLayout;

    private View timeoutLayout;
    private EditText chargeNumInput;
    private EditText packetNumInput;
    private EditText leaveMsgInput;
    private View anotherLayout;
    private ImageView headImage;
    private TextView nickView;
    private TextView shareNumView;
    private TextView timeoutView;
    private TextView aizuanView;
    private View shareNumLayout;
    private View shareInfoView;
    private View packetInfoView;
    private View chargeInfoView;
    private Button sendButton;

    private String headUrl;
    private String nickname;
    private long roomId;
    /**
     * Mode selector: 0, 1, or any other value for the share layout. It defaults to 1 and is also
     * sent to the server as the packet type.
     */
    private int curPosition = 1;
    private RedPacketListener listener;
    /**
     * Upper bound on the packet count, taken from the arguments; validateInputs checks it after
     * the fixed 2..100 range and reports it with its own hint.
     */
    private int packetNumber;
    private boolean isAnchor;

    /**
     * Values are stored under string keys that loadArguments reads back, so the key names must
     * stay identical in both places.
     */
    public static SendRedPacketFragment newInstance(boolean isAnchor, String headUrl, String nickname, long roomId, int packetNumber) {
        SendRedPacketFragment fragment = new SendRedPacketFragment();

        Bundle args = new Bundle();
        args.putBoolean("EXTRA_REDPACKET_ANTHOR", isAnchor);
        args.putString("EXTRA_REDPACKET_HEAD", headUrl);
        args.putString("EXTRA_REDPACKET_NICKNAME", nickname);
        args.putLong("EXTRA_REDPACKET_RID", roomId);
        args.putInt("EXTRA_REDPACKET_NUMBER", packetNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public SendRedPacketFragment() {
        isAnchor = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be loaded before the layout is applied, because the mode-0 layout uses
        // headUrl and nickname.
        loadArguments();
        applyPositionLayout();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brivarix_fragment_send_redpacket, null);
        bindViews(view);
        // Listeners need the views bound first, since setupListeners dereferences the inputs,
        // layouts and button.
        setupListeners();

        return view;
    }

    private void loadArguments() {
        // Without arguments the fields keep their defaults: null strings, room id 0 and
        // packetNumber 0, which makes every packet count fail validation in modes other than 0.
        if (null != getArguments()) {
            isAnchor = getArguments().getBoolean("EXTRA_REDPACKET_ANTHOR");
            headUrl = getArguments().getString("EXTRA_REDPACKET_HEAD");
            nickname = getArguments().getString("EXTRA_REDPACKET_NICKNAME");
            roomId = getArguments().getLong("EXTRA_REDPACKET_RID");
            packetNumber = getArguments().getInt("EXTRA_REDPACKET_NUMBER");
        }
    }

    private void bindViews(View view) {
        anotherLayout = view.findViewById(R.id.fl_anothor);
        /*个人*/
        headImage = (ImageView) view.findViewById(R.id.iv_head);
        nickView = (TextView) view.findViewById(R.id.tv_nick);


        /*平分*/
        shareNumLayout = view.findViewById(R.id.fl_share_num);
        shareNumView = (TextView) view.findViewById(R.id.tv_sharenum);
        shareInfoView = view.findViewById(R.id.tv_shareinfo);

        /*红包*/
        packetNumLayout = view.findViewById(R.id.fl_packet_num);
        packetNumInput = (EditText) view.findViewById(R.id.tv_packetnum);
        packetInfoView = view.findViewById(R.id.tv_packetinfo);

        /*爱钻*/
        chargeNumLayout = view.findViewById(R.id.fl_charge_num);
        chargeNumInput = (EditText) view.findViewById(R.id.tv_chargenum);
        chargeInfoView = view.findViewById(R.id.tv_chargeinfo);

        /*时间*/
        timeoutLayout = view.findViewById(R.id.fl_timeout);
        timeoutView = (TextView) view.findViewById(R.id.tv_timeout);

        /*留言*/
        leaveMsgInput = (EditText) view.findViewById(R.id.tv_leavemsg);

        aizuanView = (TextView) view.findViewById(R.id.tv_aizuan);

        goChargeView = view.findViewById(R.id.tv_gocharge);

        sendButton = (Button) view.findViewById(R.id.btn_send);

    }

    /**
     * Same mode dispatch as setCurPosition but without clearing the inputs; it is used for the
     * first display.
     */
    private void applyPositionLayout() {
        if (curPosition == 0) {
            showChargeLayout();
        } else if (curPosition == 1) {
            showPacketLayout();
        } else {
            showShareLayout();
        }
    }

    private void setupListeners() {
        // The leave-message field is capped by NameLengthFilter with a limit of 50.
        leaveMsgInput.setFilters(new InputFilter[]{new NameLengthFilter(50)});

        packetNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The argument picks which field's hint is reported: 0 reports the packet-count
                // check, and 1 reports the amount check.
                validateInputs(0);
            }
        });

        chargeNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateInputs(1);
            }
        });

        sendButton.setOnClickListener(this);
        goChargeView.setOnClickListener(this);
        shareNumLayout.setOnClickListener(this);
        timeoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button is disabled before the request is made, and only validateInputs enables it
        // again, so a second tap does nothing until one of the inputs is edited.
        if (v.getId() == R.id.btn_send) {
            sendButton.setEnabled(false);
            sendRedPacket();
        } else if (v.getId() == R.id.tv_gocharge) {
            openRecharge();
        } else if (v.getId() == R.id.fl_share_num) {
            int resId = R.array.brivarix_share_packet_num_option;

            // In development mode a separate option list is offered for the share count.
            if (HttpConfig.DEV_MODEL) resId = R.array.brivarix_share_packet_num_option_dev;

            // The current text is passed so that the picker opens on the matching entry.
            showOptionPicker(shareNumView, shareNumView.getText().toString(), resId);
        } else if (v.getId() == R.id.fl_timeout) {
            int resId = R.array.brivarix_share_packet_timeout_option;
            showOptionPicker(timeoutView, timeoutView.getText().toString(), resId);
        }

    }


    /**
     * Parses both inputs, treating empty text as 0; text that is not an integer, or is outside int
     * range, also stays 0 because the exception is caught. It then checks the count (in modes
     * other than 0) and the amount, and the send button is enabled only when both pass. Example in
     * mode 1 with packetNumber 20, count 30 and amount 200: 30 passes 2..100 but exceeds 20, so
     * toast_6 is set and sending stays disabled, while the amount check yields an empty hint.
     */
    private void validateInputs(int pos) {
        boolean isCanSend = true;

        int packetNum = 0;
        try {
            String packetString = packetNumInput.getText().toString();
            packetString = TextUtils.isEmpty(packetString) ? "0" : packetString;
            packetNum = Integer.valueOf(packetString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int chargeNum = 0;
        try {
            String chargeString = chargeNumInput.getText().toString();
            chargeString = TextUtils.isEmpty(chargeString) ? "0" : chargeString;
            chargeNum = Integer.valueOf(chargeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String remindInfo = "";

        //检查红包数
        if (curPosition != 0) {
            if(packetNum < 2){
                remindInfo = activity.getResources().getString(R.string.brivarix_live_redpacket_toast_4);
            } else if (packetNum > 100) {
                remindInfo = activity.getResources().getString(R.string.brivarix_live_redpacket_toast_5);
            } else if (packetNum > packetNumber) {
                remindInfo = activity.getResources().getString(R.string.brivarix_live_redpacket_toast_6);
            }

            // The count result is captured here because remindInfo is reused for the amount check
            // below.
            isCanSend = TextUtils.isEmpty(remindInfo);

            // Only the packet-count watcher passes 0, so the count hint is reported only while
            // that field is being edited.
            if (pos == 0) {
                notifyRemindInfo(remindInfo);
            }
        }

        // The amount must lie in 100..5000 inclusive; for example, empty text parses as 0 and
        // gives toast_1, and 5001 gives toast_2.
        if (chargeNum < 100) {
            remindInfo = activity.getResources().getString(R.string.brivarix_live_redpacket_toast_1);
        } else if (chargeNum > 5000) {
            remindInfo = activity.getResources().getString(R.string.brivarix_live_redpacket_toast_2);
        } else {
            remindInfo = "";
        }

        isCanSend = isCanSend && TextUtils.isEmpty(remindInfo);

        if (pos == 1) {
            notifyRemindInfo(remindInfo);
        }

        sendButton.setEnabled(isCanSend);
        // Shows the parsed amount, so text that cannot be parsed shows 0.
        aizuanView.setText(String.valueOf(chargeNum));
    }

    private void notifyRemindInfo(String info) {
        if (null != listener) listener.onRemindInfoChange(info);
    }

    /**
     * Before the fragment is attached, only the mode is stored, and onActivityCreated applies it
     * later. Once the fragment is attached, switching the mode clears all inputs and the hint,
     * then shows the new layout.
     */
    public void setCurPosition(int position) {
        curPosition = position;

        if (isAdded() && getActivity() != null) {
            resetInputs();
            if (position == 0) {
                showChargeLayout();
            } else if (position == 1) {
                showPacketLayout();
            } else {
                showShareLayout();
            }
        }
    }

    /**
     * Clearing the two watched fields fires validateInputs, which can report toast_1 or a count
     * hint; the empty hint sent last overrides them. The share count resets to 10 and the timeout
     * to 5.
     */
    private void resetInputs() {
        chargeNumInput.setText("");
        leaveMsgInput.setText("");
        packetNumInput.setText("");
        shareNumView.setText(/*红包数*/"10");
        timeoutView.setText(/*超时*/"5");
        if (null != listener) listener.onRemindInfoChange("");
    }


    private void showChargeLayout() {
        anotherLayout.setVisibility(View.VISIBLE);
        chargeNumLayout.setVisibility(View.VISIBLE);
        packetNumLayout.setVisibility(View.GONE);
        timeoutLayout.setVisibility(View.GONE);
        shareNumLayout.setVisibility(View.GONE);
        shareInfoView.setVisibility(View.GONE);
        packetInfoView.setVisibility(View.GONE);
        leaveMsgInput.setVisibility(View.VISIBLE);

        ((TextView) chargeInfoView).setText(R.string.brivarix_redpacket_info_2);

        // Avatar and nickname appear only in this mode; a null or empty nickname leaves the view's
        // existing text unchanged.
        ImageLoader.get().loadAvatar(headImage, headUrl, R.dimen.brivarix_px_92_w750, R.dimen.brivarix_px_92_w750);
        if (!TextUtils.isEmpty(nickname)) {
            nickView.setText(nickname);
        }
    }

    private void showPacketLayout() {
        anotherLayout.setVisibility(View.GONE);
        chargeNumLayout.setVisibility(View.VISIBLE);
        packetNumLayout.setVisibility(View.VISIBLE);
        timeoutLayout.setVisibility(View.GONE);
        shareNumLayout.setVisibility(View.GONE);
        shareInfoView.setVisibility(View.GONE);
        packetInfoView.setVisibility(View.VISIBLE);
        leaveMsgInput.setVisibility(View.VISIBLE);

        ((TextView) chargeInfoView).setText(R.string.brivarix_redpacket_info_3);
        ((TextView) packetInfoView).setText(R.string.brivarix_redpacket_info_1);

        // The count is typed in mode 1, so the field is made editable and given focus.
        packetNumInput.setFocusable(true);
        packetNumInput.setFocusableInTouchMode(true);
        packetNumInput.requestFocus();
    }

    private void showShareLayout() {
        anotherLayout.setVisibility(View.GONE);
        chargeNumLayout.setVisibility(View.VISIBLE);
        packetNumLayout.setVisibility(View.VISIBLE);
        timeoutLayout.setVisibility(View.VISIBLE);
        shareNumLayout.setVisibility(View.VISIBLE);
        shareInfoView.setVisibility(View.VISIBLE);
        packetInfoView.setVisibility(View.VISIBLE);
        leaveMsgInput.setVisibility(View.GONE);

        ((TextView) chargeInfoView).setText(R.string.brivarix_redpacket_info_2);
        ((TextView) packetInfoView).setText(R.string.brivarix_redpacket_info_1);

        // In share mode the count comes from the picker: the field is seeded with the picker
        // value, which triggers validation, and made non-focusable so it cannot be typed.
        packetNumInput.setText(shareNumView.getText().toString());
        packetNumInput.setFocusableInTouchMode(false);
        packetNumInput.setFocusable(false);
    }

    //打开充值界面
    private void openRecharge() {
        if (null != getActivity()) {
            AppUtils.launchApp(getActivity(), RechargeActivity.getStartIntent(getActivity()));
        }
    }

    //显示选项选择器
    private void showOptionPicker(final TextView target, String selectedValue, int stringArrayId) {
        // Returns without showing anything when the fragment is detached; the resources below are
        // read through the activity reference.
        if (getActivity() == null) return;
        String[] stocks = activity.getResources().getStringArray(stringArrayId);

        OptionPicker picker = new OptionPicker((Activity) activity, stocks);
        WheelView.LineConfig lineConfig = new WheelView.LineConfig();
        lineConfig.setColor(activity.getResources().getColor(R.color.brivarix_e5e5e5));
        lineConfig.setAlpha(255);
        lineConfig.setRatio(0);

        picker.setLabel("");
        picker.setCycleDisable(true);
        picker.setLineConfig(lineConfig);
        picker.setTopHeight(44);
        picker.setTopLineHeight(0);

        picker.setTitleText("");
        picker.setTitleTextSize(15);

        picker.setCancelTextColor(activity.getResources().getColor(R.color.brivarix_text_normal_color));
        picker.setCancelTextSize(15);

        picker.setSubmitText(R.string.brivarix_complete);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.brivarix_text_normal_color));
        picker.setSubmitTextSize(15);

        picker.setTextColor(activity.getResources().getColor(R.color.brivarix_text_normal_color), activity.getResources().getColor(R.color.brivarix_text_second));
        picker.setBackgroundColor(activity.getResources().getColor(R.color.brivarix_f7));
        // Opens on the entry equal to the current text, or on the first entry if none matches.
        picker.setSelectedIndex(findOptionIndex(stocks, selectedValue));

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Picking a share count also writes it into the count field, which triggers
                // validateInputs and keeps the sent count equal to the shown share count.
                if (target == shareNumView) {
                    packetNumInput.setText(item);
                }
                target.setText(item);
            }
        });

        picker.show();
    }

    /**
     * Linear search with TextUtils.equals that falls back to index 0 when no entry equals sign.
     */
    private int findOptionIndex(String[] options, String sign) {
        for (int i = 0, size = options.length; i < size; i++) {
            if (TextUtils.equals(options[i], sign)) {
                return i;
            }
        }

        return 0;
    }

    //发送红包
    private void sendRedPacket() {
        // Each field falls back to 0 when it is empty or not an integer; unlike validateInputs,
        // these failures are not logged.
        int amount = 0;
        try {
            amount = Integer.valueOf(chargeNumInput.getText().toString());
        } catch (Exception e) {
        }

        int num = 0;
        try {
            num = Integer.valueOf(packetNumInput.getText().toString());
        } catch (Exception e) {
        }

        int redNum = 0;
        try {
            redNum = Integer.valueOf(shareNumView.getText().toString());
        } catch (Exception e) {
        }

        int timeout = 0;
        try {
            timeout = Integer.valueOf(timeoutView.getText().toString());
        } catch (Exception e) {
        }

        // The timeout text is multiplied by 60 before sending; for example, the reset value 5
        // becomes 300.
        timeout *= 60;

        // Mode 0 has no visible count field, so exactly one packet is sent.
        if (curPosition == 0) num = 1;

        String notice = leaveMsgInput.getText().toString().trim();
        // An empty message falls back to the hint text of the message field.
        if (TextUtils.isEmpty(notice)) {
            notice = leaveMsgInput.getHint().toString().trim();
        }

        // The mode index doubles as the packet type sent to the server, and mode 2 also reports an
        // analytics event.
        int type = curPosition;

        //事件统计
        if (type == 2) {
            EventReport.onEvent(getActivity(), "lucky_packet_send");
        }

        // redNum and timeout are sent in every mode, even when their views are hidden, carrying
        // whatever text those views hold at that moment.
        NetWorkWarpper.sendLiveRoomRedPacket(roomId, amount, num, redNum, timeout, type, notice, new HttpHandler<BalanceResp>() {
            @Override
            public void onSuccess(ServerTip tipInfo, BalanceResp data) {
                if (null != data) {
                    // The new balance is broadcast on the RxBus tag EVENT_REFRESH_BALANCE for its
                    // subscribers.
                    RxBus.get().post("EVENT_REFRESH_BALANCE", data.balance);
                }

                if (null != listener) {
                    listener.onSendRedpacket();
                }
            }

            @Override
            public void onFailure(ServerTip serverTip) {
                // A failure also calls onSendRedpacket, so the listener hears back whichever way
                // the request ends.
                super.onFailure(serverTip);
                if (null != listener) {
                    listener.onSendRedpacket();
                }
            }

        });
    }

    public void setRedPacketShowInfoListener(RedPacketListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: onRemindInfoChange receives a validation hint, where an empty string means
     * there is none, and onSendRedpacket fires after the send request completes.
     */
    public interface RedPacketListener {
        void onRemindInfoChange(String info);

        void onSendRedpacket();
    }
}
