package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage;

import android.view.View;

import com.qualelio.vrpdlplayer.widget.Toobar;

/** Toolbar back arrow of the shop's personal centre: closes the shop. */
public class PersonBackListener implements Toobar.OnLeftBarBtnClickListener {
    private final PersonFragment fragment;

    public PersonBackListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void LeftBarBtnClickListener(View v) {
        // getActivity is null once the fragment is detached; then the tap does nothing.
        if (fragment.getActivity() != null) fragment.getActivity().finish();
    }
}
