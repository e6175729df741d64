/*
 * Order payload tagged with a type string and an int to.
 */
package com.galronix.data;

import java.io.Serializable;

public class PayOrderData implements Serializable {

    public String type;
    public OrderData data;
    public int to;
}
