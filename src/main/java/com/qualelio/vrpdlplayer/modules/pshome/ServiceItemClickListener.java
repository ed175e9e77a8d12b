package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;

import com.qualelio.vrpdlplayer.modules.pshome.bean.Project;

/**
 * A tap on a service provider opens its page.
 */
public class ServiceItemClickListener implements AdapterView.OnItemClickListener {

    private final ServiceProviderActivity activity;

    public ServiceItemClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ServiceListCallback clears the list before it refills it. A position outside the current
        // list, such as a tap during a reload, opens nothing.
        if (position < 0 || position >= activity.serviceList.size()) {
            return;
        }
        Project service = activity.serviceList.get(position);
        ProjectPages.open(activity, service.getName(), service.getLogo(), service.getLink());
    }
}
