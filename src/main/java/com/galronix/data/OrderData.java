/*
 * Serializable order: shop, amounts, status, serial number, payment, refund, projects, links and
 * timestamps.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderData implements Serializable {

    public int id;
    public UserInfoData.ShopData shop;
    public String total;
    public String receivable;
    public String bits;
    public String status;
    public String sn;
    public String payment;
    public String refund;
    /**
     * Starts as an empty list so projects can be added directly.
     */
    public List<projectsData> projects = new ArrayList<>();
    public LinksData links;
    public String created_at;
    public String updated_at;
    /**
     * Starts false.
     */
    public boolean PaySuccess = false;//是否完成付款
}
