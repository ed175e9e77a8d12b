package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;

import java.util.List;

/**
 * Rows of the videos stored on the phone: file name and size.
 */
public class VideoListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoBean> videos;

    public VideoListAdapter(Context context, List<VideoBean> videos) {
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
        LocalVideoHolder holder;
        // The holder is cached in the tag, so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_local_video, null);
            holder = new LocalVideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocalVideoHolder) convertView.getTag();
        }
        VideoBean video = videos.get(position);
        holder.nameText.setText(video.getName());
        // The size is shown as the bean's string; no unit or formatting is added here.
        holder.sizeText.setText(video.getSize());
        return convertView;
    }

    static class LocalVideoHolder {
        TextView nameText;
        TextView sizeText;

        LocalVideoHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.local_video_name);
            sizeText = (TextView) convertView.findViewById(R.id.local_video_size);
        }
    }
}
