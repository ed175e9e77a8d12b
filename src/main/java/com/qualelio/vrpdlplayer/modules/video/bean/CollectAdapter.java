/*
 * Binds a list of CollectBean items to RecyclerView rows. Each row shows a poster loaded through
 * Fresco, a title and a play-count line, plus a checkbox while selectMode is on. Selection is
 * tracked as row positions in selectedIndexes: a row click toggles the position, then passes the
 * item to the registered ItemClickListener. delSelIndex removes the selected items from items.
 * items, selectedIndexes and selectMode are public and read on every bind, and nothing here calls
 * notify methods. Rows therefore reflect changes to them only after the caller notifies the
 * adapter.
 */
package com.qualelio.vrpdlplayer.modules.video.bean;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.CollectViewHolder> {
    private Context context;
    public List<CollectBean> items;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * Holds adapter positions rather than items, so entries match items only while that list is
     * unchanged. delSelIndex maps them back to items.
     */
    public List<Integer> selectedIndexes = new ArrayList<>();
    public boolean selectMode;

    public CollectAdapter(Context context, List<CollectBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        view.setTag(new CollectViewHolder(view));
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        // items must be non-null; an empty list shows no rows.
        return items.size();
    }


    public class CollectViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView icon;
        private TextView nameText, multiText;
        private ImageView checkImage;
        private LinearLayout itemLayout;


        public CollectViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.mutil_layout);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            multiText = (TextView) itemView.findViewById(R.id.multi_tv);
            checkImage = (ImageView) itemView.findViewById(R.id.imgCheck);
        }

        /**
         * Rebinds every view from the item at this position, including the checkbox state, because
         * a recycled holder still shows whatever its previous row set.
         */
        public void update(final int position) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(items.get(position).getPoster())).build();
            // Passing the holder's old controller lets Fresco reuse it for the new request instead
            // of allocating a fresh one.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(icon.getController());
            AbstractDraweeController controller = controllerBuilder.setImageRequest(request).build();
            // A new hierarchy is built on every bind, and its placeholder image is stretched
            // FIT_XY while the poster loads.
            GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null),
                            ScalingUtils.ScaleType.FIT_XY).build();
            icon.setHierarchy(draweeHierarchy);
            icon.setController(controller);

            nameText.setText(items.get(position).getTitle());
            // Prefixes the item's play count with a fixed text label.
            multiText.setText("播放次数：" + items.get(position).getPlayTimes());

            // The checkbox is visible only in selectMode. It shows checked when this position is
            // in selectedIndexes.
            if (selectMode) {
                checkImage.setVisibility(View.VISIBLE);
                if (selectedIndexes.contains(position)) {
                    checkImage.setImageResource(R.drawable.box_check);
                } else {
                    checkImage.setImageResource(R.drawable.box_uncheck);
                }

            } else {
                checkImage.setVisibility(View.GONE);
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        if (selectedIndexes.contains(position)) {
                            // indexOf is needed because List<Integer>.remove(int) removes by
                            // index, not by value. With selectedIndexes [5, 2] and position 2,
                            // indexOf gives 1 and the list becomes [5].
                            selectedIndexes.remove(selectedIndexes.indexOf(position));
                            checkImage.setImageResource(R.drawable.box_uncheck);
                        } else {
                            selectedIndexes.add(position);
                            checkImage.setImageResource(R.drawable.box_check);
                        }
                    }

                    // The listener fires on every click, in or out of selectMode, after any toggle
                    // above.
                    if (itemClickListener != null) {
                        itemClickListener.gotoInfo(items.get(position));
                    }

                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void gotoInfo(CollectBean channelBeanList);
    }

    public interface ItemLongClickListener {
        void gotoInfo(CollectBean videoModuleBean);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Collects the selected items first and removes them in one removeAll call, because removing
     * by position one at a time would shift later positions. With items [a, b, c] and
     * selectedIndexes [0, 2], removing index 0 first would leave index 2 out of range. removeAll
     * drops every element equal to a collected one. This method neither clears selectedIndexes nor
     * notifies the adapter.
     */
    public void delSelIndex() {
        List<CollectBean> deleteList = new ArrayList<CollectBean>();
        for (int i = 0; i < selectedIndexes.size(); i++) {
            deleteList.add(items.get(selectedIndexes.get(i)));
        }
        items.removeAll(deleteList);
    }
}
