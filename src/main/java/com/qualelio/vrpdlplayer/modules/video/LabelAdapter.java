package com.qualelio.vrpdlplayer.modules.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.downloadActivity;
import com.qualelio.vrpdlplayer.modules.video.bean.PopupLabeInfo;
import com.qualelio.vrpdlplayer.widget.DropDownPopup;

import java.util.List;

/**
 * Rows of the video tab's drop-down menu: icon and label. A tap closes the menu and opens the
 * screen the label names: favourites, watch history or downloads.
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {
    private List<PopupLabeInfo> labels;
    private Activity activity;
    private DropDownPopup popup;

    public LabelAdapter(List<PopupLabeInfo> labels, Activity activity, DropDownPopup popup) {
        this.labels = labels;
        this.activity = activity;
        this.popup = popup;
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconImage;
        public TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            iconImage = (SimpleDraweeView) itemView.findViewById(R.id.label_icon);
            labelText = (TextView) itemView.findViewById(R.id.label_text);
        }
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent, without attaching, so the row's layout params from
        // item_popup_label apply.
        View item = LayoutInflater.from(activity).inflate(R.layout.item_popup_label, parent, false);
        return new LabelViewHolder(item);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        final PopupLabeInfo label = labels.get(position);
        holder.labelText.setText(label.getString());
        holder.iconImage.setImageURI(Uri.parse(label.getImagePath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes on every tap, even when the label has no screen to open.
                popup.dismiss();
                Class<?> target = targetOf(label.getString());
                if (target != null) {
                    activity.startActivity(new Intent(activity, target));
                }
            }
        });
    }

    /**
     * Matches the label text exactly. If the shown wording changes, that label only closes the
     * menu. Returns null for an unknown label.
     */
    static Class<?> targetOf(String label) {
        if ("我的收藏".equals(label)) {
            return CollectActivity.class;
        } else if ("历史记录".equals(label)) {
            return HistoryActivity.class;
        } else if ("本地下载".equals(label)) {
            return downloadActivity.class;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }
}
