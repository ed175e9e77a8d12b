package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the simple list adapters: every row is inflated from one layout, its child views are
 * looked up once and kept in a ViewHolder, and the subclass fills the row in convert.
 * The adapter reads the caller's list directly, so notifyDataSetChanged shows later changes.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    protected int layoutId;

    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its holder in the tag; it must come from this adapter's layout.
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached; the list view adds
            // the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert runs on every bind, so it must set every view and listener, or a recycled row
        // keeps old content.
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Fills one row with its item.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    public static class ViewHolder {
        private final View convertView;
        /**
         * Per-row cache of child views keyed by view id.
         */
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        /**
         * Unchecked cast: the caller's type must match the view, or a ClassCastException follows
         * at the call site.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            // An id that is not found stays null in the cache and is looked up again each time.
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }
    }
}
