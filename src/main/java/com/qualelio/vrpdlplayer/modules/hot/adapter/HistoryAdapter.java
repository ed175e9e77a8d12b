/*
 * Shows watch-history records in a RecyclerView, each with a Fresco-loaded poster and a name, and
 * supports an edit mode for picking records to delete. The public editMode flag and
 * selectedIndexes list are state shared between binding, clicks and deletion. update shows a
 * checkbox per row when editMode is set and marks it from selectedIndexes. A tap toggles that
 * position in the list, and delSelIndex removes the chosen records from both the LitePal database
 * and histories. Apart from the check image a tap updates directly, no method here notifies the
 * RecyclerView of changes.
 */
package com.qualelio.vrpdlplayer.modules.hot.adapter;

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
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

//观看历史adapter
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private Context context;
    public List<HistoryInfo> histories;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    /**
     * Read at bind time and at click time, so switching it changes how bound rows look only once
     * they are bound again.
     */
    public boolean editMode; //是否是编辑模式
    /**
     * Holds adapter positions, not records, so it matches the right rows only while histories
     * keeps its order. A position appears at most once because a tap either removes it or adds it.
     */
    public List<Integer> selectedIndexes = new ArrayList<>();

    public HistoryAdapter(Context context, List<HistoryInfo> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        view.setTag(new HistoryViewHolder(view));
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.update(position);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView icon;
        private LinearLayout multiLayout;
        private TextView nameText;
        private TextView multiText;
        private ImageView checkImage;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            multiLayout = (LinearLayout) itemView.findViewById(R.id.mutil_layout);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            multiText = (TextView) itemView.findViewById(R.id.multi_tv);
            checkImage = (ImageView) itemView.findViewById(R.id.imgCheck);
        }

        /**
         * position is final so the click listener added below acts on the row as bound. The
         * listener is replaced on every bind, so a recycled view never keeps an older row's
         * position.
         */
        public void update(final int position) {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(histories.get(position).getPoster()))
                    .build();
            AbstractDraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(icon.getController())
                            .setImageRequest(request)
                            .build();
            // Each bind sets a new hierarchy with the image_null placeholder stretched to fit,
            // while setOldController lets Fresco reuse the view's previous controller for the new
            // request.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(context.getResources().getDrawable(R.mipmap.image_null), ScalingUtils.ScaleType.FIT_XY).build();
            icon.setHierarchy(hierarchy);
            icon.setController(controller);
            nameText.setText(histories.get(position).getName());

            multiText.setVisibility(View.GONE);
            if (editMode) {
                checkImage.setVisibility(View.VISIBLE);
                if (selectedIndexes.contains(position)) {
                    checkImage.setImageResource(R.drawable.box_check);
                } else {
                    checkImage.setImageResource(R.drawable.box_uncheck);
                }
            } else {
                checkImage.setVisibility(View.GONE);
            }

            multiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        if (selectedIndexes.contains(position)) {
                            // indexOf turns the value into an index first. Passing position alone
                            // would pick the remove(int) overload and drop whatever entry sits at
                            // that index.
                            selectedIndexes.remove(selectedIndexes.indexOf(position));
                            checkImage.setImageResource(R.drawable.box_uncheck);
                        } else {
                            selectedIndexes.add(position);
                            checkImage.setImageResource(R.drawable.box_check);
                        }
                    }

                    // Reached in both modes, so in edit mode the tap also goes to the listener
                    // after the selection has been toggled.
                    if (itemClickListener != null) {
                        itemClickListener.gotoInfo(histories.get(position));
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public interface ItemClickListener {
        void gotoInfo(HistoryInfo historyInfo);
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface ItemLongClickListener {
        void gotoInfo(HistoryInfo historyInfo);
    }

    /**
     * Collects the selected records first and removes them with a single removeAll, because
     * removing by index inside the loop would shift the positions still to be read. For histories
     * [A, B, C] and selectedIndexes [2, 0], the rows for C and A are deleted by video_id and
     * histories becomes [B]. selectedIndexes is left unchanged.
     */
    public void delSelIndex() {
        List<HistoryInfo> delList = new ArrayList<>();
        for (int i = 0; i < selectedIndexes.size(); i++) {
            HistoryInfo history = histories.get(selectedIndexes.get(i));
            delList.add(history);
            DataSupport.deleteAll(HistoryInfo.class, "video_id=?", history.getVideoId());
        }
        histories.removeAll(delList);
    }
}
