package cn.brivarix.live.module.recharge;

import android.app.Activity;

import cn.brivarix.live.R;
import cn.brivarix.live.api.LivePay;
import cn.brivarix.live.bean.request.NetWorkWarpper;
import cn.brivarix.live.bean.resp.AliPayResp;
import cn.brivarix.live.bean.resp.RechargeChannels;
import cn.brivarix.live.bean.resp.RechargeInfo;
import cn.brivarix.live.bean.resp.RechargeInfoItem;
import cn.brivarix.live.bean.resp.ServerTip;
import cn.brivarix.live.bean.resp.WxPayResp;
import cn.brivarix.live.util.ToastUtils;
import cn.brivarix.live.util.network.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge (balance top-up) logic: loads the price items, the pay channels and the balance
 * (get_charge_info), and starts a payment: the server makes the order (wx_pay / ali_pay) and the
 * pay SDK is started through LivePay with type 0 (top-up). Nothing is credited here: the balance
 * only changes when the SDK reports success and the balance is read again from the server.
 */
public class RechargePresenter {

    /**
     * Channel ptype of WeChat Pay.
     */
    public static final int PTYPE_WX = 1;
    /**
     * Channel ptype of Alipay.
     */
    public static final int PTYPE_ALI = 2;

    /**
     * Pay scene of LivePay / PayUtils for a balance top-up (1 is a store purchase).
     */
    static final int PAY_SCENE_RECHARGE = 0;

    public interface RechargeView {
        void showRechargeInfo(RechargeInfo info);

        void showProgressDialog();

        void dismissProgressDialog();
    }

    private final RechargeView view;

    public RechargePresenter(RechargeView view) {
        this.view = view;
    }

    public void loadRechargeInfo() {
        NetWorkWarpper.getReChargeInfo(new HttpHandler<RechargeInfo>() {
            @Override
            public void onSuccess(ServerTip tip, RechargeInfo info) {
                if (info != null) {
                    view.showRechargeInfo(info);
                }
            }
        });
    }

    /**
     * The channels this client can pay with, in the server's order. Without a channel list from
     * the server both WeChat Pay and Alipay are offered.
     */
    public static List<RechargeChannels> supportedChannels(List<RechargeChannels> channels) {
        List<RechargeChannels> result = new ArrayList<>();
        if (channels == null || channels.isEmpty()) {
            result.add(channel(PTYPE_WX, "微信支付"));
            result.add(channel(PTYPE_ALI, "支付宝"));
            return result;
        }
        for (RechargeChannels channel : channels) {
            if (channel != null && (channel.ptype == PTYPE_WX || channel.ptype == PTYPE_ALI)) {
                result.add(channel);
            }
        }
        return result;
    }

    private static RechargeChannels channel(int ptype, String name) {
        RechargeChannels channel = new RechargeChannels();
        channel.ptype = ptype;
        channel.pname = name;
        return channel;
    }

    /**
     * Orders item from the server and hands the order to the pay SDK of channel ptype.
     */
    public void pay(final Activity activity, RechargeInfoItem item, int ptype) {
        // Passed through the SDK and back to LivePay unchanged; marks when the order was made.
        final String createTime = String.valueOf(System.currentTimeMillis());
        if (ptype == PTYPE_WX) {
            NetWorkWarpper.getPrePay(item.price, item.item, new HttpHandler<WxPayResp>() {
                @Override
                public void onStart() {
                    view.showProgressDialog();
                }

                @Override
                public void onSuccess(ServerTip tip, WxPayResp resp) {
                    if (resp != null) {
                        LivePay.wxPay(activity, resp, PAY_SCENE_RECHARGE, createTime);
                    } else {
                        ToastUtils.showShort(R.string.brivarix_recharge_fail);
                    }
                }

                @Override
                public void onFinish() {
                    view.dismissProgressDialog();
                }
            });
        } else if (ptype == PTYPE_ALI) {
            NetWorkWarpper.getAliPrePay(item.price, item.item, new HttpHandler<AliPayResp>() {
                @Override
                public void onStart() {
                    view.showProgressDialog();
                }

                @Override
                public void onSuccess(ServerTip tip, AliPayResp resp) {
                    if (resp != null && resp.param != null) {
                        LivePay.aliPay(activity, resp.param, PAY_SCENE_RECHARGE, createTime);
                    } else {
                        ToastUtils.showShort(R.string.brivarix_recharge_fail);
                    }
                }

                @Override
                public void onFinish() {
                    view.dismissProgressDialog();
                }
            });
        }
    }
}
