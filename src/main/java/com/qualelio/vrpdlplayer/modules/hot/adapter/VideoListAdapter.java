/*
 * Shows a RecyclerView feed that mixes clip videos with native express ad views in one items list.
 * getItemViewType tells the two apart by checking whether an entry is a NativeExpressADView, and
 * onCreateViewHolder inflates the ad layout or the clip layout to match. onBindViewHolder either
 * moves the ad view into the row's container and renders it, or fills in the clip's poster, title
 * and play count. Clip rows are tagged with their position at bind time, and the click listener
 * built in each holder passes that tag to the OnItemClickListener.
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
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private Context context;
    /**
     * Entries must be ClipVideoBean or NativeExpressADView. Anything else is typed as a clip and
     * fails the cast in update.
     */
    public List<Object> items;
    private OnItemClickListener itemClickListener = null;

    static final int TYPE_CLIP = 0;
    static final int TYPE_AD = 1;

    public VideoListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Inserts only when 0 <= index < size, so an ad cannot be appended at the end. With 5 items,
     * index 4 puts the ad before the last clip, while index 5 is ignored; a null view or a
     * negative index is also ignored. The RecyclerView is not notified here.
     */
    public void addADViewToPosition(int index, NativeExpressADView nativeADExpressDataView) {
        if (index >= 0 && index < items.size() && nativeADExpressDataView != null) {
            items.add(index, nativeADExpressDataView);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoViewHolder holder = null;
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_ad, null);
            holder = new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clip_record, parent, false);
            view.setTag(new VideoViewHolder(view));
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_AD) {
            if (holder.container.getVisibility() != View.VISIBLE) {
                holder.container.setVisibility(View.VISIBLE);
            }
            NativeExpressADView nativeExpressADView = (NativeExpressADView) items.get(position);
            // Only re-attach and render when the container does not already show this ad
            if (holder.container.getChildCount() > 0 && holder.container.getChildAt(0) == nativeExpressADView) {

            } else {
                if (holder.container.getChildCount() > 0) {
                    holder.container.removeAllViews();
                }
                // A View can have only one parent, and addView throws if it already has one, so
                // the ad is first detached from whichever row container held it before.
                if (nativeExpressADView.getParent() != null) {
                    ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                }
                holder.container.addView(nativeExpressADView);
                // render runs only when the ad is newly attached, not on every rebind of a row
                // that already shows it.
                nativeExpressADView.render();
            }
        } else if (viewType == TYPE_CLIP) {
            holder.update(position);
            // The holder's click listener reads this tag. It is refreshed on each bind so that
            // recycled rows report their current position.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, items [clip, ad, clip] give the types 0, 1, 0.
        if (items.get(position) instanceof NativeExpressADView) {
            return TYPE_AD;
        }
        return TYPE_CLIP;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private TextView nameText;
        private TextView timesText;

        /**
         * Used only by ad rows. Clip rows are bound through icon, nameText and timesText instead.
         */
        private ViewGroup container;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.timesText = (TextView) itemView.findViewById(R.id.times_tv);
            this.container = (ViewGroup) itemView.findViewById(R.id.container);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && v.getTag() instanceof Integer) {
                        // Casts the tag to int; ad rows never get a position tag, so only rows
                        // tagged with a position report clicks.
                        itemClickListener.onItemClick(v, (int) v.getTag());
                    }
                }
            });
        }

        public void update(int position) {
            // The cast holds only because onBindViewHolder calls this just for positions typed as
            // TYPE_CLIP.
            ClipVideoBean clipVideoBean = (ClipVideoBean) items.get(position);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(clipVideoBean.getPoster()))
                    .build();
            AbstractDraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(icon.getController())
                            .setImageRequest(request)
                            .build();
            // A new hierarchy with the image_null placeholder stretched to fit is set on each
            // bind, and the old controller is handed to Fresco for reuse.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY).build();
            icon.setHierarchy(hierarchy);
            icon.setController(controller);
            nameText.setText(clipVideoBean.getTitle());
            timesText.setText(clipVideoBean.getPlayTimes() + "次播放");
        }
    }

    /**
     * 为item设置点击事件
     *
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
