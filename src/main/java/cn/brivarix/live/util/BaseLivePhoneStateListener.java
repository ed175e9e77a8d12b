/*
 * Pauses a live activity when the phone rings and resumes it when the call ends, by listening to
 * call-state changes through TelephonyManager. The activity is held weakly, so the listener does
 * not keep it alive. Each register must be paired with unregister.
 */
package cn.brivarix.live.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.brivarix.live.activity.liveroom.BaseLiveActivity;

import java.lang.ref.WeakReference;

public class BaseLivePhoneStateListener extends PhoneStateListener {
    private int mLastCallState = TelephonyManager.CALL_STATE_IDLE;
    private WeakReference<BaseLiveActivity> mWeakRef;
    private TelephonyManager mPhoneManager;

    public BaseLivePhoneStateListener(BaseLiveActivity activity) {
        mWeakRef = new WeakReference<BaseLiveActivity>(activity);
    }

    public void register() {
        if (mPhoneManager == null) {
            // The manager is fetched lazily from the activity, so the activity must still be alive
            // when register or unregister is called.
            mPhoneManager = (TelephonyManager) mWeakRef.get().getSystemService(Context.TELEPHONY_SERVICE);
        }
        mPhoneManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregister() {
        if (mPhoneManager == null) {
            mPhoneManager = (TelephonyManager) mWeakRef.get().getSystemService(Context.TELEPHONY_SERVICE);
        }
        mPhoneManager.listen(this, PhoneStateListener.LISTEN_NONE);
        // Clearing it makes the next register fetch the manager again.
        mPhoneManager = null;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        BaseLiveActivity activity = mWeakRef.get();

        if (activity != null) {
            Logger.i("onCallStateChanged:" + state);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    activity.onLivePause();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only a return to idle from ringing or off-hook resumes. An idle report while
                    // already idle, which is the starting state, does nothing.
                    if (mLastCallState != TelephonyManager.CALL_STATE_IDLE) {
                        activity.onLiveResume();
                    }
                    break;
                default:
                    break;
            }

            mLastCallState = state;
        }
    }
}
