/*
 * Editable model of a product: base info (cover, serial, title, description, brand, supplier), a
 * list of groups, and a working group. Each group carries fields and per-shop pricing and stock.
 * GetModelData and GetSellData are response envelopes listing products and groups.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class New_ModelsData implements Serializable {



    /**
     * Field value inside a group, with its validation rule.
     */
    public static class fieldsData implements Serializable {
        public int id;
        public String name;
        public String title;
        public String validate_rule;
        public String value;
    }

    /**
     * Per-shop pricing and stock. Prices and stock are kept as strings.
     */
    public static class shopsData implements Serializable{
        public String shop_id;
        /**
         * Discount type starts as "percent" until set otherwise.
         */
        public String discount_type = "percent";
        public String discount_value;
        public String sale_price;
        public String base_price;
        public String stock;
    }

    /**
     * One group with main and sub serial numbers, fields, and shop pricing.
     */
    public static class NewModel implements Serializable{
        public String id;
        public projectsData project;
        public String title;
        public String main_sn;
        /**
         * sub_sn starts as "" rather than null.
         */
        public String sub_sn = "";
        public List<fieldsData> fields = new ArrayList<>();
        /**
         * shop is a single pricing entry and shopinfo a list of entries. Both start non-null and
         * empty.
         */
        public shopsData shop = new shopsData();
        public List<shopsData> shopinfo = new ArrayList<>();
    }

    /**
     * Base product details, with both ids and full objects for brand and supplier.
     */
    public static class BaseInfo implements Serializable{
        public int cover_id;
        public String sn = "";
        public String title;
        public String description = "";
        public String brand_id;
        public PreinstallData.BrandClass brand;
        public String supplier_id;
        public SuppliersData.BrandClass supplier;
    }

    /**
     * id and shop_id start as "", and baseinfo and groups start non-null, so a new instance can be
     * filled in field by field.
     */
    public String id = "";
    public String shop_id = "";
    public BaseInfo baseinfo = new BaseInfo();
    public List<NewModel> groups = new ArrayList<>();

    /**
     * A single group that starts non-null, kept apart from the groups list.
     */
    public NewModel group = new NewModel();
    public ModelCoverData cover;
    public String sn;
    public String title;
    public PreinstallData.BrandClass brand;
    public String total_stock;

    /**
     * Product list response. Its data starts as an empty list.
     */
    public static class GetModelData implements Serializable{
        public String status;
        public int code;
        public List<New_ModelsData> data = new ArrayList<>();
    }

    /**
     * Group list response. Its data starts as an empty list.
     */
    public static class GetSellData implements Serializable{
        public String status;
        public int code;
        public List<NewModel> data = new ArrayList<>();
    }
}
