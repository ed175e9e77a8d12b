/*
 * Binds ranking entries to item_game_list rows, which add a download button to the rank, index,
 * title, trend arrow and image. As in CategoryAdapter, getView caches a RankViewHolder in the
 * row's tag and rewrites each shown field on every bind, so recycled rows keep none of their
 * earlier content. Tapping the download button only shows a short toast; no item data reaches the
 * click handler.
 */
package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.search.bean.RankItem;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

import java.util.List;

public class RankAdapter extends BaseAdapter {

    private List<RankItem> items;
    private Context context;
    /**
     * Holds the holder of the row being bound; getView reassigns it at the start of each call.
     */
    private RankViewHolder holder;


    public RankAdapter(Context context, List<RankItem> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankItem rankItem = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_game_list, null);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // Resetting to gray before the check clears the orange a recycled row may carry. Ranks 1
        // to 3 become orange, and rank 4 or more stays gray.
        holder.rank.setTextColor(Color.GRAY);
        if (rankItem.getRank() < 4) {
            holder.rank.setTextColor(Color.rgb(240, 103, 0));
        }
        // Concatenation turns the rank into text, so setText does not treat it as a resource id.
        holder.rank.setText("" + rankItem.getRank());
        holder.index.setText(rankItem.getIndex());
        holder.title.setText(rankItem.getTitle());
        // The up arrow is shown unless the trend is exactly -1.
        holder.trend.setImageResource(R.mipmap.up_image);
        if (rankItem.getTrend() == -1)
            holder.trend.setImageResource(R.mipmap.down_image);
        // Unlike CategoryAdapter, the image uses the rounded options from
        // DisplayOptions.getRoundBitmapOption rather than the default option.
        ImageLoader.getInstance().displayImage(rankItem.getImg(), holder.img, DisplayOptions.getRoundBitmapOption(5, 5));
        // A new listener is attached on every bind and replaces whatever a recycled row held. It
        // captures only the adapter's context, for the toast.
        holder.downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "去下载游戏", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views, resolved once when the row is inflated.
     */
    public class RankViewHolder {
        public TextView rank;
        public TextView title;
        public TextView state;
        public TextView index;
        public ImageView trend;
        public ImageView img;
        public TextView downButton;

        public RankViewHolder(View view) {
            rank = (TextView) view.findViewById(R.id.rank);
            title = (TextView) view.findViewById(R.id.title);
            state = (TextView) view.findViewById(R.id.state);
            index = (TextView) view.findViewById(R.id.index);
            downButton = (TextView) view.findViewById(R.id.down_tv);
            trend = (ImageView) view.findViewById(R.id.trend);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
