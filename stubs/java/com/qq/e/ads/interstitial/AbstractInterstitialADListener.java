// Stand-in for the GDT / Tencent ads SDK (not served by any registry): the interstitial callback.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();

    public void onADClosed() {
    }
}
