/*
 * User-list reply: each UserClass has profile fields, monthly and overall statistics, a level and
 * roles, reusing shapes from UserInfoData and StatisticsData. One shared instance follows a lazy
 * get/set pattern, and userSettings opens the "GalroNix" preferences file.
 */
package com.galronix.data;

import android.content.SharedPreferences;

import com.galronix.shoplink.TBApplication;

import java.util.List;

/**
 * 描述：返回用户数据
 */

public class ShopUsersData {
    public String status;
    public int code;
    public List<UserClass> data;

    public static class UserStaticsClass
    {
        public UserStatics total_stat;
        public UserStatics current_month;

    }

    public static class UserStatics
    {
        public String order_total;
        public String end;
        public String start;
        public String order_count;
        public String project_count;
        public StatisticsData.OrderPaymentTotal order_payment_total;
    }

    public static class UserClass
    {
        public int id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String city;
        public String country;
        public String province;
        public int status;
        public int is_new;
        public int paytype;
        public int online;
        public UserStaticsClass statics;
        public UserInfoData.levelData level;
        public UserInfoData.RolesClass[] roles;
    }


    private static ShopUsersData instance;

    /**
     * Creates an empty instance on the first call or after setInstance(null); the data list of
     * that empty instance is null.
     */
    public static ShopUsersData getInstance() {
        if (instance == null) {
            instance = new ShopUsersData();
        }
        return instance;
    }
    public static void setInstance(ShopUsersData places) {
        instance = places;
    }
    /**
     * Evaluated when the class is first loaded, so the first use of ShopUsersData calls
     * TBApplication.getContextObject(). Mode 0 is Context.MODE_PRIVATE, and
     * UserInfoData.userSettings opens the same file name.
     */
    public static SharedPreferences userSettings= TBApplication.getContextObject().getSharedPreferences("GalroNix", 0);



}
