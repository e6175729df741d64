/*
 * Copies the fields that the order detail picker needs from one order project into fixed values.
 * OrderInfoAdapter then reads ready-made text and a count without going back to the project.
 */
package com.galronix.shoplink.Order;

import com.galronix.data.projectsData;

/**
 * One ordered item as the order detail picker shows it.
 */
public class Item {

    private final String id;
    private final String name;
    private final String price;
    private final String tags;
    private final int count;
    private final String image;

    public Item(projectsData project) {
        id = project.group_id;
        name = project.title;
        // The currency sign is added here, so getPrice returns display text: a price of 12.5
        // becomes "¥12.5".
        price = "¥" + project.price;
        tags = project.tags;
        count = project.count;
        // Without a cover the image stays null, and OrderInfoAdapter shows a grey box for it.
        image = project.cover != null ? project.cover.path : null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTags() {
        return tags;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }
}
