package com.galronix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter groups of the goods side menu (RightSideslipLay): each group is a query field
 * (fieldKey, e.g. "brand_id") with a display name and the values to choose from.
 */
public class AttrList {
    public List<Attr> attr = new ArrayList<>();

    public static class Attr {
        public String key;
        public String fieldKey;
        public List<Vals> vals = new ArrayList<>();

        public void setKey(String key) {
            this.key = key;
        }

        public static class Vals {
            public String val;
            public int id;
            public boolean isChecked;
        }
    }
}
