package com.qualelio.vrpdlplayer.modules.pshome;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Pull-to-refresh on the service-provider list reloads it with the current filters.
 */
public class ServiceRefreshListener implements PullRefreshLayout.OnRefreshListener {

    private final ServiceProviderActivity activity;

    public ServiceRefreshListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The current city and business codes are reused, so a refresh repeats the filtered
        // request. The callback stops the refresh spinner.
        activity.loadServices(activity.cityCode, activity.businessCode);
        activity.adapter.notifyDataSetChanged();
    }
}
