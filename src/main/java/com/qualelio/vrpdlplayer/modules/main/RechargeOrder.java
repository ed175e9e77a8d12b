/*
 * Holds one recharge order and builds lists of them from a JSON array, reading each element's
 * order_id, recharge_time, rmb, status and status_str keys into the public fields.
 */
package com.qualelio.vrpdlplayer.modules.main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrder implements Serializable {


    /**
     order_id      // 订单号
     status    // 状态
     status_str  //状态描述
     recharge_time   // 充值时间
     rmb // 数量
     */
    public String orderId;
    public String status;
    public String statusStr;
    public String rechargeTime;
    public double money;

    /**
     * A null array gives an empty list. If any element is not an object, the list built so far is
     * replaced with an empty one and parsing continues; for three elements where element 1 fails,
     * only element 2 is returned.
     */
    public static List<RechargeOrder> parseJsonArray(JSONArray jsonArray){
        List<RechargeOrder> temp = new ArrayList<RechargeOrder>();
        if(jsonArray != null){
            for(int i = 0 ; i< jsonArray.length(); i++){
                try {
                    temp.add(parseJSONObject(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    temp = new ArrayList<RechargeOrder>();
                }
            }
        }
        return temp;
    }

    /**
     * optString yields an empty string and optDouble yields NaN for a missing key, so no key is
     * required.
     */
    private static RechargeOrder parseJSONObject(JSONObject obj){
        RechargeOrder order = new RechargeOrder();
        order.orderId = obj.optString("order_id");
        order.rechargeTime = obj.optString("recharge_time");
        order.money = obj.optDouble("rmb");
        order.status = obj.optString("status");
        order.statusStr = obj.optString("status_str");
        return order;
    }

}
