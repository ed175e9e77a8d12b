// Stand-in for the old WeChat SDK (libammsdk, not served by any registry): hands out an API handle
// for a host without WeChat: the app is not installed, registering fails and no request is
// sent (so no login, share or payment ever succeeds through it).
// Only a test's own call may set payAnswer: WeChat is then installed, and its user answers each
// payment (PayReq) with that code; a paid one (0) is first told to the merchant's backend by WeChat
// Pay's server (NOTIFY_URL), then WeChat opens the app's wxapi.WXPayEntryActivity with the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WXAPIFactory {

    /** The answer of WeChat's user to a payment (0 paid, -2 cancelled); null: no WeChat on this host. */
    public static Integer payAnswer;

    /** Where WeChat Pay's server tells the merchant (the live backend) that an order was paid. */
    static final String NOTIFY_URL = "http://backend.example/cgi-bin/wx_pay_notify";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return payAnswer != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return payAnswer != null;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return payAnswer != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (payAnswer == null || !(req instanceof PayReq)) {
                    return false;
                }
                final PayReq pay = (PayReq) req;
                final int answer = payAnswer;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == 0) {
                            notifyPaid(pay.prepayId);
                        }
                        final Intent intent = new Intent()
                                .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("_wxapi_baseresp_errcode", answer)
                                .putExtra("_wxapi_payresp_prepayid", pay.prepayId)
                                .putExtra("_wxapi_payresp_extdata", pay.extData);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(intent);
                            }
                        });
                    }
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_payresp_prepayid")) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
                resp.extData = intent.getStringExtra("_wxapi_payresp_extdata");
                handler.onResp(resp);
                return true;
            }
        };
    }

    static void notifyPaid(String prepayId) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("prepay_id=" + prepayId + "&result_code=SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            http.getResponseCode();
            http.disconnect();
        } catch (Exception e) {
            // the backend could not be told: its order stays unpaid
        }
    }
}
