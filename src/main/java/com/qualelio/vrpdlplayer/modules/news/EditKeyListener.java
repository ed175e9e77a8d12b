package com.qualelio.vrpdlplayer.modules.news;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the channel editor while it is open.
 */
public class EditKeyListener implements View.OnKeyListener {

    private final NewsFragment fragment;

    public EditKeyListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Other keys, and Back while the editor is closed, go on to normal handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || !fragment.editing) {
            return false;
        }
        // Down and up are both consumed; the editor closes once, on up.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            NewsPages.edit(fragment, false);
        }
        return true;
    }
}
