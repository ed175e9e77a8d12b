// Stand-in for the GDT / Tencent ads SDK (not served by any registry): the view of one native ad.
// The SDK alone creates these, for ads it has loaded; as no ad loads here, none is ever made.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
