/*
 * Builds and handles the install registration call. The constructor gathers device, screen,
 * network and stored preference values into a JSON body under the RegisterInstall path, and the
 * overrides report each outcome. On success, the response's user URL, identity, install params and
 * session params are written through prefHelper, and pending link and intent values are reset to
 * "lkme_no_value". The device ID is stored on the LinkedMe instance, and the optional
 * InitFinishedListener is told last. Each outcome reaches that listener only while it is set.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.microquation.linkedme.android.LinkedMe;
import com.microquation.linkedme.android.callback.InitFinishedListener;
import com.microquation.linkedme.android.util.DeviceInfo;
import com.microquation.linkedme.android.util.LinkedMeConstants;
import com.microquation.linkedme.android.referral.ReferralException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register Install Request
 *
 */
class RegisterInstallRequest extends ServerRequest {

    /**
     * Listener told about every outcome; it may be null, in which case outcomes are handled
     * without notification and hasCallBack returns false.
     */
    InitFinishedListener initCallback;

    /**
     * lastLinkClickID must be non-null because equals is called on it directly; "lkme_no_value"
     * means no link click, so that key is left out.
     */
    public RegisterInstallRequest(Context context, InitFinishedListener initCallback, DeviceInfo deviceInfo, String lastLinkClickID) {
        super(context, LinkedMeConstants.RequestPath.RegisterInstall.getPath());
        this.initCallback = initCallback;

        // putOpt adds an entry only when the value is non-null, so a device getter returning null
        // simply leaves its key out, while the checks against "lkme_no_value" below drop values
        // marked as absent.
        JSONObject post = new JSONObject();
        try {
            if (!lastLinkClickID.equals("lkme_no_value"))
                post.put(LinkedMeConstants.RequestParam.LinkClickID.getKey(),
                        lastLinkClickID);
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_ID.getKey(),
                    LinkedMe.getInstance().getDeviceId());
            // Fixed device type value, always sent.
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_TYPE.getKey(), 12);
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_IMEI.getKey(),
                    deviceInfo.getIMEI());
            // ANDROID ID
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_ANDROID_ID.getKey(),
                    deviceInfo.getAndroidId());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_SERIAL_NUMBER.getKey(),
                    deviceInfo.getSerialNumber());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_MAC.getKey(),
                    deviceInfo.getMAC());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_FINGERPRINT.getKey(),
                    deviceInfo.getFingerPrint());

            if (!TextUtils.equals(deviceInfo.getPhoneBrand(), "lkme_no_value")) // 手机品牌
                post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_BRAND.getKey(),
                        deviceInfo.getPhoneBrand());
            if (!TextUtils.equals(deviceInfo.getPhoneModel(), "lkme_no_value")) // 手机型号
                post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_MODEL.getKey(),
                        deviceInfo.getPhoneModel());

            // Bluetooth presence is sent only on API level HONEYCOMB or newer; older devices omit
            // the key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                post.putOpt(LinkedMeConstants.RequestParam.LKME_HAS_BLUETOOTH.getKey(),
                        deviceInfo.getBluetoothPresent());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_HAS_NFC.getKey(),
                    deviceInfo.getNFCPresent());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_HAS_SIM.getKey(),
                    deviceInfo.getTelephonePresent());
            if (!TextUtils.equals(deviceInfo.getOS(), "lkme_no_value")) // 操作系统
                post.putOpt(LinkedMeConstants.RequestParam.LKME_OS.getKey(), deviceInfo.getOS());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_OS_VERSION_INT.getKey(),
                    deviceInfo.getOSVersion());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_OS_VERSION.getKey(),
                    String.valueOf(deviceInfo.getOSVersionString()));
            // getScreenDisplay must return non-null because its fields are read directly; the int
            // fields are boxed and always sent.
            DisplayMetrics metrics = deviceInfo.getScreenDisplay();
            post.putOpt(LinkedMeConstants.RequestParam.LKME_SCREEN_DPI.getKey(), metrics.densityDpi);
            post.putOpt(LinkedMeConstants.RequestParam.LKME_SCREEN_HEIGHT.getKey(),
                    metrics.heightPixels);
            post.putOpt(LinkedMeConstants.RequestParam.LKME_SCREEN_WIDTH.getKey(),
                    metrics.widthPixels);
            // Wi-Fi
            post.putOpt(LinkedMeConstants.RequestParam.LKME_IS_WIFI.getKey(),
                    deviceInfo.getWifiConnected());
            // The same stored referrable flag is checked against 1 in onRequestSucceeded before
            // install params are saved.
            post.putOpt(LinkedMeConstants.RequestParam.LKME_IS_REFERRABLE.getKey(),
                    prefHelper.getIsReferrable());
            // Debug is reported true when either the internal or the external debug setting is on.
            post.putOpt(LinkedMeConstants.RequestParam.LKME_IS_DEBUG.getKey(),
                    prefHelper.isDebug() || prefHelper.getExternDebug());
            // 是否限制AD跟踪
            post.putOpt(LinkedMeConstants.RequestParam.LKME_LAT_VAL.getKey(),
                    deviceInfo.getLATValue());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_GoogleAdvertisingID.getKey(),
                    deviceInfo.getAdvertisingId());

            // Sent only while an external intent URI is stored; onRequestSucceeded resets it to
            // the sentinel, so it goes out once.
            if (!prefHelper.getExternalIntentUri().equals("lkme_no_value"))
                post.putOpt(LinkedMeConstants.RequestParam.External_Intent_URI.getKey(),
                        prefHelper.getExternalIntentUri());

            // 运营商
            if (!TextUtils.equals(deviceInfo.getCarrier(), "lkme_no_value"))
                post.putOpt(LinkedMeConstants.RequestParam.LKME_CARRIER.getKey(), deviceInfo.getCarrier());

            if (!TextUtils.equals(deviceInfo.getAppVersion(), "lkme_no_value"))
                post.putOpt(LinkedMeConstants.RequestParam.LKME_APP_VERSION.getKey(), deviceInfo.getAppVersion());

            // SDK更新
            post.putOpt(LinkedMeConstants.RequestParam.LKME_SDK_UPDATE.getKey(), deviceInfo.getUpdateState(true));

            // The body is handed to the base request only when every put succeeded.
            setPost(post);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // org.json's putOpt throws for NaN or infinite numbers; instead of propagating, the
            // error is printed and recorded in the inherited failed flag, and setPost is skipped.
            failed = true;
        }
    }

    /**
     * Rebuilds a request from a given path and body with no listener attached, so hasCallBack
     * stays false until setInitFinishedCallback is called.
     */
    public RegisterInstallRequest(String requestPath, JSONObject post, Context context) {
        super(requestPath, post, context);
    }

    @Override
    public boolean hasCallBack() {
        return initCallback != null;
    }

    @Override
    public void onRequestSucceeded(ServerResponse resp, LinkedMe branch) {
        // Any exception here is printed and swallowed; a response whose body isn't a JSON object
        // makes getObject return null, so the first read throws before any preference changes and
        // the listener is never called.
        try {
            // Update the link info from the install call
            JSONObject post = resp.getObject();
            // optString yields an empty string when the key is missing, so the stored user URL,
            // identity and device ID become empty rather than keeping old values.
            prefHelper.setUserURL(post.optString(LinkedMeConstants.RequestParam.LKME_LINK.getKey()));
            // Consumed link and intent values are reset to the sentinel so later open or install
            // requests stop sending them.
            prefHelper.setLinkClickIdentifier("lkme_no_value");
            prefHelper.setExternalIntentUri("lkme_no_value");
            prefHelper.setExternalIntentExtra("lkme_no_value");
            prefHelper.setAppLink("lkme_no_value");
            prefHelper.setPushIdentifier("lkme_no_value");
            prefHelper.setLinkClickID("lkme_no_value");
            prefHelper.setIdentity(post.optString(LinkedMeConstants.RequestParam.LKME_IDENTITY.getKey()));
            // Install params are written at most once: only when the response says a link was
            // clicked, none are stored yet, and the referrable flag equals 1. A second
            // clicked-link response leaves the first params in place.
            if (post.optBoolean(LinkedMeConstants.RequestParam.LKME_CLICKED_LINKEDME_LINK.getKey())) {
                if (TextUtils.equals(prefHelper.getInstallParams(), "lkme_no_value")
                        && prefHelper.getIsReferrable() == 1) {
                    // This JSONObject constructor copies just the three named keys, skipping any
                    // the response lacks.
                    JSONObject paramsJSONObject = new JSONObject(post, new String[]{
                            LinkedMeConstants.RequestParam.LKME_IS_FIRST_SESSION.getKey(),
                            LinkedMeConstants.RequestParam.LKME_CLICKED_LINKEDME_LINK.getKey(),
                            LinkedMeConstants.RequestParam.Params.getKey()});
                    prefHelper.setInstallParams(paramsJSONObject.toString());
                }
            }

            // Session params are replaced on every success: they hold the copied keys when both
            // the first-session and clicked flags are present, otherwise the sentinel, so older
            // params never outlive a response without them.
            if (post.has(LinkedMeConstants.RequestParam.LKME_IS_FIRST_SESSION.getKey())
                    && post.has(LinkedMeConstants.RequestParam.LKME_CLICKED_LINKEDME_LINK.getKey())) {
                JSONObject paramsJSONObject = new JSONObject(post, new String[]{
                        LinkedMeConstants.RequestParam.LKME_IS_FIRST_SESSION.getKey(),
                        LinkedMeConstants.RequestParam.LKME_CLICKED_LINKEDME_LINK.getKey(),
                        LinkedMeConstants.RequestParam.Params.getKey()});
                prefHelper.setSessionParams(paramsJSONObject.toString());
            } else {
                prefHelper.setSessionParams("lkme_no_value");
            }

            branch.setDeviceId(post.optString(LinkedMeConstants.RequestParam.LKME_DEVICE_ID.getKey()));

            // The listener is called only after all stored state is updated, with the latest
            // referring params and no error.
            if (initCallback != null) {
                initCallback.onInitFinished(branch.getLatestReferringParams(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isGetRequest() {
        return false;
    }

    @Override
    public void clearCallbacks() {
        // After this, the success, failure and error paths no longer notify anyone.
        this.initCallback = null;
    }


    /**
     * A null argument is ignored, so this can replace but never remove the listener;
     * clearCallbacks removes it.
     */
    public void setInitFinishedCallback(InitFinishedListener callback) {
        if (callback != null)
            this.initCallback = callback;
    }


    @Override
    public void handleFailure(int statusCode, String causeMsg) {
        // With a listener set, a failed call is reported with a fixed error_message object and a
        // ReferralException carrying the cause message and status code; without one, nothing
        // happens.
        if (initCallback != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("error_message",
                        "Trouble reaching server. Please try again in a few minutes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initCallback.onInitFinished(obj,
                    new ReferralException("Trouble initializing LinkedME. "
                            + causeMsg, statusCode));
        }
    }

    @Override
    public boolean handleErrors(Context context) {
        // When the base validity check fails, the listener gets null params and code -102, and
        // true is returned; otherwise false is returned and nothing is called.
        if (!super.isValid(context)) {
            if (initCallback != null) {
                initCallback.onInitFinished(
                        null,
                        new ReferralException("Trouble initializing LinkedME.",
                                -102));
            }
            return true;
        }
        return false;
    }

}
