package com.qualelio.vrpdlplayer.modules.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.modules.main.bean.ModelInfo;

import java.util.List;

/**
 * Rows of the model popup of a headset brand: the model names.
 */
public class ModelListAdapter extends BaseAdapter {
    private Context context;
    private List<ModelInfo> models;

    public ModelListAdapter(Context context, List<ModelInfo> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        // The list is held, not copied, so changes to it show once notifyDataSetChanged is called.
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
            textView = (TextView) convertView.findViewById(android.R.id.text1);
            // The TextView is kept in the tag so that recycled rows skip findViewById. Its text is
            // still set on every call.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(models.get(position).getName());
        return convertView;
    }
}
