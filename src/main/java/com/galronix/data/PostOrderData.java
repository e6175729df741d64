/*
 * Order being built for submission, kept in a replaceable shared instance. It holds amounts as
 * floats, a shop id, a type and a list of project lines.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostOrderData implements Serializable {

    private static PostOrderData instance = null;

    /**
     * Lazily creates the shared order. Callers build onto that object until setInstance replaces
     * it.
     */
    public static PostOrderData getInstance() {
        if (instance == null) {
            instance = new PostOrderData();
        }
        return instance;
    }

    public static void setInstance(PostOrderData Data) {
        instance = Data;
    }

    /**
     * One order line: project and group ids, name, stock, count, discount, unit sale price, line
     * total, receivable amount and cover.
     */
    public static class OrderProjectData implements Serializable {
        /**
         * name starts as "" rather than null.
         */
        public String name = "";
        public int stock;
        public int count;
        public int discount;
        public String group_id;
        public float sale_price;
        public float total;
        public float receivable;
        public String project_id;
        public ModelCoverData cover;
    }

    public float total;
    /**
     * Starts as an empty list so lines can be added directly.
     */
    public List<OrderProjectData> projects = new ArrayList<>();
    public float receivable;
    public float bits;
    public String shop_id;
    public float refund;

    /**
     * Starts as "pay".
     */
    public String type = "pay";//付款类型
}
