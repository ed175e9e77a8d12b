/*
 * ViewHolder for RecyclerView that forwards findViewById lookups to its item view.
 */
package cn.brivarix.live.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView != null ? itemView.findViewById(id) : null;
    }
}
