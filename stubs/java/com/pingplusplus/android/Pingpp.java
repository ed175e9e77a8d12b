// Stand-in for the Ping++ payment SDK (not served by any registry): the request code the app
// compares in onActivityResult, and createPayment, which never pays: it answers every charge with
// the result "cancel" (pay_result / error_msg / extra_msg, RESULT_OK), as a user cancelling would.
// Only a test's own call may set payResult to another answer ("success", "fail").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0xf1;

    /** The answer to every charge: "cancel" unless a test sets it. */
    public static String payResult = "cancel";

    public static void createPayment(final Activity activity, String data) {
        final Intent result = new Intent();
        result.putExtra("pay_result", payResult);
        result.putExtra("error_msg", "success".equals(payResult) ? "" : "user_cancelled");
        result.putExtra("extra_msg", "payment SDK not available");
        // data is never read and no payment screen opens; the result goes straight to
        // onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, result);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
