package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;
import com.qualelio.vrpdlplayer.widget.MySelectButton;

import java.util.List;

/**
 * Opening and closing the filter popup of the service-provider list from its city (0) and
 * business (1) buttons; 2 means no popup.
 */
final class ServiceFilterButtons {

    private ServiceFilterButtons() {
    }

    /** A second tap on the open column's button closes its popup. */
    static void toggle(ServiceProviderActivity a, int mode, MySelectButton button, List<FilterItem> items) {
        // Read before close(), which resets filterMode to 2. A second tap on the open button must
        // still see the old mode so that it only closes the popup.
        boolean wasOpen = a.filterPopup != null && a.filterPopup.isShowing() && a.filterMode == mode;
        close(a);
        if (wasOpen) {
            return;
        }
        a.filterMode = mode;
        a.filterButton = button;
        button.select();
        a.showFilterPopup(button, items);
    }

    /**
     * Works with no popup open. It dismisses only a showing popup, and it always hides the filter
     * hint.
     */
    static void close(ServiceProviderActivity a) {
        if (a.filterPopup != null && a.filterPopup.isShowing()) {
            a.filterPopup.dismiss();
        }
        a.filterHint.setVisibility(View.GONE);
        if (a.filterButton != null) {
            a.filterButton.deselect();
        }
        a.filterMode = 2;
    }
}
