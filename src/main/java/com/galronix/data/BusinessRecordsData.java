/*
 * Response model for a list of business records. Each record combines order totals, discount,
 * refund, the shop, user, cover and the projects it covers, along with status and code.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

public class BusinessRecordsData implements Serializable {

    /**
     * Summary of one project: id, serial number, model, cover id, status and version.
     */
    public static class projectData {
        public String description;
        public int cover_id;
        public int id;
        public int model_id;
        public String sn;
        public int status;
        public int version;
    }

    /**
     * Order summary with payment number, shop, owner, user, status and total.
     */
    public static class orderData {
        public String created_at;
        public int id;
        public int owner_id;
        public String pay_no;
        public String payment;
        public int shop_id;
        public String sn;
        public String status;
        public String total;
        public int user_id;
    }

    public static class BusinessRecords {
        public int count;
        public UserInfoData.ShopData shop;
        public ModelCoverData cover;
        public float discount;
        public String created_at;
        public String refund;
        public ShopUsersData.UserClass user;
        /**
         * A record can carry both the projects array and the single project field, each filled
         * from its own key.
         */
        public projectsData[] projects;
        public projectData project;
        public int order;
        public String title;
        public String sn;
        public String total;
        public String price;
        /**
         * Link details for the record, given as a relation and an href.
         */
        public LinksData links;
    }

    public List<BusinessRecords> data;
    public String status;
    public int code;
}
