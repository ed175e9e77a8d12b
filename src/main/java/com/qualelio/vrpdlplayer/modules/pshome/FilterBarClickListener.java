package com.qualelio.vrpdlplayer.modules.pshome;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the search bar of the service-provider list opens the search in service mode.
 */
public class FilterBarClickListener implements View.OnClickListener {

    private final ServiceProviderActivity activity;

    public FilterBarClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProjectSearchActivity.class);
        // "key" 1 opens the search in service mode. InvestorSearchClickListener passes 0 for
        // project search.
        intent.putExtra("key", 1);
        activity.startActivity(intent);
    }
}
