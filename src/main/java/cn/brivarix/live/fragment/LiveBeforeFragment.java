/*
 * Pre-live setup screen where the anchor sets a title, beauty, camera, connect-mic, location and
 * share choice before starting. Pressing start checks certification, or the skip flag set by the
 * EVENT_SKIP_AUTH bus event, then sends the start request. A successful body goes to setResult,
 * which saves the share choice and reports through the listener. Views are built in onCreateView
 * and filled from LocalUser, server config and saved preferences in onActivityCreated. The
 * listener must be set through setLiveBeforeListener, or clicks and start results reach no one.
 */
package cn.brivarix.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.VerifyWithPhotoActivity;
import cn.brivarix.live.bean.AnchorLiveInfo;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.config.ConfigFromServer;
import cn.brivarix.live.bean.req.StartLiveReq;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.player.PlayerConfig;
import cn.brivarix.live.fragment.base.SuperFragment;
import cn.brivarix.live.manager.ImageLoader;
import cn.brivarix.live.ui.widget.CheckBoxGroup;
import cn.brivarix.live.util.AppUtils;
import cn.brivarix.live.util.Logger;
import cn.brivarix.live.util.SPConfigUtil;
import cn.brivarix.live.util.SoftInputUtils;
import cn.brivarix.live.util.network.HttpHandler;
import cn.brivarix.live.util.text.NameLengthFilter;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * 直播间开始新直播前Fragment
 */
public class LiveBeforeFragment extends SuperFragment {
    private CheckBox beautyCheckBox; // 美颜CheckBox
    private ImageView cutoverView;  // 翻转摄像头
    private EditText titleEdit; // 输入标题
    private CheckBoxGroup shareGroup; // 选择配置
    private View locationLayout;
    private ImageView locationSwitch; // 开关定位按钮
    private TextView locationText; // 显示当前定位情况
    private ImageView avatarView; // 当前主播头像

    private CheckBox connectMicBox; // 连麦
    private Button startButton;
    private LiveBeforeListener listener;
    private boolean locationOn; // 用于缓存当前定位开关状态（存入sp）

    public static LiveBeforeFragment newInstance() {
        return new LiveBeforeFragment();
    }

    /**
     * 事件监听
     */
    @Override
    protected boolean isRxBusEnabled() {
        // Lets the base class register this fragment on RxBus, so the EVENT_SKIP_AUTH subscriber
        // below can receive events.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.brivarix_activity_start_livingshow, null);
        initViews(contentView);
        setListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        // 输入标题
        titleEdit = (EditText) contentView.findViewById(R.id.et_title);
        // 标题长度控制
        titleEdit.setFilters(new InputFilter[]{new NameLengthFilter(32)});
        // 开始直播
        startButton = (Button) contentView.findViewById(R.id.btn_start_show);
        // 美颜
        beautyCheckBox = (CheckBox) contentView.findViewById(R.id.cb_magic);
        // The box starts from the beauty setting in PlayerConfig; the click handler passes the
        // change on to the listener.
        beautyCheckBox.setChecked(PlayerConfig.getBeauty());
        // 镜头翻转
        cutoverView = (ImageView) contentView.findViewById(R.id.iv_cutover);
        // 分享选择
        shareGroup = (CheckBoxGroup) contentView.findViewById(R.id.ll_live_share);
        // 位置开关、点击位置开关切换打开或者关闭状态
        locationSwitch = (ImageView) contentView.findViewById(R.id.btn_swtich_location);
        // 地理位置
        locationText = (TextView) contentView.findViewById(R.id.tv_location);
        // 地理位置布局
        locationLayout = contentView.findViewById(R.id.ll_location);
        // 头像设置
        avatarView = (ImageView) contentView.findViewById(R.id.iv_head);
        // 连麦
        connectMicBox = (CheckBox) contentView.findViewById(R.id.cb_connectmic);

        // 连麦
        if (PlayerConfig.shouldShowConnectMicOption()) {
            // 展示连麦按钮
            connectMicBox.setVisibility(View.VISIBLE);
            // The connect-mic option is shown only when PlayerConfig allows it, and only then is
            // its saved state read.
            loadConnectMicState();
        } else {
            // 不展示连麦按钮
            connectMicBox.setVisibility(View.GONE);
        }
    }

