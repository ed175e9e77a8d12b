/*
 * Checks app permissions and builds a device fingerprint. The Wi-Fi MAC and a device id, with
 * fallbacks, are joined and hashed with Utils.MD5.
 */
package cn.brivarix.live.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {
    @SuppressLint("NewApi")
    public static boolean checkPermission(Context context, String permission) {
        // From Marshmallow on, the runtime grant state is checked. Earlier releases grant
        // permissions at install, so the PackageManager check against this package is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = context.checkSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceInfo(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String device_id = null;
            //READ_PHONE_STATE permission;
            if (DeviceUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                // The telephony id is read only when READ_PHONE_STATE is granted. Otherwise it
                // stays null and the fallbacks below apply.
                device_id = tm.getDeviceId();
            }

            String mac = wifiManager.getConnectionInfo().getMacAddress();

            // The hashed text is "mac:id". The mac is used as the id when there is none, and
            // ANDROID_ID when both are empty or the mac is the placeholder that Android 6 and later
            // give every app. Any exception gives null.
            StringBuilder info = new StringBuilder();
            // The MAC goes in first and unchanged, so only the second half can ever fall back to
            // ANDROID_ID.
            info.append(mac).append(":");
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id) || "02:00:00:00:00:00".equals(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            info.append(device_id);

            return Utils.MD5(info.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any exception is thrown on the way, such as a null service or connection
        // info.
        return null;
    }
}
