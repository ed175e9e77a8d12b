// Stand-in for the GDT / Tencent ads SDK (not served by any registry): a banner view. No ad
// server can be reached here, so loadAD() reports onNoAD on the main thread and the view stays
// empty.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    private AbstractBannerADListener listener;
    private int refreshSeconds;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * Only stored, unlike the SDK, which reloads the banner on this interval.
     */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractBannerADListener target = listener;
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
}
