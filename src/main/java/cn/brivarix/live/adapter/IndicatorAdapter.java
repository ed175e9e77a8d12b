/*
 * Shows indicator items, each an image with a title, where at most one item is selected at a time
 * and tapping the selected item deselects it. Selection is kept as the selected item plus the
 * image and mark views currently showing it, and bindIndicator keeps those views in step as
 * holders are recycled. Selecting and deselecting are reported to an optional
 * IndicatorItemListener with the adapter position.
 */
package cn.brivarix.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivarix.live.R;
import cn.brivarix.live.adapter.base.BaseRecyclerAdapter;
import cn.brivarix.live.adapter.base.BaseViewHolder;
import cn.brivarix.live.bean.IndicatorItem;
import cn.brivarix.live.manager.ImageLoader;

public class IndicatorAdapter extends BaseRecyclerAdapter {
    /**
     * The view currently showing the selected item, or null when none is bound; it is cleared when
     * that view is rebound to another item.
     */
    private ImageView selectedImage;
    private ImageView selectedMark;
    /**
     * Compared by reference in bindIndicator, so the selection only shows again for this same
     * object.
     */
    private IndicatorItem selectedItem;
    private IndicatorItemListener itemListener;

    @Override
    protected void bindItemData(RecyclerView.ViewHolder holder, Object itemData, int position) {
        bindIndicator((IndicatorHolder) holder, (IndicatorItem) itemData, position);
    }

    public IndicatorAdapter(Context context) {
        super(context);
    }

    @Override
    public IndicatorHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brivarix_item_indicator, null, false);
        return new IndicatorHolder(view);
    }

    protected void bindIndicator(final IndicatorHolder holder, final IndicatorItem item, final int position) {
        holder.titleText.setText(item.desc);
        ImageLoader.get().loadImage(holder.imageView, item.img);
        // The selected state and mark are restored from the selected item, so they follow the item
        // and not the recycled view.
        boolean isSelectedItem = item == selectedItem;
        holder.imageView.setSelected(isSelectedItem);
        holder.selectIcon.setVisibility(isSelectedItem ? View.VISIBLE : View.GONE);
        if (isSelectedItem) {
            selectedImage = holder.imageView;
            selectedMark = holder.selectIcon;
        } else if (selectedImage == holder.imageView) {
            selectedImage = null;
            selectedMark = null;
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state, set while binding, decides whether this tap selects
                // or deselects.
                if (!holder.imageView.isSelected()) {
                    holder.imageView.setSelected(true);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    // The previously selected view, if it is still bound, is cleared so only one
                    // mark shows.
                    if (selectedImage != null) {
                        selectedImage.setSelected(false);
                        selectedMark.setVisibility(View.GONE);
                    }
                    selectedImage = holder.imageView;
                    selectedMark = holder.selectIcon;
                    selectedItem = item;
                    if (itemListener != null) {
                        // getAdapterPosition is read at click time, so it reflects moves made
                        // since binding, and it can be RecyclerView.NO_POSITION while the layout
                        // is changing.
                        itemListener.OnIndicatorItemSelect(holder.getAdapterPosition(), v);
                    }
                } else {
                    // Tapping the selected item clears all three selection fields and reports the
                    // deselect.
                    holder.imageView.setSelected(false);
                    holder.selectIcon.setVisibility(View.GONE);
                    selectedImage = null;
                    selectedMark = null;
                    selectedItem = null;
                    if(itemListener != null){
                        itemListener.OnIndicatorItemUnSelect(holder.getAdapterPosition(), v);
                    }
                }
            }
        });
    }

    public void setOnIndicatorItemClickListener(IndicatorItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface IndicatorItemListener {
        void OnIndicatorItemSelect(int position, View v);
        void OnIndicatorItemUnSelect(int position, View v);
    }

    class IndicatorHolder extends BaseViewHolder {
        ImageView imageView;
        TextView titleText;
        ImageView selectIcon;

        public IndicatorHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) findViewById(R.id.iv_item_indicator_image);
            titleText = (TextView) findViewById(R.id.tv_item_indicator_title);
            selectIcon = (ImageView) findViewById(R.id.iv_item_indicator_select);
        }
    }
}
