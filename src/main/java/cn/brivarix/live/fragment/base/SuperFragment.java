package cn.brivarix.live.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hwangjr.rxbus.RxBus;

/**
 * Root of the live module's fragments: keeps the host activity at hand (activity / context) and
 * registers the fragment on RxBus for its lifetime when isRxBusEnabled() says so.
 */
public class SuperFragment extends Fragment {

    /**
     * Log tag of the fragment.
     */
    protected final String tag = getClass().getSimpleName();
    protected Activity activity;
    protected Context context;
    private boolean rxBusRegistered;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            // activity stays null when the host context is not an Activity.
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here; changing the answer later neither registers nor unregisters.
        if (isRxBusEnabled()) {
            RxBus.get().register(this);
            rxBusRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // The flag makes sure only a fragment that was registered gets unregistered.
        if (rxBusRegistered) {
            RxBus.get().unregister(this);
            rxBusRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Whether this fragment receives RxBus events (its @Subscribe methods).
     */
    protected boolean isRxBusEnabled() {
        return false;
    }
}
