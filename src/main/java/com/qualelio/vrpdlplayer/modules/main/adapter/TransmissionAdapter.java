/*
 * Lists videos queued for transfer, each row showing name, size in MB, a progress label and a
 * cancel label. getView draws a row as pending, or as finished when the bean is selected.
 * updateView redraws a single visible row from the bean's current progress without rebuilding the
 * list. Rows keep their TransmissionHolder in the view tag, which updateView depends on.
 */
package com.qualelio.vrpdlplayer.modules.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.bean.VideoBean;

import java.util.List;

public class TransmissionAdapter extends BaseAdapter {

    private Context context;
    private List<VideoBean> videos;

    public TransmissionAdapter(Context context, List<VideoBean> videos) {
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

        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_transmission_list, null);
            holder = new TransmissionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TransmissionHolder)convertView.getTag();
        }
        VideoBean bean = videos.get(position);
        holder.nameText.setText(bean.getName());
        holder.sizeText.setText(bean.getSize()+"M   MP4");
        // Recycled rows keep their old text, so the label is reset to the pending text and cancel
        // is made visible before the selected check may overwrite the label.
        holder.progressText.setText("待发送");
        holder.cancelText.setVisibility(View.VISIBLE);
        if(bean.isSelect())
            holder.progressText.setText( "已完成");
        return convertView;
    }

    /**
     * view must be a row made by getView, since its tag is read as a TransmissionHolder; a null
     * view is ignored.
     */
    public void updateView(View view,int position){
        if (view != null) {
            TransmissionHolder holder = (TransmissionHolder)view.getTag();
            VideoBean bean = videos.get(position);
            holder.nameText.setText(bean.getName());
            holder.sizeText.setText(bean.getSize()+"M   MP4");
            // Progress of 99 or more counts as finished: 98 shows "98%" with cancel visible, while
            // 99 shows the finished label and hides cancel.
            if (bean.getCurrentProcess() >= 99) {
                holder.progressText.setText("已完成");
                holder.cancelText.setVisibility(View.INVISIBLE);
            } else {
                holder.progressText.setText(bean.getCurrentProcess() + "%");
                holder.cancelText.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public class TransmissionHolder {
        public TextView nameText;
        public TextView sizeText;
        public TextView progressText;
        public TextView cancelText;

        public TransmissionHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.nametv);
            sizeText = (TextView) convertView.findViewById(R.id.sizetv);
            progressText = (TextView) convertView.findViewById(R.id.jindu_tv);
            cancelText = (TextView) convertView.findViewById(R.id.quexiao_tv);
        }
    }

    /**
     * Holds the last row's holder between getView calls; updateView uses the view's own tag
     * instead.
     */
    private TransmissionHolder holder = null;

}
