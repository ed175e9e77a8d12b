/*
 * Serves the live library's payment requests for Alipay and WeChat. aliPay runs the blocking
 * PayTask.payV2 on a new thread and packs the result map, pay scene and extra data into a Message.
 * mHandler is bound to the looper of the thread that constructs PayUtils; it unpacks that Message
 * and reports the status through LivePay.aliPayResult. wxPay builds a PayReq from the server's
 * WxPayResp and hands it to the WeChat API, and nothing here reports a WeChat result.
 * thirdPartyPay has an empty body.
 */
package com.qualelio.vrpdlplayer.live.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.brivarix.live.api.LivePay;
import cn.brivarix.live.api.OnPayListener;
import cn.brivarix.live.bean.PayResult;
import cn.brivarix.live.bean.resp.WxPayResp;
import cn.brivarix.live.util.Logger;

import com.alipay.sdk.app.PayTask;
import com.qualelio.vrpdlplayer.VRApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayUtils implements OnPayListener {
    /**
     * Bundle keys that carry the pay scene and extra data from the Alipay worker thread to
     * mHandler.
     */
    public static final String MSG_PAY_SENCE = "MSG_PAY_SENCE";
    public static final String MSG_PAY_EXTDATA = "MSG_PAY_EXTDATA";
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";

    public PayUtils() {
        LivePay.setOnPayListener(this);
    }

    /**
     * 在子线程中调起支付宝支付，结果通过 mHandler 回传
     *
     * @param activity 调用支付的activity
     * @param orderInfo 支付宝支付参数字符串
     * @param paySence 支付场景
     * @param extData 支付附加数据
     */
    @Override
    public void aliPay(final Activity activity, final String orderInfo, final int paySence, final String extData) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on a separate
                // thread rather than the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // SDK_PAY_FLAG is 1, the literal that handleMessage's switch matches. If one
                // changes without the other, results fall into the default branch and LivePay is
                // never told.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                Bundle data = new Bundle();
                data.putInt(MSG_PAY_SENCE, paySence);
                data.putString(MSG_PAY_EXTDATA, extData);
                msg.setData(data);

                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信已安装且支持时发起微信支付
     */
    @Override
    public void wxPay(Context context, WxPayResp wxPayResp, int paySence, String extData) {
        // Created with the WECHAT_APPID constant, but then registered with the appid from the
        // response. That response appid is also the one put in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(VRApplication.getApp(), WECHAT_APPID, false);
        Logger.i(api.registerApp(wxPayResp.appid)+"");
        // If WeChat is missing or unsupported, no request is sent and no result goes back to
        // LivePay.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            PayReq payReq = new PayReq();
            payReq.appId = wxPayResp.appid;
            payReq.partnerId = wxPayResp.mid;
            payReq.prepayId = wxPayResp.prepayid;
            payReq.nonceStr = wxPayResp.nonce;
            // The numeric timestamp is sent as its decimal string, for example 42 becomes "42".
            payReq.timeStamp = String.valueOf(wxPayResp.timestamp);
            payReq.packageValue = "Sign=WXPay";
            payReq.sign = wxPayResp.sign;
            // The caller's extra data rides along in the request unchanged.
            payReq.extData = extData;
            api.sendReq(payReq);
        }
    }


    @Override
    public void thirdPartyPay(Context context, int payType, int payCode, String orderInfo, String extData) {

    }


    /**
     * 在主线程把支付宝支付结果交给 LivePay
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int paySence = msg.getData().getInt(MSG_PAY_SENCE);

                    // The extData that aliPay put in the Bundle is read here as createTime and
                    // passed as the third argument.
                    String createTime = msg.getData().getString(MSG_PAY_EXTDATA);

                    // Unchecked cast, which holds because aliPay always stores payV2's Map in
                    // msg.obj.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    Logger.i("Ali pay result:" + msg.obj);
                    PayResult payResult = new PayResult(resultMap);
                    // Only the result status reaches LivePay; the full map is just logged.
                    String resultStatus = payResult.getResultStatus();
                    LivePay.aliPayResult(resultStatus, paySence, createTime) ;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Being a static constant, it is usable in aliPay even though it is declared after mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

}
