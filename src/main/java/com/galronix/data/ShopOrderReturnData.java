/*
 * Return and exchange order list: each ReturnData pairs the original project with the one it
 * changes to, with payment, difference, total and receivable amounts as strings, plus the shop and
 * links. ProjectData is also the product type used by StatisticsOrdersData.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：订单退换资料
 */

public class ShopOrderReturnData implements Serializable {
    public String status;
    public int code;
    public List<ReturnData> data;

    public static class ReturnData implements Serializable {
        public int id;
        public String sn;
        public String type;
        public ProjectData project;
        public ProjectData change_to;
        public String payment;
        public String diff_amount;
        public String total;
        public String receivable;
        public int status;
        public String order_sn;
        public String created_at;
        public String updated_at;
        public UserInfoData.ShopData shop;
        public LinksData links;
        /**
         * Local flag that is false on every new ReturnData; nothing in this class sets it.
         */
        public boolean PaySuccess = false;
    }

    /**
     * Product snapshot inside a return: prices and stock are strings, and attrs and brand are raw
     * text.
     */
    public static class ProjectData implements Serializable {
        public int id;
        public String main_sn;
        public String title;
        public String price;
        public String sale_price;
        public String stock;
        public ModelCoverData cover;
        public int group_id;
        public String attrs;
        public String brand;
    }


}
