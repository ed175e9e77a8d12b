package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;

/**
 * A tap on the service-provider list's title bar scrolls the list back to the top.
 */
public class TitleBarClickListener implements View.OnClickListener {

    private final ServiceProviderActivity activity;

    public TitleBarClickListener(ServiceProviderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list is looked up on every tap. If the layout has no view with that id, the tap does
        // nothing.
        ListView listView = (ListView) activity.findViewById(R.id.project_list);
        if (listView != null) {
            // Jumps to the first row without a scroll animation.
            listView.setSelection(0);
        }
    }
}
