package com.qualelio.vrpdlplayer.modules.main;

import android.app.Activity;
import android.content.Intent;

import com.qualelio.vrpdlplayer.modules.video.VideoInfoActivity;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoItem;

/** Opens the detail screen of a VR resource of the older lists (resource type 1). */
final class VideoInfoOpener {
    private VideoInfoOpener() {
    }

    static void open(Activity from, VideoItem item) {
        // The "type" extra "1" marks the resource as coming from the older lists. Only the id is
        // passed with it.
        from.startActivity(new Intent(from, VideoInfoActivity.class)
                .putExtra("id", item.getId())
                .putExtra("type", "1"));
    }
}
