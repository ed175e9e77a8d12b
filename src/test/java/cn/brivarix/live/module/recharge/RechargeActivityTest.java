package cn.brivarix.live.module.recharge;

import static org.junit.Assert.assertEquals;

import cn.brivarix.live.bean.resp.RechargeChannels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The recharge job itself is driven from the me tab (MainFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** Unknown channels from the server are not offered; without a list WeChat and Alipay are. */
    @Test
    public void onlySupportedChannelsOffered() {
        // A ptype the presenter does not recognise is dropped. Only the Alipay entry remains.
        RechargeChannels other = new RechargeChannels();
        other.ptype = 9;
        RechargeChannels ali = new RechargeChannels();
        ali.ptype = RechargePresenter.PTYPE_ALI;
        assertEquals(1, RechargePresenter.supportedChannels(Arrays.asList(other, ali)).size());
        // A null list falls back to the two default channels.
        assertEquals(2, RechargePresenter.supportedChannels(null).size());
    }
}
