// Stand-in for MD360Player4Android (com.asha.vrlib, not served by any registry): the renderer's screen mode
// ("单屏" single, "分屏" split), a process-wide setting in this build of the library.
package com.asha.vrlib;

public class MD360Renderer {

    private static String mode = "单屏";

    public static void setMode(String newMode) {
        mode = newMode;
    }
}
