/*
 * Time-sliced statistics reply: a list of periods, each with start and end time strings, a float
 * order total and an int order count. It is held in a shared instance via the lazy get/set
 * pattern.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.List;

public class StatisticsUpData {
    public String status;
    public String code;
    public List<StaticInfo> data;


    private static StatisticsUpData instance;
    /**
     * An instance created here has a null data list, unlike StatisticsData, whose data starts
     * filled.
     */
    public static StatisticsUpData getInstance() {
        if (instance == null) {
            instance = new StatisticsUpData();
        }
        return instance;
    }
    public static void setInstance(StatisticsUpData places) {
        instance = places;
    }

    public static class StaticInfo implements Serializable {
        public String start_time;
        public String end_time;
        public float order_total;
        public int order_count;
    }

}
