package com.qualelio.vrpdlplayer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualelio.vrpdlplayer.modules.video.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The connectivity broadcast reaches the player as 0 when the network is gone, non-zero when it is back. */
@RunWith(RobolectricTestRunner.class)
public class NetBroadcastRecceiverTest {

    /**
     * One entry per broadcast, in the order they were received.
     */
    private final List<Integer> states = new ArrayList<>();

    @After
    public void tearDown() {
        // The listener is a static field; clearing it stops one test's listener from receiving
        // another test's broadcasts.
        VideoPlayerActivity.netChangeListener = null;
    }

    private void broadcast(NetworkInfo active) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        // The receiver reports only through this static field, so it must be set before onReceive.
        VideoPlayerActivity.netChangeListener = new NetBroadcastRecceiver.NetChangeListener() {
            @Override
            public void onNetChange(int netMobile) {
                states.add(netMobile);
            }
        };
        new NetBroadcastRecceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void lostNetworkIsZeroAndWifiIsNot() {
        // No active network at all must report NETWORK_NONE.
        broadcast(null);
        broadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each broadcast adds exactly one value.
        assertEquals(2, states.size());
        assertEquals(NetBroadcastRecceiver.NETWORK_NONE, (int) states.get(0));
        assertEquals(NetBroadcastRecceiver.NETWORK_WIFI, (int) states.get(1));
    }

    @Test
    public void connectingMobileCountsAsNoNetwork() {
        // A network that is still connecting counts as none, even though one exists.
        broadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals(NetBroadcastRecceiver.NETWORK_NONE, (int) states.get(0));
    }
}
