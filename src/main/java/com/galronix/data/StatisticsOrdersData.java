/*
 * Order-detail statistics reply: each entry has a product snapshot, a price and title, a reason,
 * timestamps, the buyer, a cover, an order number, a discount, a count and the shop.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

public class StatisticsOrdersData implements Serializable{
    public String status;
    public String code;
    public List<OrdersData> data;
    public static class OrdersData implements Serializable
    {
        public ShopOrderReturnData.ProjectData project;
        public String price;
        public String title;
        public String reason;
        public String updated_at;
        public String created_at;
        public UserInfoData.UserInfoClass user;
        public ModelCoverData cover;
        /**
         * order, discount and count are ints, while price is a string.
         */
        public int order;
        public int discount;
        public int count;
        public UserInfoData.ShopData shop;
    }
}
