package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home;

import android.content.Intent;
import android.view.View;

import com.qualelio.vrpdlplayer.modules.main.MakeDuolaActivity;

/** The points progress block of the shop home: opens the screen for earning more points. */
public class HomeCouponClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    public HomeCouponClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // After detaching there is no activity to build the Intent from, so the tap is ignored.
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), MakeDuolaActivity.class));
        }
    }
}
