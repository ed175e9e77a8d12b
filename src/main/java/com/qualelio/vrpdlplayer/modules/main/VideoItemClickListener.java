package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.widget.AdapterView;

/** A video of the followed user tapped: opens its detail screen. */
class VideoItemClickListener implements AdapterView.OnItemClickListener {
    private final UserFollowActivity owner;

    VideoItemClickListener(UserFollowActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.videos directly, so the list must have no header view added.
        VideoInfoOpener.open(owner, owner.videos.get(position));
    }
}
