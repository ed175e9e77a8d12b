/*
 * Builds and handles the open registration call. The constructor sends the stored device
 * fingerprint ID and identity ID with a few app and OS values under the RegisterOpen path, and the
 * overrides report each outcome to an optional InitFinishedListener. On success, pending link,
 * intent, app link and push values are reset to "lkme_no_value", identity and install or session
 * params are stored through prefHelper, and the listener is told last. Unlike the install request,
 * it leaves the user URL and the device ID unchanged.
 */
package com.microquation.linkedme.android.request;

import android.content.Context;
import android.text.TextUtils;

import com.microquation.linkedme.android.LinkedMe;
import com.microquation.linkedme.android.callback.InitFinishedListener;
import com.microquation.linkedme.android.util.AppInfo;
import com.microquation.linkedme.android.util.LinkedMeConstants;
import com.microquation.linkedme.android.referral.ReferralException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register Open Request
 */
class RegisterOpenRequest extends ServerRequest {

    InitFinishedListener initCallback;

    public RegisterOpenRequest(Context context, InitFinishedListener initCallback, AppInfo appInfo) {
        super(context, LinkedMeConstants.RequestPath.RegisterOpen.getPath());
        this.initCallback = initCallback;

        // putOpt skips null values, so keys whose getters return null are absent; app version and
        // OS are also left out when equal to "lkme_no_value".
        JSONObject post = new JSONObject();
        try {
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_ID.getKey(),
                    LinkedMe.getInstance().getDeviceId());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DEVICE_MODEL.getKey(), appInfo.getPhoneModel());
            // The device is identified here by stored IDs rather than the hardware details the
            // install request collects.
            post.putOpt(LinkedMeConstants.RequestParam.LKME_DF_ID.getKey(), prefHelper.getDeviceFingerPrintID());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_IDENTITY_ID.getKey(), prefHelper.getIdentityID());
            post.putOpt(LinkedMeConstants.RequestParam.LKME_IS_REFERRABLE.getKey(), prefHelper.getIsReferrable());

            if (!TextUtils.equals(appInfo.getAppVersion(), "lkme_no_value"))
                post.putOpt(LinkedMeConstants.RequestParam.LKME_APP_VERSION.getKey(), appInfo.getAppVersion());

            post.putOpt(LinkedMeConstants.RequestParam.LKME_OS_VERSION.getKey(),
                    appInfo.getOSVersionString());

            // SDK更新
            post.putOpt(LinkedMeConstants.RequestParam.LKME_SDK_UPDATE.getKey(), appInfo.getUpdateState(true));

            if (!TextUtils.equals(appInfo.getOS(), "lkme_no_value")) // 操作系统
                post.putOpt(LinkedMeConstants.RequestParam.LKME_OS.getKey(), appInfo.getOS());

            post.putOpt(LinkedMeConstants.RequestParam.LKME_IS_DEBUG.getKey(),
                    prefHelper.isDebug() || prefHelper.getExternDebug());

            post.putOpt(LinkedMeConstants.RequestParam.LKME_LAT_VAL.getKey(),
                    appInfo.getLATValue());

            // Sent only while an external intent URI is stored; a successful response resets it,
            // so it is not resent.
            if (!prefHelper.getExternalIntentUri().equals("lkme_no_value"))
                post.putOpt(LinkedMeConstants.RequestParam.External_Intent_URI.getKey(),
                        prefHelper.getExternalIntentUri());


            setPost(post);
        } catch (JSONException ex) {
            ex.printStackTrace();
            // A JSONException from putOpt is printed and recorded in the inherited failed flag,
            // and setPost is skipped.
            failed = true;
        }
    }

    /**
     * Rebuilds from a given path and body with no listener attached.
     */
    public RegisterOpenRequest(String requestPath, JSONObject post, Context context) {
        super(requestPath, post, context);
    }

    @Override
    public boolean hasCallBack() {
        return initCallback != null;
    }

    @Override
    public void onRequestSucceeded(ServerResponse resp, LinkedMe branch) {
        try {
            // Update the link info from the open call
            prefHelper.setLinkClickIdentifier("lkme_no_value");
            JSONObject post = resp.getObject();
            prefHelper.setExternalIntentUri("lkme_no_value");
            prefHelper.setExternalIntentExtra("lkme_no_value");
            prefHelper.setAppLink("lkme_no_value");
            prefHelper.setPushIdentifier("lkme_no_value");
            prefHelper.setLinkClickID("lkme_no_value");
            prefHelper.setIdentity(post.optString(LinkedMeConstants.RequestParam.LKME_IDENTITY.getKey()));
            // Install params are saved at most once: only for a clicked link while none are stored
            // and the referrable flag equals 1.
            if (post.optBoolean(LinkedMeConstants.RequestParam.LKME_CLICKED_LINKEDME_LINK.getKey())) {
                if (TextUtils.equals(prefHelper.getInstallParams(), "lkme_no_value")
                        && prefHelper.getIsReferrable() == 1) {
                    JSONObject paramsJSONObject = new JSONObject(post, new String[]{
                            LinkedMeConstants.RequestParam.LKME_IS_FIRST_SESSION.getKey(),
                            LinkedMeConstants.RequestParam.LKME_CLICKED_LINKEDME_LINK.getKey(),
                            LinkedMeConstants.RequestParam.Params.getKey()});
                    prefHelper.setInstallParams(paramsJSONObject.toString());
                }
            }

            // Session params are overwritten on every success, with the sentinel when either flag
            // is missing.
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

            // Called after all preference updates, with the latest referring params and no error.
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
        this.initCallback = null;
    }


    /**
     * Null is ignored; only clearCallbacks removes the listener.
     */
    public void setInitFinishedCallback(InitFinishedListener callback) {
        if (callback != null)
            this.initCallback = callback;
    }


    @Override
    public void handleFailure(int statusCode, String causeMsg) {
        // With a listener set, failure is reported with a fixed error_message object plus a
        // ReferralException holding the cause message and status code.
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
        // When the base validity check fails, code -102 is reported with null params and true is
        // returned; otherwise false is returned and the listener is untouched.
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
