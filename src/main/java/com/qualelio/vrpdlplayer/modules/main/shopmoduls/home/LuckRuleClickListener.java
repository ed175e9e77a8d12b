package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.RuleActivity;

/** "规则" of the lottery: the invitation rules page (sharing earns draws). */
public class LuckRuleClickListener implements View.OnClickListener {
    private final LuckActivity activity;

    public LuckRuleClickListener(LuckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No flags are set, so the lottery screen stays on the back stack and back returns to it.
        activity.startActivity(new Intent(activity, RuleActivity.class));
    }
}
