/*
 * List-backed base for BaseAdapter subclasses that keeps items in an ArrayList, with the position
 * used as the item id.
 */
package cn.brivarix.live.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Null entries are skipped, so getCount counts only real items.
     */
    public void addData(T data) {
        if (data != null) {
            items.add(data);
        }
    }

    /**
     * Copies the list's elements into items rather than keeping the caller's list; passing null
     * just empties the adapter.
     */
    public void setDataList(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void clear(){
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
