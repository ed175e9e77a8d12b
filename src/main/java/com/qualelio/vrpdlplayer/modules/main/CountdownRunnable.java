package com.qualelio.vrpdlplayer.modules.main;

import android.os.Handler;

/**
 * One second of the resend countdown of the find-password screen: shows the seconds left on the
 * get-code button and posts itself again; at 0 the button is enabled again ("重新获取") and the
 * countdown is reset to 60 for the next request.
 */
class CountdownRunnable implements Runnable {
    private final FindPwdActivity2 owner;
    private final Handler handler;

    CountdownRunnable(FindPwdActivity2 owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The count is shown before the decrement. From 60 the button reads 60s down to 1s, and
        // the reset branch runs one second after 1s.
        if (owner.countdown > 0) {
            owner.getCodeBtn.setText(owner.countdown + "s后重新获取");
            owner.countdown--;
            handler.postDelayed(this, 1000);
        } else {
            owner.getCodeBtn.setText("重新获取");
            owner.getCodeBtn.setEnabled(true);
            owner.countdown = 60;
        }
    }
}
