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
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.video.CinemaCompile;

import java.util.List;

/**
 * Horizontal row of the featured page's collections: cover, title and number of videos. A tap
 * hands the collection to the listener, which opens its video grid.
 */
public class CinemaCompileAdapter extends RecyclerView.Adapter<CinemaCompileAdapter.CompileViewHolder> {
    private Context context;
    private List<CinemaCompile> compiles;
    private OnCinemaCompileClickListener listener;

    /**
     * No listener is set here; until setItemClickListener is called, taps do nothing.
     */
    public CinemaCompileAdapter(Context context, List<CinemaCompile> compiles) {
        this.context = context;
        this.compiles = compiles;
    }

    public static class CompileViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView coverImage;
        public TextView titleView;
        public TextView numView;

        public CompileViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.compile_image);
            titleView = (TextView) itemView.findViewById(R.id.compile_title);
            numView = (TextView) itemView.findViewById(R.id.compile_num);
        }
    }

    @Override
    public CompileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent, without attaching, so item_cinema_compile's layout params
        // apply.
        View item = LayoutInflater.from(context).inflate(R.layout.item_cinema_compile, parent, false);
        return new CompileViewHolder(item);
    }

    @Override
    public void onBindViewHolder(CompileViewHolder holder, int position) {
        final CinemaCompile compile = compiles.get(position);
        holder.titleView.setText(compile.getTitle());
        // The count is a String and is shown as the server sent it, so setText cannot take it for
        // a resource id.
        holder.numView.setText(compile.getVideoNum());
        // A null or empty cover sends no image request.
        if (compile.getCover() != null && !compile.getCover().isEmpty()) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(compile.getCover())).build();
            // Passing the recycled holder's old controller lets Fresco reuse it instead of
            // building a new one each bind.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.coverImage.getController())
                    .setImageRequest(request)
                    .build();
            // The hierarchy, with the image_null placeholder stretched by FIT_XY, is rebuilt on
            // each bind with a cover before the controller is set.
            holder.coverImage.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY)
                    .build());
            holder.coverImage.setController(controller);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (listener != null) {
                    listener.gotoInfo(compile);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return compiles.size();
    }

    public void setItemClickListener(OnCinemaCompileClickListener listener) {
        this.listener = listener;
    }

    public interface OnCinemaCompileClickListener {
        void gotoInfo(CinemaCompile cinemaCompile);
    }
}
