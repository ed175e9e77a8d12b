// Stand-in for the GDT / Tencent ads SDK (not served by any registry): an interstitial (pop-up) ad.
// No ad server can be reached here, so loadAD() reports onNoAD on the main thread; with no ad
// received, show() and closePopupWindow() have nothing to show or close.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {

    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractInterstitialADListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }

    public void show() {
    }

    public void closePopupWindow() {
    }
}
