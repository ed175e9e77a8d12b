package com.qualelio.vrpdlplayer.modules.main.shopmoduls.personage.bean;

import com.qualelio.vrpdlplayer.modules.main.shopmoduls.MallReply;
import com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean.SpecificationsBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of the points shop (home/mallv1/order_list): its id (sent as "or_id"/"oid" to
 * cancel, confirm or delete it), the order number shown to the user, the price and total, and
 * the goods it holds. Serializable so the order detail screen can receive it in an Intent.
 */
public class OrderBean implements Serializable {
    private String id;
    private String orderNumber;
    private String price;
    private String total;
    private List<SpecificationsBean> specifications;
    /** "0" awaiting payment, "1" paid and awaiting receipt, anything else finished. */
    private String payStatus = "";
    /** Payment transaction id, sent again with the order id when paying (home/pay). */
    private String transId = "";

    /**
     * payStatus and transId are not constructor arguments; they keep their field defaults unless
     * fromJson sets them.
     */
    public OrderBean(String id, String orderNumber, String price, String total, List<SpecificationsBean> specifications) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.price = price;
        this.total = total;
        this.specifications = specifications;
    }

    public String getId() {
        return id;
    }

    /**
     * The same id as getId, under the name the receipt screen uses.
     */
    public String getOrderId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public List<SpecificationsBean> getSpecifications() {
        return specifications;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getTransId() {
        return transId;
    }

    /**
     * One order of home/mallv1/order_list: {id, ord_num, price, total, pay_status, trans_id,
     * goods:[goods rows]}.
     */
    public static OrderBean fromJson(JSONObject o) {
        List<SpecificationsBean> goods = new ArrayList<SpecificationsBean>();
        JSONArray rows = o.optJSONArray("goods");
        // A missing goods array gives an empty list, never null, so the row shows 0 goods.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            // Non-object rows are skipped, so the goods count can be lower than the array length.
            if (row != null) goods.add(MallReply.goods(row));
        }
        OrderBean order = new OrderBean(o.optString("id"), o.optString("ord_num"), o.optString("price"),
                o.optString("total"), goods);
        // A missing pay_status matches neither "0" nor "1", so the adapters show the order as
        // finished.
        order.payStatus = o.optString("pay_status");
        order.transId = o.optString("trans_id");
        return order;
    }
}
