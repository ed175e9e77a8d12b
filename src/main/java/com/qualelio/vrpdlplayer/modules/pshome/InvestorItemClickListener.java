package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.pshome.bean.Investor;

/**
 * A tap on an investor opens the investor's page.
 */
public class InvestorItemClickListener implements AdapterView.OnItemClickListener {

    private final InvestorActivity activity;

    public InvestorItemClickListener(InvestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the investor list are ignored.
        if (position < 0 || position >= activity.investors.size()) {
            return;
        }
        Investor investor = activity.investors.get(position);
        // The name becomes the page title, the avatar its icon, and the link the page to open.
        ProjectPages.open(activity, investor.getName(), investor.getAvatar(), investor.getLink());
    }
}
