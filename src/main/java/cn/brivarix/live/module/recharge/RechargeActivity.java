package cn.brivarix.live.module.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.activity.base.BaseTitleActivity;
import cn.brivarix.live.adapter.RechargeAdapter;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.resp.RechargeChannels;
import cn.brivarix.live.bean.resp.RechargeInfo;
import cn.brivarix.live.bean.resp.RechargeInfoItem;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.util.ToastUtils;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.List;

/**
 * The recharge screen: balance, the price items (RechargeAdapter) and the pay channels. Tapping
 * an item pays it with the checked channel. After a payment the SDK result comes back through
 * LivePay as a bus event, and only a success makes this screen read the balance again.
 */
public class RechargeActivity extends BaseTitleActivity implements RechargePresenter.RechargeView,
        RechargeAdapter.OnRechargeItemClickListener {

    private TextView balanceView;
    private RadioGroup channelGroup;
    private RechargeAdapter adapter;
    private RechargePresenter presenter;

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected boolean initRxBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContent(R.layout.brivarix_activity_recharge);
        setMainTitle(R.string.brivarix_recharge_title);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        channelGroup = (RadioGroup) findViewById(R.id.rg_pay_channel);
        RecyclerView itemList = (RecyclerView) findViewById(R.id.rv_recharge);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RechargeAdapter(this);
        adapter.setRechangeClickListener(this);
        itemList.setAdapter(adapter);

        balanceView.setText(String.valueOf(LocalUser.getLocalUser().balance));
        showChannels(RechargePresenter.supportedChannels(null));
        presenter = new RechargePresenter(this);
        presenter.loadRechargeInfo();
        EventReport.onEvent(this, "act_show_recharge");
    }

    @Override
    public void showRechargeInfo(RechargeInfo info) {
        if (isFinishing()) {
            return;
        }
        LocalUser user = LocalUser.getLocalUser();
        user.balance = info.balance;
        user.save();
        balanceView.setText(String.valueOf(info.balance));
        adapter.setDataList(info.pitems);
        adapter.notifyDataSetChanged();
        showChannels(RechargePresenter.supportedChannels(info.channels));
    }

    private void showChannels(List<RechargeChannels> channels) {
        channelGroup.removeAllViews();
        for (RechargeChannels channel : channels) {
            RadioButton button = new RadioButton(this);
            button.setId(channel.ptype);
            button.setText(channel.pname);
            channelGroup.addView(button);
        }
        if (!channels.isEmpty()) {
            channelGroup.check(channels.get(0).ptype);
        }
    }

    @Override
    public void rechargeItemClick(RechargeInfoItem item) {
        int ptype = channelGroup.getCheckedRadioButtonId();
        if (ptype != RechargePresenter.PTYPE_WX && ptype != RechargePresenter.PTYPE_ALI) {
            return;
        }
        EventReport.onEvent(this, "act_rechange_pay", ptype == RechargePresenter.PTYPE_WX ? "wx" : "ali");
        presenter.pay(this, item, ptype);
    }

    /**
     * Alipay success arrives as -1 (LivePay.aliPayResult): read the balance from the server.
     * Other senders pass the new balance itself.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("EVENT_REFRESH_BALANCE")})
    public void onBalanceChange(Integer balance) {
        if (balance != null && balance >= 0) {
            balanceView.setText(String.valueOf(balance));
        } else {
            presenter.loadRechargeInfo();
        }
    }

    /**
     * WeChat Pay result: errCode 0 is success, -2 the user cancelled, anything else failed.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("EVENT_WXPAY_RESULT")})
    public void onWxPayResult(Integer errCode) {
        if (errCode != null && errCode == 0) {
            ToastUtils.showShort("支付成功");
            presenter.loadRechargeInfo();
        } else if (errCode != null && errCode == -2) {
            ToastUtils.showShort("支付已取消");
        } else {
            ToastUtils.showShort(R.string.brivarix_recharge_fail);
        }
    }
}
