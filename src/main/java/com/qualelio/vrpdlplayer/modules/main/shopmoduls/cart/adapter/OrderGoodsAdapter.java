package com.qualelio.vrpdlplayer.modules.main.shopmoduls.cart.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualelio.vrpdlplayer.R;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import java.util.List;

/**
 * Rows of the goods of an order being placed: picture, name, chosen spec, price and count with
 * + / - buttons. The buttons only report the row to the listeners; the screen changes the count
 * and redraws the row with refreshItem.
 */
public class OrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<SpecificationsBean> goods;
    private OnAddListener addListener;
    private OnReduceListener reduceListener;

    public interface OnAddListener {
        void onAdd(int position);
    }

    public interface OnReduceListener {
        void onReduce(int position);
    }

    public OrderGoodsAdapter(Context context, List<SpecificationsBean> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setOnAddListener(OnAddListener addListener) {
        this.addListener = addListener;
    }

    public void setOnReduceListener(OnReduceListener reduceListener) {
        this.reduceListener = reduceListener;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old listeners. Both listeners and every field are set again, so
        // a reused view never acts for its old position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_goods, null);
        }
        SpecificationsBean bean = goods.get(position);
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
        // The count is drawn through refreshItem, so first draws and later redraws share one path.
        // Unlike the cart, no total is reported.
        refreshItem(convertView, position);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the button does nothing; this adapter never changes a count
                // itself.
                if (addListener != null) {
                    addListener.onAdd(position);
                }
            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reduceListener != null) {
                    reduceListener.onReduce(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Redraws the count of one visible row; a null view (row not on screen) is skipped.
     */
    public void refreshItem(View view, int position) {
        // Callers pass null for rows off screen; getView draws those from the list when they come
        // back.
        if (view == null) {
            return;
        }
        TextView numText = (TextView) view.findViewById(R.id.goods_num);
        if (numText != null) {
            // position must still index goods; a list shortened since the row was drawn throws
            // IndexOutOfBoundsException.
            numText.setText(String.valueOf(goods.get(position).getNum()));
        }
    }
}
