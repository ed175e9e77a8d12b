/*
 * Renders search-record items into item_search_list rows in one of two modes, chosen by the type
 * field that callers set with setType before the list redraws. Type 1 shows a search button and a
 * play image using the zuo drawable, and hides the referfrom line. Any other type, including the
 * default 0, hides the search button and shows the item's referfrom text. getView uses the same
 * tag-cached view-holder pattern as the other adapters.
 */
package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.search.bean.SearchRecordItem;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

    /**
     * Holds the holder of the row being bound; each getView call reassigns it.
     */
    private ResultViewHolder holder = null;
    private List<SearchRecordItem> items;
    private Context context;
    private int type;

    public ResultAdapter(Context context, List<SearchRecordItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
        SearchRecordItem searchRecordItem = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_list, null);
            holder = new ResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        // The play image is reset to bofang on every bind, and type 1 then replaces it with zuo.
        holder.play.setImageResource(R.mipmap.bofang);
        if (type == 1) {
            holder.searchButton.setVisibility(View.VISIBLE);
            holder.play.setImageResource(R.mipmap.zuo);
            holder.play.setVisibility(View.VISIBLE);
            // A row whose title equals this fixed text is a placeholder entry. Its search button
            // and play image become INVISIBLE, which keeps their space so the title does not
            // shift.
            if (searchRecordItem.getTitle().equals("暂时没有搜索记录")) {
                holder.searchButton.setVisibility(View.INVISIBLE);
                holder.play.setVisibility(View.INVISIBLE);
            }
            holder.referfrom.setVisibility(View.GONE);
            holder.title.setText(searchRecordItem.getTitle());
        } else {
            // GONE removes the search button from the layout and leaves room for the referfrom
            // line.
            holder.searchButton.setVisibility(View.GONE);
            holder.title.setText(searchRecordItem.getTitle());
            holder.referfrom.setVisibility(View.VISIBLE);
            holder.referfrom.setText(searchRecordItem.getReferfrom());


        }
        return convertView;
    }

    public class ResultViewHolder {
        public TextView title;
        public TextView referfrom;
        public ImageView searchButton;
        public ImageView play;

        public ResultViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.file_title);
            referfrom = (TextView) view.findViewById(R.id.referfrom);
            searchButton = (ImageView) view.findViewById(R.id.search_button);
            play = (ImageView) view.findViewById(R.id.bofang);
        }
    }
}
