/*
 * Response carrying a list of serial numbers along with status and code.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoneyNoData {
    public String status;
    public String code;

    public static class SnData implements Serializable {
        public String sn;
    }

    /**
     * Starts empty, so it can be iterated even before any data is assigned.
     */
    public List<SnData> data = new ArrayList<>();
}
