/*
 * Pairs child and childShopId by index, so both lists must have the same length and order.
 */
package com.galronix.widget.filter;

import java.util.List;

/**
 * One left-hand group of a two-level filter list (a city) with its right-hand entries (shop titles)
 * and their ids at the same indexes.
 */
public class FilterTypeBean {

    public String desc;
    public List<String> child;
    public List<String> childShopId;
}
