package com.qualelio.vrpdlplayer.modules.pshome;

import android.view.View;

import com.qualelio.vrpdlplayer.modules.pshome.bean.FilterItem;
import com.qualelio.vrpdlplayer.widget.MySelectButton;

import java.util.List;

/**
 * Opening and closing the filter popup of the project library from its city (0), round (1) and
 * business (2) buttons; 3 means no popup.
 */
final class ProjectFilterButtons {

    private ProjectFilterButtons() {
    }

    /** A second tap on the open column's button closes its popup. */
    static void toggle(ProjectLibraryActivity a, int mode, MySelectButton button, List<FilterItem> items) {
        // Read before close(), which resets selectedMode to 3. A second tap on the open button
        // must still see the old mode so that it only closes the popup.
        boolean wasOpen = a.popup != null && a.popup.isShowing() && a.selectedMode == mode;
        close(a);
        if (wasOpen) {
            return;
        }
        a.selectedMode = mode;
        a.sortButton = button;
        button.select();
        a.showPopup(button, items);
    }

    /**
     * Works with no popup open. It dismisses only a showing popup, and it always hides the
     * overlay.
     */
    static void close(ProjectLibraryActivity a) {
        if (a.popup != null && a.popup.isShowing()) {
            a.popup.dismiss();
        }
        a.overlay.setVisibility(View.GONE);
        if (a.sortButton != null) {
            a.sortButton.deselect();
        }
        a.selectedMode = 3;
    }
}
