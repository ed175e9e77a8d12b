// Stand-in for the GDT / Tencent ads SDK (not served by any registry): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
