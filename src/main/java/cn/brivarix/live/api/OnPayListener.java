/*
 * Payment implementation supplied by the host and registered through LivePay.setOnPayListener.
 * LivePay forwards each payment call here with its arguments unchanged.
 */
package cn.brivarix.live.api;

import android.app.Activity;
import android.content.Context;

import cn.brivarix.live.bean.resp.WxPayResp;

/**
 * des:支付回调
 */
public interface OnPayListener {

    void aliPay(Activity context, String payInfo, int type, String data);

    void wxPay(Context context, WxPayResp payInfo, int type, String data);

    void thirdPartyPay(Context context, int variety, int balance, String extKey, String chargeId);
}
