package cn.brivarix.live.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a data adapter with header views before its rows and footer views after them. Changes
 * reported by the data adapter are passed on with positions shifted past the headers.
 */
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types are TYPE_HEADER plus the header index, and footer types are TYPE_FOOTER plus
     * the footer index. With 1000 or more headers, header types would run into footer types. Data
     * adapter types must stay outside these very negative values. Example: header 2 gets type
     * MIN_VALUE + 1002.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1000;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2000;
    /**
     * Layout manager kind set by the list; 3 is a staggered grid, where headers and footers are
     * given the full span.
     */
    private int managerType;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Positions reported by the data adapter are shifted past the headers. Example: with 2
            // headers, an insert at data position 0 is announced at position 2.
            notifyItemRangeChanged(positionStart + getHeadSize(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeadSize(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeadSize(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // notifyItemMoved moves only one item, so a range move is passed on as a full rebind.
            notifyDataSetChanged();
        }
    };

    /**
     * The observer moves from the old adapter to the new one, so the old adapter's changes stop
     * reaching this list.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        notifyDataSetChanged();
    }

    public void setManagertype(int type) {
        this.managerType = type;
    }

    public void addHeader(View view) {
        // The same view is never added twice; a view can have only one parent.
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View view) {
        if (headers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public void addFooter(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooter(View view) {
        if (footers.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeadSize() {
        return headers.size();
    }

    public int getFootSize() {
        return footers.size();
    }

    /**
     * Number of rows of the data adapter alone.
     */
    public int getItemCountHF() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getItemCount() {
        return getHeadSize() + getItemCountHF() + getFootSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadSize()) {
            // Every header has its own view type, so RecyclerView never reuses one header's holder
            // in another header's slot.
            return TYPE_HEADER + position;
        }
        int dataPosition = position - getHeadSize();
        if (dataPosition < getItemCountHF()) {
            return adapter.getItemViewType(dataPosition);
        }
        // Example: with 2 headers and 5 rows, position 8 has data position 6, which is footer 1.
        return TYPE_FOOTER + dataPosition - getItemCountHF();
    }

    @Override
    public long getItemId(int position) {
        int dataPosition = position - getHeadSize();
        if (dataPosition >= 0 && dataPosition < getItemCountHF()) {
            return adapter.getItemId(dataPosition);
        }
        // Headers and footers have no stable id.
        return RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only a type inside the current header or footer count maps to a fixed view. Any other
        // type is passed to the data adapter.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new FixedViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
            return new FixedViewHolder(footers.get(viewType - TYPE_FOOTER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixedViewHolder) {
            // In a staggered grid, the layout params are replaced on each bind so that a header or
            // footer spans every column.
            if (managerType == 3) {
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                holder.itemView.setLayoutParams(params);
            }
            return;
        }
        // The data adapter is given its own position, without the header offset.
        adapter.onBindViewHolder(holder, position - getHeadSize());
    }

    /**
     * Holder of a header or footer view; the view is detached from a previous parent first.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View view) {
            super(detach(view));
        }

        private static View detach(View view) {
            // A view with a previous parent would make RecyclerView throw when it attaches the
            // view, so it is removed from that parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view without layout params gets full width and wrap-content height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position);
    }
}
