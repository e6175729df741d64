/*
 * Exchange-order reply: Data describes the switch (old and new shop, project and group ids, and
 * the price difference), and OrderData is the underlying order with its payment, status and buyer
 * fields, all as strings. data starts as an empty Data, and its order starts null.
 */
package com.galronix.data;

import java.io.Serializable;

public class SwitchOrderData implements Serializable {

    public String status;
    public int code;
    public Data data=new Data();

    public static class Data
    {
        public String id;
        public String sn;
        public String type;
        public String user_id;
        public String shop_id;
        public String project_id;
        public String new_shop_id;
        public String new_project_id;
        public String new_group_id;
        public String diff_amount;
        public OrderData order;
    }


    /**
     * This nested OrderData is separate from the top-level OrderData used by ShopOrderData; inside
     * this class the name refers to the nested one.
     */
    public static class OrderData
    {
        public String id;
        public String sn;
        public String type;
        public String pay_no;
        public String total;
        public String payment;
        public String receivable;
        public String user_id;
        public String shop_id;
        public String appid;
        public String buyer_openid;
        public String owner_id;
        public String status;
        public String pay_at;
        public String changed_no;
        public String refund;
        public String bits;
        public String buyer_bank_type;
        public String buyer_trade_type;
    }
}
