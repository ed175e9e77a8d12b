package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualelio.vrpdlplayer.modules.pshome.bean.HomeItem;

/**
 * A tap on a home entry opens its page; the banner header above the entries is skipped.
 */
public class HomeItemClickListener implements AdapterView.OnItemClickListener {

    private final PsHomeFragment fragment;

    public HomeItemClickListener(PsHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header views. With one banner header, position 1 is entry 0
        // and a tap on the header gives -1, which is skipped.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= fragment.homeItems.size() || fragment.getActivity() == null) {
            return;
        }
        HomeItem item = fragment.homeItems.get(index);
        ProjectPages.open(fragment.getActivity(), item.getTitle(), item.getImage(), item.getUrl());
    }
}
