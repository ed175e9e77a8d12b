package com.qualelio.vrpdlplayer.modules.video.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.bean.SpecialBean;

import java.util.List;

/**
 * Rows of the topic list: main picture, name and description of each topic.
 */
public class SpecialListAdapter extends BaseAdapter {
    private Context context;
    private List<SpecialBean> topics;

    public SpecialListAdapter(Context context, List<SpecialBean> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicHolder holder;
        // The holder rides in the row's tag, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            // item_special_topic must contain topic_image, topic_name and topic_desc.
            convertView = View.inflate(context, R.layout.item_special_topic, null);
            holder = new TopicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicHolder) convertView.getTag();
        }
        SpecialBean topic = topics.get(position);
        holder.nameText.setText(topic.getName());
        holder.descText.setText(topic.getDesc());
        // A null or empty main image sets no image on the row.
        if (topic.getMain_img() != null && !topic.getMain_img().isEmpty()) {
            holder.image.setImageURI(Uri.parse(topic.getMain_img()));
        }
        return convertView;
    }

    static class TopicHolder {
        SimpleDraweeView image;
        TextView nameText;
        TextView descText;

        TopicHolder(View convertView) {
            image = (SimpleDraweeView) convertView.findViewById(R.id.topic_image);
            nameText = (TextView) convertView.findViewById(R.id.topic_name);
            descText = (TextView) convertView.findViewById(R.id.topic_desc);
        }
    }
}
