/*
 * Payment response holding only the order_no string.
 */
package cn.brivarix.live.bean.resp;

public class YuntuPayResp {
      public String order_no;
}
