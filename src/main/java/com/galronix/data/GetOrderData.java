/*
 * Single-order response holding one OrderData, kept in a replaceable shared instance.
 */
package com.galronix.data;

import java.io.Serializable;

public class GetOrderData implements Serializable {

    private static GetOrderData instance = null;

    /**
     * Creates an empty instance on first use. setInstance replaces it, for example with a parsed
     * response.
     */
    public static GetOrderData getInstance() {
        if (instance == null) {
            instance = new GetOrderData();
        }
        return instance;
    }

    public static void setInstance(GetOrderData Data) {
        instance = Data;
    }

    public String status;
    public int code;
    public OrderData data;
}