    /**
     * 加载显示连麦状态
     */
    private void loadConnectMicState() {
        // 显示连麦按钮状态
        boolean isChecked = SPConfigUtil.loadBoolean("SP_CONNECT_MIC_ENABLE");
        // The label is chosen from the saved preference so the text matches the checked state.
        String connectMicStau = isChecked ? "连麦:开" : "连麦:关";
        connectMicBox.setChecked(isChecked);
        connectMicBox.setText(connectMicStau);
    }

    /**
     * 实名验证标志，默认需要认证
     */
    boolean verifySkipAllowed = true;

    /**
     * 收到该事件后允许跳过实名
     */
    @Subscribe(
            tags = {@Tag("EVENT_SKIP_AUTH")}
            , thread = EventThread.MAIN_THREAD)
    public void getMessage(Object event) {
        // Any event on this tag sets the flag to false, which lets an uncertified user start
        // without being sent to verification.
        verifySkipAllowed = false;
    }

    private void setListeners() {
        // 点击开始直播，根据实名结果选择是否去认证
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalUser localUser = LocalUser.getLocalUser();
                // Certified users start at once. The location switch is saved as soon as start is
                // pressed, before the request finishes.
                if (localUser.is_certified) {//已经通过实名验证
                    startLive();// 开始直播
                    saveLocationSwitch();// 定位开关要保存
                    // 隐藏输入键盘
                    SoftInputUtils.hideSoftInput(getActivity());
                } else {
                    // When the flag is false, an uncertified user takes the same path as a
                    // certified one; otherwise the verification screen opens and no request is
                    // sent.
                    if (!verifySkipAllowed) {
                        // 允许跳过实名验证
                        startLive();
                        saveLocationSwitch();
                        SoftInputUtils.hideSoftInput(getActivity());
                    } else {
                        // 启动实名认证界面
                        AppUtils.launchApp(activity, VerifyWithPhotoActivity.getStartIntent(activity, activity.getString(R.string.brivarix_verify_with_photo_skip)));// 去认证
                    }
                }
            }
        });

        // 地理位置布局开关、点击设置位置开关状态
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLocation();
            }
        });

        // 美颜开关
        beautyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMagic(v);
                }
            }
        });

        // 连麦开关
        connectMicBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // 显示连麦按钮状态
                boolean isChecked = SPConfigUtil.loadBoolean("SP_CONNECT_MIC_ENABLE");
                // The box is set to the inverse of the saved preference, not of its own state.
                // This fragment never writes SP_CONNECT_MIC_ENABLE, so repeated taps show the same
                // result unless the preference is changed elsewhere.
                String connectMicStau = !isChecked ? "连麦:开" : "连麦:关";
                connectMicBox.setChecked(!isChecked);
                connectMicBox.setText(connectMicStau);

                if (listener != null) {
                    listener.onCheckConnectMic(v);
                }
            }
        });

        // 镜头翻转
        cutoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCamera(v);
                }
            }
        });
        //点击了编辑，统计
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReport.onEvent(getActivity(), "anchorbefore_typetitle");
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so every view field is already bound.
        fillUserInfo();
        restoreSettings();
    }

    private void fillUserInfo() {
        LocalUser localUser = LocalUser.getLocalUser();
        if (localUser != null) {
            String head = localUser.head;
            if (TextUtils.isEmpty(head)) {
                avatarView.setImageResource(R.drawable.brivarix_bg_pre_living_avatar);
            } else {
                ImageLoader.get().loadImage(avatarView, head, R.dimen.brivarix_px_180_w750, R.dimen.brivarix_px_180_w750);
            }
        }
        // 设置标题
        ConfigFromServer configFromServer = ConfigFromServer.get();
        // Prefills the title from the server's room config when one exists.
        if (configFromServer.room != null) {
            titleEdit.setText(configFromServer.room.getTitle());
            // Puts the cursor at the end of the prefilled title.
            titleEdit.setSelection(titleEdit.getText().length());
        }
    }

    private void restoreSettings() {
        // 恢复定位开关、定位信息
        locationOn = SPConfigUtil.loadBoolean("SP_LOCATION_SWTICH", true);
        // The location switch defaults to on when nothing is saved.
        updateLocationView(locationOn);
        // 恢复分享选择
        int shareIndex = SPConfigUtil.loadIntValue("SP_SHARE_INDEX");
        // A saved value of -1 falls back to the first option.
        shareGroup.setCheckedIndex((shareIndex == -1) ? 0 : shareIndex);
    }

    private void toggleLocation() {
        // Only the field changes here; it is written to preferences in saveLocationSwitch, when
        // start is pressed.
        locationOn = !locationOn;
        updateLocationView(locationOn);
    }

    /**
     * 更新定位显示
     */
    private void updateLocationView(boolean isOn) {
        Logger.i(isOn + "");
        int drawableID = isOn ? R.drawable.brivarix_icon_location_on : R.drawable.brivarix_icon_location_off;
        locationSwitch.setImageResource(drawableID);

        // When on, shows the saved location text from getLocation, which reads the field rather
        // than isOn; both hold the same value at every call site.
        String text = isOn ? getLocation() : "打开定位";
        locationText.setText(text);
    }

    /**
     * 保存设置状态
     */
    private void saveLocationSwitch() {
        Logger.i(locationOn + "");
        SPConfigUtil.save("SP_LOCATION_SWTICH", locationOn);
    }

    /**
     * 获取当前保存的位置信息
     */
    private String getLocation() {
        // An off switch sends an empty location in the start request.
        return locationOn ? SPConfigUtil.load("SP_LOCATION") : "";
    }

    /**
     * 构造请求对象
     */
    private StartLiveReq buildStartLiveReq() {
        StartLiveReq req = new StartLiveReq();
        req.title = titleEdit.getText().toString();
        req.location = getLocation();
        // Sends the push type from PlayerConfig with the request.
        req.push_version = PlayerConfig.getPushType();
        return req;
    }

    /**
     * 根据配置请求开始直播
     */
    private void startLive() {
        NetWorkWarpper.startLive(buildStartLiveReq(), new HttpHandler<AnchorLiveInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                // The button stays disabled until onFinish, so it cannot be pressed again while
                // the request is pending.
                startButton.setEnabled(false);
            }

            @Override
            public void onSuccess(ServerTip serverTip, AnchorLiveInfo liveRoom) {
                if (liveRoom != null) {
                    if (liveRoom.anchor != null) {
                        // Copies the response's tag URL onto the anchor object before passing it
                        // on.
                        liveRoom.anchor.tagurl = liveRoom.tagurl;
                    }
                    // A null body leaves the screen as it is, with no callback.
                    setResult(liveRoom);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                startButton.setEnabled(true);
            }
        });
    }

    /**
     * 根据配置设置回调结果
     */
    public void setResult(AnchorLiveInfo liveRoom) {
        // 选中项到分享类型的映射
        final int[] shareTypeByIndex = {4, 1, 2, 0, 3};
        // The checked index picks a share type from the table; for example, index 0 gives 4 and
        // index 3 gives 0. An index outside 0..4 starts the live stream without sharing.
        int index = shareGroup.getCheckedIndex();

        if (index >= 0 && index < shareTypeByIndex.length) {
            if (listener != null) {
                // The share choice is saved only when it is valid and a listener exists, so
                // restoreSettings can select it next time.
                SPConfigUtil.save("SP_SHARE_INDEX", index);
                listener.onLiveBeforeShare(shareTypeByIndex[index], liveRoom);
            }
        } else {
            if (listener != null) {
                listener.onStartLive(liveRoom);
            }
        }
    }

    /**
     * 设置事件发生时回调
     */
    public void setLiveBeforeListener(LiveBeforeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host for the setup controls and the start result. A start with a valid
     * share choice goes to onLiveBeforeShare and otherwise to onStartLive.
     */
    public interface LiveBeforeListener {
        void onMagic(View v); // 美颜开关

        void onCamera(View v); // 镜头切换

        void onCheckConnectMic(View v); // 连麦开关

        void onLiveBeforeShare(int shareType, AnchorLiveInfo liveRoom); // 点击分享

        void onStartLive(AnchorLiveInfo liveRoom); // 点击开始直播
    }
}
