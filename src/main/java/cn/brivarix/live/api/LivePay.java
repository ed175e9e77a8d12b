/*
 * Hands payment requests to one registered OnPayListener and turns payment results into toasts,
 * analytics events and RxBus posts. setOnPayListener has to be called before aliPay, wxPay or
 * thirdPartyPay. Until then, each of them only shows the recharge-failed toast. The result methods
 * take the provider's outcome, where type 1 marks a commodity purchase and type 0 a balance
 * recharge.
 */
package cn.brivarix.live.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.brivarix.live.R;
import cn.brivarix.live.bean.resp.WxPayResp;
import cn.brivarix.live.constants.EventReport;
import cn.brivarix.live.main.MainApplication;
import cn.brivarix.live.module.recharge.RechargeActivity;
import cn.brivarix.live.util.StringUtils;
import cn.brivarix.live.util.ToastUtils;

import com.hwangjr.rxbus.RxBus;

public class LivePay {

    /**
     * This field is static, so one listener serves the whole process, and a later setOnPayListener
     * call replaces the earlier one.
     */
    private static OnPayListener onPayListener;

    /**
     * 跳转到充值页
     *
     * @return false:未传入Activity, true:成功
     */
    public static boolean launchRechargeActivity(Activity activity) {
        // Returns false instead of throwing when no Activity is given, because startActivity needs
        // one.
        if (activity == null) {
            return false;
        }

        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivity(intent);

        return true;
    }

    public static void aliPay(Activity context, String payInfo, int type, String data) {
        if (onPayListener != null) {
            onPayListener.aliPay(context, payInfo, type, data);
        } else {
            ToastUtils.showShort(R.string.brivarix_recharge_fail);
        }
    }

    public static void wxPay(Context context, WxPayResp payInfo, int type, String data) {
        if (onPayListener != null) {
            onPayListener.wxPay(context, payInfo, type, data);
        } else {
            ToastUtils.showShort(R.string.brivarix_recharge_fail);
        }
    }

    public static void thirdPartyPay(Context context, int variety, int balance, String extKey, String chargeId) {
        if (onPayListener != null) {
            onPayListener.thirdPartyPay(context, variety, balance, extKey, chargeId);
        } else {
            ToastUtils.showShort(R.string.brivarix_recharge_fail);
        }
    }

    public static void setOnPayListener(OnPayListener listener) {
        onPayListener = listener;
    }

    /**
     * Maps the Alipay status string: 9000 is success, 8000 means the result is still being
     * confirmed, and any other value is a failure. Only success posts RxBus events. Both pending
     * and failure log effects_result as failed for commodity purchases.
     */
    public static void aliPayResult(String resultStatus, int type, String data) {
        switch (resultStatus) {
            case "9000":
                ToastUtils.showShort("支付成功");
                EventReport.onEvent(MainApplication.get(), "act_rechange_pay_result", "ali_success ");
                EventReport.onEvent(MainApplication.get(), "pay_success_ali");
                if (type == 1) {
                    // On a successful commodity purchase, the caller's data string is reposted
                    // unchanged as the event payload.
                    RxBus.get().post("EVENT_BUY_COMMODITY_SUCCESS", data);
                    EventReport.onEvent(MainApplication.get(), "effects_result", "success");
                } else if (type == 0) {
                    // The balance refresh event carries -1 as its payload, not a balance value.
                    RxBus.get().post("EVENT_REFRESH_BALANCE", -1);
                }
                break;
            case "8000":
                ToastUtils.showShort("支付结果确认中");
                EventReport.onEvent(MainApplication.get(), "act_rechange_pay_result", "ali_resultStatus" + resultStatus);
                if (type == 1) {
                    EventReport.onEvent(MainApplication.get(), "effects_result", "failed");
                }
                break;
            default:
                ToastUtils.showShort("支付失败");
                EventReport.onEvent(MainApplication.get(), "act_rechange_pay_result", "ali_resultStatus" + resultStatus);
                if (type == 1) {
                    EventReport.onEvent(MainApplication.get(), "effects_result", "failed");
                }
                break;
        }
    }

    /**
     * The WeChat error code is always broadcast first, and zero counts as success. A pay string is
     * treated as a commodity purchase only if it starts with COMMODITY_PAY_DATA. The remainder
     * after that prefix becomes the payload, so COMMODITY_PAY_DATA42 posts 42.
     */
    public static void wxPayResult(Context context, int errCode, String pay) {
        RxBus.get().post("EVENT_WXPAY_RESULT", errCode);
        if (!StringUtils.isEmpty(pay) && pay.startsWith("COMMODITY_PAY_DATA")) {
            if (errCode == 0) {
                RxBus.get().post("EVENT_BUY_COMMODITY_SUCCESS", pay.substring("COMMODITY_PAY_DATA".length()));
                EventReport.onEvent(context, "effects_result", "success");
            } else {
                EventReport.onEvent(context, "effects_result", "failed");
            }
        }
    }
}
