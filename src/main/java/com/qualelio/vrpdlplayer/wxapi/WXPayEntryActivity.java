package com.qualelio.vrpdlplayer.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.brivarix.live.api.LivePay;

import com.qualelio.vrpdlplayer.live.utils.PayUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen after a payment that PayUtils.wxPay sent; its answer goes on to the live
 * module (LivePay.wxPayResult) and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, PayUtils.WECHAT_APPID).handleIntent(getIntent(), this);
        // The screen shows nothing of its own; it only passes the answer on and closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment answers go on; other response types are dropped. extData is handed back to
        // LivePay as the response carries it.
        if (resp instanceof PayResp) {
            LivePay.wxPayResult(this, resp.errCode, ((PayResp) resp).extData);
        }
    }
}
