/*
 * Full-width popup that lets the user pick a gift, send it privately to the given user id, see
 * their coin balance and open recharge. The constructor finds the views and then requests the gift
 * list. On success the list is saved and shown; on failure the saved local list is shown instead.
 * showGifts builds the adapter, keeps only private-tab gifts when item configuration exists, and
 * only then binds the click listeners. A successful send stores the new balance and then asks the
 * fragment to send a private message.
 */
package cn.brivarix.live.ui.gift;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.GiftPagerAdapter;
import cn.brivarix.live.bean.GiftConfig;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.User;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.GiftResp;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.constants.HttpConfig;
import cn.brivarix.live.fragment.UserCenterBottomVisitorFragment;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.ui.gift.base.BasePopupWindow;
import cn.brivarix.live.ui.widget.WrapHeightViewPager;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class GiftPopup extends BasePopupWindow implements View.OnClickListener {

    private WrapHeightViewPager viewPager;

    private Button sendButton;
    private View rootView;
    private GiftPagerAdapter adapter;
    private User user;
    private TabLayout tabLayout;

    private TextView coinText;
    private ImageView rechargeIcon;

    private TextView rechargeText;

    private UserCenterBottomVisitorFragment fragment;

    /**
     * Recipient id, passed unchanged to sendPrivateGift.
     */
    private long userId ;
    public GiftPopup(Context c, long userId,UserCenterBottomVisitorFragment fragment) {
        super(c);
        this.userId = userId;
        this.fragment = fragment;
        setContentLayout(R.layout.brivarix_popup_msg_send_gift);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutSideDismiss();
        // Read once here; showGifts shows this object's balance, while sendGift and showAtLocation
        // read LocalUser afresh.
        this.user = LocalUser.getLocalUser();
        initViews();
        // Must run after initViews, because the response callbacks write into the views it finds.
        loadGifts();
    }

    private void initViews(){
        rootView = findView(R.id.root_send_gift);
        sendButton = (Button) findView(R.id.btn_send_gift);
        viewPager = (WrapHeightViewPager) findView(R.id.viewpager);
        tabLayout = (TabLayout) findView(R.id.tab);
        rechargeIcon = (ImageView) findView(R.id.iv_recharge);
        rechargeText= (TextView) findView(R.id.tv_recharge_text);
        coinText = (TextView) findView(R.id.tv_charge_coin);
    }

    private void loadGifts(){
        NetWorkWarpper.getGiftItems(new HttpHandler<GiftConfig>() {
            @Override
            public void onSuccess(ServerTip tip, GiftConfig data) {
                // A null body on success leaves the popup empty with no toast, unlike the failure
                // path.
                if(data != null){
                    data.saveConfigure();
                    showGifts(data);//直接显示
                }
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                // Falls back to the last saved configuration; if there is none, showGifts shows
                // the error toast.
                GiftConfig config = GiftConfig.get();
                showGifts(config);//使用本地配置
            }
        });
    }


    private void showGifts(GiftConfig config){
        // A null config, a null list and an empty list all end in the error toast.
        if(config != null && config.gifts != null && config.gifts.size()!= 0){
            adapter = new GiftPagerAdapter(context,true);
            if(config.gift_item_conf!=null){
                // Keeps only gifts whose tabid equals the private tab id: with tab 3 and gifts on
                // tabs 1, 3, 3, two remain. If none match, the method returns before the adapter
                // is attached or any listener is bound.
                int private_gift_tab = config.gift_item_conf.private_gift_tab;
                List gifts = new ArrayList<>();
                for (int i=0;i<config.gifts.size();i++){
                    if(config.gifts.get(i).tabid == private_gift_tab){
                        gifts.add(config.gifts.get(i));
                    }
                }
                if(gifts.isEmpty()){
                    ToastUtils.showShort(context,"读取礼物信息错误");
                    return;
                }
                adapter.setDataList(gifts);
            }else{
                adapter.setDataList(config.gifts);
            }
            viewPager.setAdapter(adapter);
            // Listeners are bound only here, so send and recharge taps do nothing when no gifts
            // could be shown.
            bindListeners();

            //默认选中第一个
            if(config.gifts.size() > 0){
                adapter.setSelectPos(0);
            }

            // Counts the full config.gifts list, not the filtered one: 8 or fewer gifts hide the
            // tab strip.
            if(config.gifts.size() <= 8){
                tabLayout.setVisibility(View.GONE);
            }

            tabLayout.setupWithViewPager(viewPager);
            if(user != null){
                coinText.setText(String.valueOf(user.balance));
            }
        }else
            ToastUtils.showShort(context,"读取礼物信息错误");
    }

    private void bindListeners(){
        sendButton.setOnClickListener(this);
        rechargeIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        coinText.setOnClickListener(this);
        // Both selection callbacks are empty, so a change of selection triggers nothing here.
        adapter.setOnSelectedChangeCallback(new GiftPagerAdapter.SelectionListener() {
            @Override
            public void onChange(int id) {
            }

            @Override
            public void onRedPacket() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.btn_send_gift) {//赠送礼物
            sendGift();
        }else if(id == R.id.tv_recharge_text || id== R.id.iv_recharge || id == R.id.tv_charge_coin){//充值
            EventReport.onEvent(context,"live_go_charge_page","点击充值");
            context.startActivity(RechargeActivity.getStartIntent(context));
        }
    }

    private void sendGift(){
        // Sends the id of the adapter's selected gift to userId.
        NetWorkWarpper.sendPrivateGift(userId, adapter.getSelectGift().gid, new HttpHandler<GiftResp>() {
            @Override
            public void onSuccess(ServerTip tip, GiftResp data) {
                EventReport.onEvent(context,"center_gift_success");
                // With a body, the returned balance is written to LocalUser, saved and shown; with
                // none, only a success repeat event is logged. Either way the fragment is then
                // told to send its private message.
                if(data!=null){
                    LocalUser localUser = LocalUser.getLocalUser();
                    localUser.balance = data.balance;
                    localUser.save();
                    coinText.setText(String.valueOf(data.balance));
                }else{
                    reportGiftResult(true,"network");
                }
                fragment.sendPrivateMsg();
            }

            @Override
            public void onFailure(ServerTip tip) {
                super.onFailure(tip);
                // Error number 104 is reported with its own reason and charge-page event; every
                // other error is reported as network.
                if(104 == tip.errno()){//余额不足
                    EventReport.onEvent(context,"live_go_charge_page","送礼余额不足");
                    reportGiftResult(false,"余额不足");
                }else{
                    reportGiftResult(false,"network");
                }
            }
        });
    }

    /**
     * Logs a gift_repeat event labelled "success 自定义", or "fail " followed by the reason.
     */
    private void reportGiftResult(boolean success,String reason){
        if(success){
            EventReport.onEvent(context,"gift_repeat","success 自定义");
        }else{
            EventReport.onEvent(context,"gift_repeat","fail "+ reason);
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Reloads the balance each time the popup is shown, so changes made since construction
        // appear. Negative balances are not shown, and any exception is printed only in dev mode.
        try {
            if(coinText != null) {
                int balance = LocalUser.getLocalUser().balance;
                if(balance >= 0)
                    coinText.setText(String.valueOf(balance));
            }
        } catch (Exception e) {
            if(HttpConfig.DEV_MODEL)
                e.printStackTrace();
        }
    }

}
