package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.bean.VideoInfo;

import java.util.List;

/**
 * Rows of a topic's videos: poster, title and play count.
 */
public class SpecialInfoListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoInfo> videos;

    public SpecialInfoListAdapter(Context context, List<VideoInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder;
        // The holder is stored as the row's tag, and recycled rows reuse it instead of looking up
        // the views again.
        if (convertView == null) {
            // item_special_video must contain the three ids VideoHolder looks up.
            convertView = View.inflate(context, R.layout.item_special_video, null);
            holder = new VideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        VideoInfo video = videos.get(position);
        holder.titleText.setText(video.getTitle());
        holder.playTimesText.setText("播放次数：" + video.getPlay_times());
        // With no main image, no new image is set on the poster.
        if (video.getMain_img() != null && !video.getMain_img().isEmpty()) {
            holder.poster.setImageURI(Uri.parse(video.getMain_img()));
        }
        return convertView;
    }

    static class VideoHolder {
        SimpleDraweeView poster;
        TextView titleText;
        TextView playTimesText;

        VideoHolder(View convertView) {
            poster = (SimpleDraweeView) convertView.findViewById(R.id.special_video_poster);
            titleText = (TextView) convertView.findViewById(R.id.special_video_title);
            playTimesText = (TextView) convertView.findViewById(R.id.special_video_play_times);
        }
    }
}
