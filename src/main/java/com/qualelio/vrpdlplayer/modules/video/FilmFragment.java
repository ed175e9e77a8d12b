/*
 * Fragment that inflates a static film layout and reports when it is visible to MobclickAgent
 * analytics as a page.
 */
package com.qualelio.vrpdlplayer.modules.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelio.vrpdlplayer.R;
import com.umeng.analytics.MobclickAgent;

public class FilmFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_film, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume; both calls use the same page name so that start and
        // end pair up.
        MobclickAgent.onPageEnd("FilmFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FilmFragment");
    }
}
