/*
 * Shows search results (SearchResultBean) in a RecyclerView, with each row holding a poster loaded
 * through Fresco, a title and a hidden text view that carries the result's id. onCreateViewHolder
 * inflates item_record, onBindViewHolder delegates to the holder's update, and update reads the
 * bean at the given position from the adapter's list. Taps on the row layout pass that bean to an
 * ItemClickListener registered with setItemClickListener; without one, taps do nothing.
 */
package com.qualelio.vrpdlplayer.modules.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.qualelio.vrpdlplayer.modules.search.SearchResultActivity;
import com.qualelio.vrpdlplayer.modules.video.bean.SearchResultBean;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    /**
     * Stored as a Context, although the constructor only accepts a SearchResultActivity. It
     * supplies the resources for the placeholder drawable and the hierarchy.
     */
    private Context context;
    private List<SearchResultBean> items;
    private ItemClickListener listener;

    public RecordAdapter(SearchResultActivity context, List<SearchResultBean> updates) {
        this.context = context;
        this.items = updates;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets item_record's layout params resolve against
        // the RecyclerView, while the RecyclerView itself attaches the view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        v.setTag(new RecordViewHolder(v));
        return new RecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private TextView name;
        private TextView multiText;
        private LinearLayout layout;

        public RecordViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.mutil_layout);
            icon = (SimpleDraweeView) v.findViewById(R.id.iv_icon);
            name = (TextView) v.findViewById(R.id.tv_name);
            multiText = (TextView) v.findViewById(R.id.multi_tv);
        }

        public void update(final int position) {
            // The poster string is parsed into a Uri and wrapped in a Fresco ImageRequest.
            // setOldController hands the view's current controller to the builder so Fresco can
            // reuse it when the row is rebound.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(items.get(position).getPoster())).build();
            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(icon.getController()).setImageRequest(request).build();
            // A new hierarchy is built on every bind. It shows image_null, stretched with FIT_XY,
            // as the placeholder until the poster arrives.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY).build();
            icon.setHierarchy(hierarchy);
            icon.setController(draweeController);
            name.setText(items.get(position).getTitle());
            // The id is written into the text view and then hidden with GONE, so it takes up no
            // space in the row.
            multiText.setText(items.get(position).getId());
            multiText.setVisibility(View.GONE);

            // The click handler captures the position passed to this update. It is re-attached on
            // every bind, so after recycling it follows the row's current item.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.gotoInfo(items.get(position));
                    }
                }
            });
        }
    }

    /**
     * 事件回调
     */
    public interface ItemClickListener {
        void gotoInfo(SearchResultBean id);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
