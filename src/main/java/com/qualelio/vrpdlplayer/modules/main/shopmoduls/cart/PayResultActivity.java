/*
 * Shows the amount just paid and, on any key press, opens a follow-up screen and closes itself.
 * The follow-up screen depends on the static returnTarget, which is shared by every instance and
 * keeps its last stored value between launches. The amount comes from the pay_amount extra as a
 * string and is shown unchanged.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.GoodsInfoActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.AllOrderActivity;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.PendingPaymentActivity;
import com.qualelio.vrpdlplayer.widget.Toobar;

public class PayResultActivity  extends Activity {
    // Screen opened when leaving the result page
    public static int returnTarget = 0;
    private String amount;

    private void initViews() {
        Toobar localToobar = (Toobar) findViewById(R.id.toobar);
        localToobar.setLeftImage(R.drawable.back_arrow);
        localToobar.setOnLeftBarBtnClickListener(new PayResultBackListener(this));
        ((TextView) findViewById(R.id.total_price)).setText(amount);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.pay_result_ac);
        amount = getIntent().getStringExtra("pay_amount");
        initViews();
    }

    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        Intent intent;
        // 0 opens goods info, 1 the cart, 2 pending payment and 3 all orders.
        if (returnTarget == 0) {
            intent = new Intent(this, GoodsInfoActivity.class);
        } else if (returnTarget == 1) {
            intent = new Intent(this, CartActivity.class);
        } else if (returnTarget == 2) {
            intent = new Intent(this, PendingPaymentActivity.class);
        } else if (returnTarget == 3) {
            intent = new Intent(this, AllOrderActivity.class);
        } else {
            intent = null;
        }
        // This runs for every key, not only back.
        startActivity(intent);
        finish();
        // The screen is already finishing, but the key is still passed to the default handling.
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
}
