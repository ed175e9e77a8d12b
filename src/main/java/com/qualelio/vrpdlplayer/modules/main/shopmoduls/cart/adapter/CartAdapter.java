package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the shopping cart: check box, picture, name, spec, price and count with + / -.
 * The checked rows are kept in a static map by row position (read by the cart screen for its
 * select-all box) and in each item's select flag (read for the total). Every check change reports
 * the selection and the new total list; + / - only report the row, the screen changes the count
 * and redraws the row with refreshItem.
 */
public class CartAdapter extends BaseAdapter {
    /**
     * Static, so every CartAdapter shares this one map. Keys are row positions, so they go stale
     * if the list is reordered or shortened without building a new adapter.
     */
    private static HashMap<Integer, Boolean> selectStates = new HashMap<Integer, Boolean>();

    private Context context;
    private List<SpecificationsBean> items;
    private CountChangeListener countChangeListener;
    private SelectChangeListener selectChangeListener;
    private TotalListener totalListener;

    public interface CountChangeListener {
        void onIncrease(int position);

        void onDecrease(int position);
    }

    public interface SelectChangeListener {
        void onSelectChanged(int position, boolean selected);
    }

    public interface TotalListener {
        void onTotalChanged(List<SpecificationsBean> items);
    }

    public CartAdapter(Context context, List<SpecificationsBean> items) {
        this.context = context;
        this.items = items;
        // Cleared first so entries past the new list's size from an earlier adapter don't remain.
        selectStates.clear();
        for (int i = 0; i < items.size(); i++) {
            selectStates.put(i, items.get(i).isSelect());
        }
    }

    /**
     * Returns the live map, not a copy; writing to it changes what the rows show.
     */
    public static HashMap<Integer, Boolean> getSelectStates() {
        return selectStates;
    }

    public void setCountChangeListener(CountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    public void setSelectChangeListener(SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public void setTotalListener(TotalListener totalListener) {
        this.totalListener = totalListener;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still has its old check state and listeners. Everything below is set
        // again for this position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cart_goods, null);
        }
        final SpecificationsBean bean = items.get(position);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.goods_check);
        SimpleDraweeView logo = (SimpleDraweeView) convertView.findViewById(R.id.goods_logo);
        TextView nameText = (TextView) convertView.findViewById(R.id.goods_name);
        TextView specText = (TextView) convertView.findViewById(R.id.goods_spec);
        TextView priceText = (TextView) convertView.findViewById(R.id.goods_price);
        TextView addButton = (TextView) convertView.findViewById(R.id.goods_add);
        TextView reduceButton = (TextView) convertView.findViewById(R.id.goods_reduce);
        if (bean.getLogo() != null && !bean.getLogo().isEmpty()) {
            logo.setImageURI(Uri.parse(bean.getLogo()));
        }
        nameText.setText(bean.getName());
        specText.setText(bean.getPaydesc());
        priceText.setText(bean.getPrice());
        // A position with no entry, such as one added after construction, shows unchecked instead
        // of unboxing null.
        Boolean checked = selectStates.get(position);
        checkBox.setChecked(checked != null && checked);
        // refreshItem also reports the total, so drawing each row fires onTotalChanged.
        refreshItem(convertView, position);
        // A click listener, not a change listener, so the setChecked call above never reports a
        // selection while the row is drawn.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time of the click the box already shows its new state, so isChecked is
                // the new selection.
                setSelected(position, checkBox.isChecked());
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countChangeListener != null) {
                    countChangeListener.onIncrease(position);
                }
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countChangeListener != null) {
                    countChangeListener.onDecrease(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Checks or unchecks one row and reports the selection and the new total.
     */
    public void setSelected(int position, boolean selected) {
        // The map and the item flag are written together. Select-all reads the map and the total
        // reads the flag, so both must agree.
        selectStates.put(position, selected);
        items.get(position).setSelect(selected);
        // The selection is reported before the total; both listeners see the item flag already
        // set.
        if (selectChangeListener != null) {
            selectChangeListener.onSelectChanged(position, selected);
        }
        if (totalListener != null) {
            totalListener.onTotalChanged(items);
        }
    }

    /**
     * Redraws the count of one visible row and reports the new total; a null view (row not on
     * screen) only reports the total.
     */
    public void refreshItem(View view, int position) {
        if (view != null) {
            TextView numText = (TextView) view.findViewById(R.id.goods_num);
            // A layout without goods_num only skips the redraw; the total is still reported.
            if (numText != null) {
                numText.setText(String.valueOf(items.get(position).getNum()));
            }
        }
        if (totalListener != null) {
            totalListener.onTotalChanged(items);
        }
    }
}
