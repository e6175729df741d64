/*
 * A single shared, stateless Order turns each order's project list into Item objects, in the same
 * sequence, for the picker.
 */
package com.galronix.shoplink.Order;

import com.galronix.data.OrderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an order into the items of its detail picker.
 */
public class Order {

    private static final Order INSTANCE = new Order();

    public static Order get() {
        return INSTANCE;
    }

    /** One Item per order project, in the order's sequence. */
    public List<Item> getData(OrderData order) {
        List<Item> items = new ArrayList<>();
        // An empty project list gives an empty item list.
        for (int i = 0; i < order.projects.size(); i++)
            items.add(new Item(order.projects.get(i)));
        return items;
    }
}
