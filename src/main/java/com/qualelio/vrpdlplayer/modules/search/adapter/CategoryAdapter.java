/*
 * Binds ranking entries (RankItem) to item_lei_list rows for a list view, showing rank, index,
 * title, publish time, a trend arrow and an image. getView follows the view-holder pattern: a
 * CategoryViewHolder looks up the child views once and is stored as the row's tag, so recycled
 * rows skip findViewById. Every visual property is set on each bind because a recycled row still
 * carries the previous item's state.
 */
package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.search.bean.RankItem;
import com.qualelio.vrpdlplayer.utils.DisplayOptions;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<RankItem> items;

    /**
     * Holds the holder of the row being bound; getView reassigns it at the start of each call and
     * uses it only within that call.
     */
    private CategoryViewHolder holder;

    public CategoryAdapter(Context context, List<RankItem> items) {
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
            convertView = View.inflate(context, R.layout.item_lei_list, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // Gray is set first so that a recycled row which showed a top rank loses its orange. Ranks
        // below 4 then turn orange, so rank 3 is orange and rank 4 stays gray.
        holder.rank.setTextColor(Color.GRAY);
        if (rankItem.getRank() < 4) {
            holder.rank.setTextColor(Color.rgb(240, 103, 0));
        }
        // Concatenating with an empty string produces text, so setText does not read the number as
        // a resource id.
        holder.rank.setText("" + rankItem.getRank());
        holder.index.setText(rankItem.getIndex());
        holder.title.setText(rankItem.getTitle());
        holder.pubTime.setText(rankItem.getPub_time());
        // The up arrow is the default. Only a trend of exactly -1 swaps in the down arrow, so 0
        // and 1 both show up.
        holder.trend.setImageResource(R.mipmap.up_image);
        if (rankItem.getTrend() == -1)
            holder.trend.setImageResource(R.mipmap.down_image);

        // The image loader fills the holder's ImageView from the item's image address
        // asynchronously, using the project's default display options.
        ImageLoader.getInstance().displayImage(rankItem.getImg(), holder.img, DisplayOptions.getDefaultOption());

        return convertView;
    }

    public class CategoryViewHolder {
        public TextView rank;
        public TextView title;
        public TextView pubTime;
        public TextView index;
        public ImageView trend;
        public ImageView img;

        public CategoryViewHolder(View view) {
            rank = (TextView) view.findViewById(R.id.rank);
            title = (TextView) view.findViewById(R.id.title);
            pubTime = (TextView) view.findViewById(R.id.pub_time);
            index = (TextView) view.findViewById(R.id.index);
            trend = (ImageView) view.findViewById(R.id.trend);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
