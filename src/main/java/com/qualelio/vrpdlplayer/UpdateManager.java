package com.qualelio.vrpdlplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.net.ApiClient;
import com.qualelio.vrpdlplayer.net.ResponseCallback;
import com.qualelio.vrpdlplayer.service.UpdateService;
import com.qualelio.vrpdlplayer.utils.AppUtils3;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 检测版本更新: asks the server for the newest version (POST ApiClient.IS_NEW_VS_URL, reply
 * {"code":0,"data":{"versionName","shuoming","url"}}). When it is newer than this app's versionName,
 * it is kept in ConfigPrefs ("versionName", "shuoming", "apkUrl") for SettingActivity's version check,
 * and the update is offered once per run; the download goes through UpdateService.
 */
public class UpdateManager {

    /**
     * Static, so the dialog appears at most once per process, whichever screen runs the check.
     */
    private static boolean offered;

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkNewVersion() {
        final String current = AppUtils3.getVersionName(context);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("_tk", "xxx");
        params.put("uid", "0");
        params.put("_vs", current);
        params.put("_os", "android");
        params.put("appName", "VideoPlayerApp");
        ApiClient.doHttpReqeust(ApiClient.HTTP_METHOD_POST, ApiClient.IS_NEW_VS_URL, params, new ResponseCallback() {
            @Override
            public void success(Object responseInfo) {
                try {
                    JSONObject result = new JSONObject((String) responseInfo);
                    // On a non-zero code nothing is stored, and earlier prefs stay as they are.
                    if (result.getInt("code") != 0) {
                        return;
                    }
                    JSONObject data = result.getJSONObject("data");
                    String versionName = data.optString("versionName");
                    if (!isNewer(versionName, current)) {
                        // Clearing versionName marks no pending update; shuoming and apkUrl are
                        // left as they were.
                        ConfigPrefs.putString(context, "versionName", "");
                        return;
                    }
                    String shuoming = data.optString("shuoming");
                    String url = data.optString("url");
                    // Saved before the dialog, so SettingActivity can still offer the update when
                    // no dialog is shown.
                    ConfigPrefs.putString(context, "versionName", versionName);
                    ConfigPrefs.putString(context, "shuoming", shuoming);
                    ConfigPrefs.putString(context, "apkUrl", url);
                    showUpdateDialog(versionName, shuoming, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int errorCode, Object errorInfo) {
            }
        });
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"). */
    static boolean isNewer(String latest, String current) {
        // Split on runs of non-digits: "1.10" gives [1,10] and "1.9" gives [1,9], so 1.10 is
        // newer. "v2.0" yields a leading empty part, counted as 0.
        String[] a = latest == null ? new String[0] : latest.split("\\D+");
        String[] b = current == null ? new String[0] : current.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            // Missing parts count as 0, so "1.0" equals "1".
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer; an empty latest never is.
        return false;
    }

    private void showUpdateDialog(final String versionName, String updateLog, final String url) {
        // The dialog needs a live Activity. offered is set only after this check, so a skipped
        // offer can still happen later in the run.
        if (offered || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        offered = true;
        View v = View.inflate(context, R.layout.dialog_version, null);
        ((TextView) v.findViewById(R.id.versionlog)).setText("发现新版本 " + versionName + "\n" + updateLog);
        Button buttonno = (Button) v.findViewById(R.id.buttonno);
        Button buttonok = (Button) v.findViewById(R.id.buttonok);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(v).create();
        dialog.show();
        buttonno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UpdateService does the download from the url and title extras.
                Intent service = new Intent(context, UpdateService.class);
                service.putExtra("url", url);
                service.putExtra("title", context.getString(R.string.app_name) + " " + versionName);
                context.startService(service);
                dialog.dismiss();
            }
        });
    }
}
