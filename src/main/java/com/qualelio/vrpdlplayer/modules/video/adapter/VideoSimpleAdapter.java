/*
 * Binds compiled video entries to a RecyclerView one row per list element, with no header, so
 * adapter positions index the list directly. Each row shows title, quality badge and star text,
 * sizes its poster from the screen width and loads it through Fresco, and a poster tap is passed
 * to the registered SimpleItemListener.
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

public class VideoSimpleAdapter extends RecyclerView.Adapter<VideoSimpleAdapter.SimpleVideoViewHolder> {
    private Context context;
    /**
     * Kept by reference; getItemCount and onBindViewHolder read the caller's list directly.
     */
    private List<CompileVideoBean> videos;
    private SimpleItemListener listener;

    /**
     * Static, since it needs nothing from the adapter; it looks up the four views once per
     * inflated row.
     */
    public static class SimpleVideoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView posterImage;
        public TextView titleView;
        public TextView qualityView;
        public TextView starView;

        public SimpleVideoViewHolder(View itemView) {
            super(itemView);
            posterImage = (SimpleDraweeView) itemView.findViewById(R.id.video_image);
            titleView = (TextView) itemView.findViewById(R.id.video_name);
            qualityView = (TextView) itemView.findViewById(R.id.video_detail_1080p);
            starView = (TextView) itemView.findViewById(R.id.video_detail_pingfen);
        }
    }

    public VideoSimpleAdapter(Context context, List<CompileVideoBean> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public SimpleVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout's root layout_ attributes take
        // effect and RecyclerView adds the view itself.
        View item = LayoutInflater.from(context).inflate(R.layout.item_recyclerview_video_new, parent, false);
        return new SimpleVideoViewHolder(item);
    }

    @Override
    public void onBindViewHolder(SimpleVideoViewHolder holder, int position) {
        // Final so the click listener below captures this video; position 2 binds videos.get(2).
        final CompileVideoBean video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        holder.qualityView.setText(video.getQuality());
        // An empty quality string hides the badge entirely; getQuality must not return null.
        holder.qualityView.setVisibility(video.getQuality().isEmpty() ? View.GONE : View.VISIBLE);
        holder.starView.setText(video.getStar());
        Uri uri = Uri.parse(video.getPoster());
        // Half the screen width less 15 dp, for example 540 - 45 = 495 px on a 1080-pixel screen
        // where dip2px yields 45.
        int imageWidth = (int) (DensityUtils.getScreenWidthAndHeight(context).x / 2.0F - DensityUtils.dip2px(context, 15.0F));
        int imageHeight = DensityUtils.dip2px(context, 180.0F);
        ViewGroup.LayoutParams params = holder.posterImage.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        holder.posterImage.setLayoutParams(params);
        // Decoding is capped near the poster's on-screen size, and the view's old controller is
        // passed on so Fresco can reuse it across recycled rows.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(imageWidth, imageHeight))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.posterImage.getController())
                .setImageRequest(request)
                .build();
        // A new placeholder hierarchy on each bind stretches the image_null drawable to the
        // poster's bounds until the image loads.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                .build();
        holder.posterImage.setHierarchy(hierarchy);
        holder.posterImage.setController(controller);
        holder.posterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener registered later still receives taps; with
                // none, nothing happens.
                if (VideoSimpleAdapter.this.listener != null) {
                    VideoSimpleAdapter.this.listener.gotoInfo(video);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }


    public interface SimpleItemListener {
        void gotoInfo(CompileVideoBean bean);
    }

    public void setItemCheckListener(SimpleItemListener listener) {
        this.listener = listener;
    }
}
