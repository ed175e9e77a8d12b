package com.qualelio.vrpdlplayer.modules.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.news.bean.NewsItem;

import java.util.List;

/**
 * Rows of a news channel: cover picture, title and publish time.
 */
public class NewsChannelAdapter extends BaseAdapter {
    private Context context;
    private List<NewsItem> items;

    public NewsChannelAdapter(Context context, List<NewsItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids are not stable: after an insert, the same entry
        // reports a different id.
        return position;
    }

    /**
     * Rows are recycled. The holder is kept in the view's tag, so the three views are looked up
     * once per row view, not once per bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_news_channel, null);
            holder = new NewsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }
        NewsItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.timeText.setText(item.getPubTime());
        // Only a non-null, non-empty image string is parsed into a URI.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            holder.image.setImageURI(Uri.parse(item.getImage()));
        }
        return convertView;
    }

    static class NewsHolder {
        SimpleDraweeView image;
        TextView titleText;
        TextView timeText;

        NewsHolder(View convertView) {
            image = (SimpleDraweeView) convertView.findViewById(R.id.news_image);
            titleText = (TextView) convertView.findViewById(R.id.news_title);
            timeText = (TextView) convertView.findViewById(R.id.news_time);
        }
    }
}
