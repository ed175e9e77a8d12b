package cn.brivarix.live.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.brivarix.live.manager.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a plain list of items. Subclasses create their rows in
 * onCreateContentViewHolder and fill them in bindItemData. With setShowNoData(true) an empty list
 * shows a single no-data row, filled in bindNoDataView.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the no-data row.
     */
    public static final int TYPE_NO_DATA = Integer.MIN_VALUE;

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Replaced by a new list in setDataList, but getDataList hands out this live list, so changes
     * made through it do not set dataChanged.
     */
    protected List<T> dataList = new ArrayList<>();
    /**
     * Set whenever the items are replaced, added or removed.
     */
    protected boolean dataChanged;
    private boolean showNoData;
    private AdapterView.OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Builds the row for every view type other than TYPE_NO_DATA; the holder must be a VH, because
     * onBindViewHolder casts it.
     */
    public abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemData(VH viewHolder, T item, int position);

    /**
     * Fills the no-data row; the default leaves its text empty.
     */
    protected void bindNoDataView(NoDataViewHolder holder) {
    }

    /**
     * Takes effect at the next getItemCount or getItemViewType; does not notify.
     */
    public void setShowNoData(boolean showNoData) {
        this.showNoData = showNoData;
    }

    private boolean isNoDataRow() {
        // With showNoData on and no items, the adapter reports exactly one row, of type
        // TYPE_NO_DATA.
        return showNoData && dataList.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The no-data row is built in code rather than inflated: full width, centred text.
        // bindNoDataView sets the text.
        if (viewType == TYPE_NO_DATA) {
            TextView tipView = new TextView(context);
            tipView.setGravity(Gravity.CENTER);
            tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new NoDataViewHolder(tipView);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    /**
     * A tap on a row reports (null, row view, position, row id) to the listener. Rows whose own
     * click is set in bindItemData keep that click.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Checked by holder class, so the no-data row never reaches getItem or the VH cast.
        if (holder instanceof NoDataViewHolder) {
            bindNoDataView((NoDataViewHolder) holder);
            return;
        }
        if (itemClickListener != null) {
            // The bound position is used rather than the holder's adapter position, which counts
            // the rows of a wrapping header/footer adapter too.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position, getItemId(position));
                    }
                }
            });
        }
        // Runs after the click listener is set, so a click set here replaces it. getItem gives
        // null for a position outside the list.
        bindItemData((VH) holder, getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Content rows are all type 0. A subclass with more row kinds overrides this and must keep
        // clear of TYPE_NO_DATA.
        return isNoDataRow() ? TYPE_NO_DATA : 0;
    }

    @Override
    public int getItemCount() {
        // Example: 0 items with showNoData gives 1, 0 items without it gives 0, and 5 items give 5
        // either way.
        return isNoDataRow() ? 1 : dataList.size();
    }

    /**
     * Number of items held, not counting the no-data row.
     */
    public int getDataCount() {
        return dataList.size();
    }

    /** Null outside the list (rows look at their neighbour, e.g. position - 1 of the first row). */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the items with a copy of list (null empties it). Does not notify.
     */
    public void setDataList(List<T> list) {
        dataChanged = true;
        // A fresh list, so later changes to the caller's list do not show up here.
        dataList = new ArrayList<>();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * Appends the items of list (null is ignored). Does not notify.
     */
    public void addDataList(List<T> list) {
        dataChanged = true;
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void addData(T item) {
        dataChanged = true;
        dataList.add(item);
    }

    public void addData(int index, T item) {
        dataChanged = true;
        // index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
        dataList.add(index, item);
    }

    public void removeData(int position) {
        dataChanged = true;
        // An out-of-range position is ignored, yet dataChanged is still set.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
        }
    }

    public void clear() {
        dataChanged = true;
        dataList.clear();
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.get();
    }

    public static class NoDataViewHolder extends RecyclerView.ViewHolder {

        public TextView tipView;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            // itemView must be a TextView, or this cast throws.
            tipView = (TextView) itemView;
        }
    }
}
