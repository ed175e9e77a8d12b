// Stand-in for the GDT / Tencent ads SDK (not served by any registry): the multi-process switch.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
