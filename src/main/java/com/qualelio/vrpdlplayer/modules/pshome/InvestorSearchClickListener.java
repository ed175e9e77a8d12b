package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/**
 * The search button of the investor list opens the module's search screen (project search, the
 * type inv/search offers besides service providers).
 */
public class InvestorSearchClickListener implements Toobar.OnRightBarBtnClickListener {

    private final InvestorActivity activity;

    public InvestorSearchClickListener(InvestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void rightBarBtnClickListener(View v) {
        Intent intent = new Intent(activity, ProjectSearchActivity.class);
        // "key" 0 is project search. FilterBarClickListener passes 1 for service mode.
        intent.putExtra("key", 0);
        activity.startActivity(intent);
    }
}
