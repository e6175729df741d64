/*
 * Order-list reply with a status, a numeric code and a list of OrderData.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderData implements Serializable {
    public String status;
    public int code;
    public List<OrderData> data;

    /**
     * Starts data as an empty list, so reading it before a reply fills it gives size 0 rather than
     * null.
     */
    public ShopOrderData() {
        List<OrderData> mData = new ArrayList<>();
        data = mData;
    }

}
