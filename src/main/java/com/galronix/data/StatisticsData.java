/*
 * Store statistics reply: data holds the order total, gains, counts, a date range,
 * per-payment-method totals and a daily chart list. The smaller classes give the shapes for
 * last-month, current-month, yesterday and all-time figures, grouped in Statistics, which
 * UserInfoData.ShopData.statics uses. A shared instance is kept with the lazy get/set pattern.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsData {
    public String status;
    public String code;
    /**
     * data starts as an empty StaticInfo whose charts list is empty, so charts can be iterated
     * before a reply; order_payment_total starts null.
     */
    public StaticInfo data =new StaticInfo();


    private static StatisticsData instance;
    public static StatisticsData getInstance() {
        if (instance == null) {
            instance = new StatisticsData();
        }
        return instance;
    }
    public static void setInstance(StatisticsData places) {
        instance = places;
    }

    public static class last_monthData implements Serializable {
        public String order_total;
        public int order_count;
    }

    public static class current_monthData implements Serializable {
        public String order_total;
        public int order_count;
    }

    public static class yesterdayData implements Serializable {
        public String order_total;
        public int order_count;
    }

    public static class allData implements Serializable {
        public String order_total;
        public int order_count;
        public String project_count;
    }

    /**
     * One chart point: a date label with a float order total and an int count, unlike the period
     * classes, whose order_total is a string.
     */
    public static class chartsData implements Serializable {
        public String date;
        public float order_total;
        public int order_count;
    }
    public static class Statistics implements Serializable {
        public last_monthData last_month;
        public current_monthData current_month;
        public yesterdayData yesterday;
        public allData all;
        public List<chartsData> charts;
    }
    public static class StaticInfo implements Serializable {
        public String order_total;
        public String gains;
        public String order_count;
        public int project_count;
        public String start;
        public String end;
        public List<chartsData> charts=new ArrayList<>();
        public OrderPaymentTotal order_payment_total;
    }
    /**
     * Per-method amounts as strings; UserInfoData.total_statData and ShopUsersData.UserStatics
     * also use this type.
     */
    public static class OrderPaymentTotal implements Serializable {
        public String wechat;
        public String cash;
        public String alipay;
    }



}
