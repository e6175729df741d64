/*
 * Sales reply: a status, a numeric code and a list of per-owner entries, each with sale,
 * last-month and project totals as strings and a linked project.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

public class SalesData  implements Serializable{
    public String status;
    public int code;
    public List<Sales> data;
    public static class Sales
    {
        public int owner_id;
        public String sale_total;
        public String last_month_total;
        public String project_total;
        public projectsData project;
    }
}
