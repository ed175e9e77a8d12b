/*
 * Binds compiled video entries to a RecyclerView, optionally preceded by a header view at position
 * 0. While headerRemoved is false, row 0 is the header and every video shows one row lower, so
 * getItemViewType, getItemCount and onBindViewHolder must agree on that offset. Each video row
 * sizes its poster from the screen width and loads it through Fresco, and a poster tap is handed
 * to the registered VideoItemListener.
 */
package com.qualelio.vrpdlplayer.modules.video.adapter;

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
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.bean.CompileVideoBean;
import com.qualelio.vrpdlplayer.utils.DensityUtils;

import java.util.List;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.VideoItemViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * False until removeHeader is called; while false, getItemCount reserves row 0 even before any
     * header view is set.
     */
    private boolean headerRemoved = false;
    private Context context;
    private List<CompileVideoBean> videos;
    private VideoItemListener listener;
    private View headerView;

    public void setHeaderView(View headerView) {
        this.headerRemoved = false;
        this.headerView = headerView;
        // Announces a new row 0; any videos already shown move down by one.
        notifyItemInserted(0);
    }

    public void removeHeader() {
        this.headerRemoved = true;
        // A full refresh, since removing the header shifts every video up one position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Once the header is removed, position 0 is an ordinary video row.
        if (position == 0 && !headerRemoved) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Checks the position alone and ignores headerRemoved, unlike getItemViewType.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Not static, because the constructor compares against the adapter's headerView.
     */
    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView posterImage;
        public TextView titleView;
        public TextView qualityView;
        public TextView starView;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            // The header row keeps all four fields null; only the early return in onBindViewHolder
            // keeps them from being used.
            if (headerView == itemView) {
                return;
            }
            posterImage = (SimpleDraweeView) itemView.findViewById(R.id.video_image);
            titleView = (TextView) itemView.findViewById(R.id.video_name);
            qualityView = (TextView) itemView.findViewById(R.id.video_detail_1080p);
            starView = (TextView) itemView.findViewById(R.id.video_detail_pingfen);
        }

        /**
         * Collapses the row to zero size as well as GONE, so it leaves no gap in the list, and
         * true restores wrap-content size. The cast requires the row to already carry RecyclerView
         * layout params.
         */
        public void setVisible(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    public VideoRecyclerAdapter(Context context, List<CompileVideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoItemViewHolder holder = null;
        // When no header view was set, a header-type request falls through and inflates an
        // ordinary video row, which onBindViewHolder then leaves unbound.
        if (headerView != null && viewType == TYPE_HEADER) {
            if (headerRemoved) {
                headerView.setVisibility(View.GONE);
            }
            holder = new VideoItemViewHolder(headerView);
        } else {
            View item = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_video_new, parent, false);
            holder = new VideoItemViewHolder(item);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(VideoItemViewHolder holder, int position) {
        // Header rows carry no data; they are only collapsed when the header has been removed.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (headerRemoved) {
                holder.setVisible(false);
            }
            return;
        }
        final CompileVideoBean video;
        // The one-row offset and getItemCount both depend on headerRemoved. Keep the two in step
        // when changing either.
        if (!headerRemoved) {
            // For example, with the header present position 3 shows videos.get(2); after removal
            // it shows videos.get(3).
            video = videos.get(position - 1);
        } else {
            video = videos.get(position);
        }

        holder.titleView.setText(video.getTitle());
        holder.qualityView.setText(video.getQuality());
        holder.qualityView.setVisibility(video.getQuality().isEmpty() ? View.GONE : View.VISIBLE);
        holder.starView.setText(video.getStar());
        Uri uri = Uri.parse(video.getPoster());
        // Half the screen width less 15 dp, truncated to whole pixels: on a 1080-pixel-wide screen
        // where dip2px gives 45 for 15 dp, this is 540 - 45 = 495.
        int imageWidth = (int) (DensityUtils.getScreenWidthAndHeight(context).x / 2.0F - DensityUtils.dip2px(context, 15.0F));
        int imageHeight = DensityUtils.dip2px(context, 180.0F);
        // The inflated layout must give the poster layout params; they are overwritten so each
        // poster shows at the computed size.
        ViewGroup.LayoutParams params = holder.posterImage.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        holder.posterImage.setLayoutParams(params);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(imageWidth, imageHeight))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.posterImage.getController())
                .setImageRequest(request)
                .build();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        holder.posterImage.setHierarchy(hierarchy);
        holder.posterImage.setController(controller);
        // The listener field is read at tap time, so one set after binding still applies; with
        // none set, taps are ignored.
        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoRecyclerAdapter.this.listener != null) {
                    VideoRecyclerAdapter.this.listener.gotoInfo(video);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header unless it has been removed: 10 videos give 11 rows, or 10
        // after removeHeader.
        return headerRemoved ? videos.size() : videos.size() + 1;
    }

    public interface VideoItemListener {
        void gotoInfo(CompileVideoBean bean);
    }

    public void setItemCheckListener(VideoItemListener listener) {
        this.listener = listener;
    }
}
