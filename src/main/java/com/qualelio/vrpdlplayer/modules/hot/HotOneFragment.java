/*
 * Shows one category's video list inside HotFragment's pager. It reads the CategoryBean stored
 * under "hotTag", starts a VideoListLayout with that category's id and announces its creation on
 * the event bus. Hide and show clicks in the list are sent on as title events for the parent to
 * handle. Lifecycle callbacks, hidden-state changes and pager visibility changes are all forwarded
 * to the list, paired with pause or loading events.
 */
package com.qualelio.vrpdlplayer.modules.hot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.VRApplication;
import com.qualelio.vrpdlplayer.modules.hot.event.HideTitleEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.HotOneCreatedEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.PauseVideoEvent;
import com.qualelio.vrpdlplayer.modules.hot.event.ShowTitleEvent;
import com.qualelio.vrpdlplayer.modules.video.bean.CategoryBean;
import com.qualelio.vrpdlplayer.modules.hot.media.event.LoadingStateEvent;
import com.qualelio.vrpdlplayer.utils.ConfigPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotOneFragment extends Fragment {
    /**
     * Null until onCreateView runs, so setUserVisibleHint checks it: the pager can call that hint
     * before the page's view exists.
     */
    private VideoListLayout videoList;
    private List<Integer> ids;

    /**
     * Puts the id into the arguments under "hotId" and also stores it in preferences as a float.
     * It does not set "hotTag", which onCreateView reads.
     */
    public static HotOneFragment getInstant(int i) {
        List<Integer> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("hotId", i);
        ConfigPrefs.putFloat(VRApplication.getContext(), "hotId", i);
        list.add(i);
        HotOneFragment hotFragment = new HotOneFragment();
        hotFragment.setArguments(bundle);
        return hotFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_one, container, false);

        videoList = (VideoListLayout) view.findViewById(R.id.video_ll);
        // The "hotTag" argument must be set by whoever creates the page, as
        // HotFragment.initFragments does; otherwise getId is called on null.
        CategoryBean hotCategoryBean = getArguments().getParcelable("hotTag");
        videoList.init(1, hotCategoryBean.getId());
        EventBus.getDefault().post(new HotOneCreatedEvent());

        initView(view);
        initListeners();
        return view;
    }

    public void initView(View view) {

    }

    private void initListeners() {
        // Relays the list's hide and show clicks as HideTitleEvent and ShowTitleEvent, which
        // HotFragment turns into header visibility changes.
        videoList.setHideListener(new VideoListLayout.HideListener() {
            @Override
            public void OnClickHide() {
                EventBus.getDefault().post(new HideTitleEvent());
            }
        });
        videoList.setShowListener(new VideoListLayout.ShowListener() {
            @Override
            public void OnClickShow() {
                EventBus.getDefault().post(new ShowTitleEvent());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards the fragment's lifecycle to the list, so the list's start, resume, pause and
        // stop follow the page.
        videoList.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HotOneFragment");
        EventBus.getDefault().post(new LoadingStateEvent(true));

        videoList.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotOneFragment");
        EventBus.getDefault().post(new PauseVideoEvent());

        videoList.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        videoList.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding pauses then stops the list, and showing starts then resumes it, in the same order
        // as the normal lifecycle.
        if(hidden){
            EventBus.getDefault().post(new PauseVideoEvent());

            videoList.onPause();
            videoList.onStop();
        } else {
            EventBus.getDefault().post(new LoadingStateEvent(true));

            videoList.onStart();
            videoList.onResume();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager reports when this page stops or becomes the current one. An off-screen page is
        // paused and stopped, and a page brought into view is started and resumed.
        if (!isVisibleToUser) {
            if (videoList != null) {
                EventBus.getDefault().post(new PauseVideoEvent());

                videoList.onPause();
                videoList.onStop();
            }

        } else {
            if (videoList != null) {
                EventBus.getDefault().post(new LoadingStateEvent(true));

                videoList.onStart();
                videoList.onResume();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
