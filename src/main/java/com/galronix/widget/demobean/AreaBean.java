/*
 * Plain holder of an id and a display name, with no behaviour.
 */
package com.galronix.widget.demobean;

/**
 * Region entry of the filter menu's place tab.
 */
public class AreaBean {

    public int id;
    public String name;
}
