/*
 * Lists uploader videos in a RecyclerView, with an optional header view fixed at position 0. When
 * a header is set, getItemCount adds one, getItemViewType reports TYPE_HEADER for position 0, and
 * onBindViewHolder shifts every other position down by one to index videos. Without a header,
 * positions map straight onto the list. Clicks on video rows go to the ItemCheckListener with the
 * bound ClipVideoBean.
 */
package com.qualelio.vrpdlplayer.modules.hot.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.bean.ClipVideoBean;

import java.util.List;

public class VideoListAdapter2 extends RecyclerView.Adapter<VideoListAdapter2.VideoViewHolder> {

    public static final int TYPE_HEADER = 0;  //定义头的id
    public static final int TYPE_ITEM = 1;    //定义卡片id

    private View headerView;
    private Context context;
    private List<ClipVideoBean> videos;
    private ItemCheckListener itemCheckListener;

    public VideoListAdapter2(Context context, List<ClipVideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    /**
     * notifyItemInserted(0) tells the RecyclerView that a row appeared at the top. It is sent even
     * when an existing header is replaced, which leaves the count unchanged.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Checks only the position, so it returns true for position 0 whether or not a header has been
     * set.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView nameText;
        public TextView timesText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The header holder skips the lookups, leaving icon, nameText and timesText null.
            // onBindViewHolder returns for the header before it touches them.
            if (headerView == itemView) {
                return;
            }
            this.icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.timesText = (TextView) itemView.findViewById(R.id.times_tv);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder viewHolder;
        // Both conditions are needed because TYPE_HEADER can be asked for only while a header
        // exists. Every other case inflates an item_uploader card.
        if (headerView != null && viewType == TYPE_HEADER) {
            viewHolder = new VideoViewHolder(headerView);
        } else {
            View layout = LayoutInflater.from(context).inflate(R.layout.item_uploader, parent, false);
            viewHolder = new VideoViewHolder(layout);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        ClipVideoBean clipVideoBean;
        // With a header and 10 videos, getItemCount is 11 and position 3 reads videos.get(2).
        if (headerView != null) {
            clipVideoBean = videos.get(position - 1);
        } else {
            clipVideoBean = videos.get(position);
        }
        holder.nameText.setText(clipVideoBean.getTitle());
        holder.timesText.setText(clipVideoBean.getPlayTimes() + "次播放");
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(clipVideoBean.getPoster()))
                .build();
        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.icon.getController())
                        .setImageRequest(request)
                        .build();
        // Each bind sets a new hierarchy with the image_null placeholder stretched to fit, and the
        // old controller is handed to Fresco for reuse.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY).build();
        holder.icon.setHierarchy(hierarchy);
        holder.icon.setController(controller);
        // A final local lets the click listener use it. The listener is replaced on each bind, so
        // a recycled row always reports its current video.
        final ClipVideoBean clickedVideo = clipVideoBean;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemCheckListener != null) {
                    itemCheckListener.gotoInfo(clickedVideo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerView == null ? videos.size() : videos.size() + 1;
    }

    public void setItemCheckListener(ItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public interface ItemCheckListener {
        void gotoInfo(ClipVideoBean clipVideoBean);
    }
}
