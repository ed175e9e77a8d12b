package com.qualelio.vrpdlplayer.modules.main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter.BaseListAdapter;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoItem;
import com.qualelio.vrpdlplayer.utils.ImgUtil;

import java.util.List;

/** Cells of a followed user's videos: poster and title. */
class VideoAdapter extends BaseListAdapter<VideoItem> {

    VideoAdapter(Context context, UserFollowActivity owner, List<VideoItem> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, VideoItem item, int position) {
        ((TextView) holder.getView(R.id.video_title)).setText(item.getTitle());
        // Cells are recycled, so the title and poster are set on every call, even when the holder
        // was used before.
        ImgUtil.loadImg(context, item.getPoster(), (ImageView) holder.getView(R.id.video_poster),
                R.drawable.player_bg_cover, false);
    }
}
