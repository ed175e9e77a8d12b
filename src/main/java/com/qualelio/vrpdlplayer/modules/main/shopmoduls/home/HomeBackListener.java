package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the shop home: closes the shop. */
public class HomeBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final HomeFragment fragment;

    public HomeBackListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // getActivity is null once the fragment has detached; a late tap then does nothing.
        if (fragment.getActivity() != null) fragment.getActivity().finish();
    }
}
