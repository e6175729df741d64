/*
 * Read-only id and name; nothing here sets them, so they start as 0 and null.
 */
package com.galronix.widget.demobean;

/**
 * Price range entry of the filter menu's price tab.
 */
public class InstitutionPriceBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
