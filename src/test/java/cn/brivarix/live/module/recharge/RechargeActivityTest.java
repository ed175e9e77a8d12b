package cn.brivarix.live.module.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.api.LivePay;
import cn.brivarix.live.bean.LocalUser;
import cn.brivarix.live.bean.resp.RechargeChannels;

import com.hwangjr.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** A WeChat payment the user cancelled credits nothing: neither the balance shown nor the stored one moves. */
    @Test
    public void cancelledPaymentStaysUnpaid() {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView balanceView = (TextView) activity.findViewById(R.id.tv_balance);
        int before = LocalUser.getLocalUser().balance;
        RxBus.get().post("EVENT_REFRESH_BALANCE", 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", balanceView.getText().toString());

        LivePay.wxPayResult(activity, -2, "1765500000000");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("50", balanceView.getText().toString());
        assertEquals(before, LocalUser.getLocalUser().balance);
        assertFalse(activity.isFinishing());
    }

    /** Unknown channels from the server are not offered; without a list WeChat and Alipay are. */
    @Test
    public void onlySupportedChannelsOffered() {
        RechargeChannels other = new RechargeChannels();
        other.ptype = 9;
        RechargeChannels ali = new RechargeChannels();
        ali.ptype = RechargePresenter.PTYPE_ALI;
        assertEquals(1, RechargePresenter.supportedChannels(Arrays.asList(other, ali)).size());
        assertEquals(2, RechargePresenter.supportedChannels(null).size());
    }
}
