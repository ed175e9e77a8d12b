package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.R;

/**
 * A tap on the investment home's title bar scrolls the home list back to the top.
 */
public class HomeHeaderClickListener implements View.OnClickListener {

    private final PsHomeFragment fragment;

    public HomeHeaderClickListener(PsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getView is null before the view exists or after it is destroyed. The tap does nothing
        // then.
        View root = fragment.getView();
        ListView listView = root == null ? null : (ListView) root.findViewById(R.id.home_list_view);
        if (listView != null) {
            // Jumps without scrolling to position 0, the banner header.
            listView.setSelection(0);
        }
    }
}
