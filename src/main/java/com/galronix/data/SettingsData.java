/*
 * System settings: a model id, payment data and the selected shop, plus a nested shopData shape.
 */
package com.galronix.data;

import java.io.Serializable;

/**
 * 描述：
 * 系统设置相关信息
 */

public class SettingsData {

    public String model_id;
    public PayData pay;
    public UserInfoData.ShopData shop;

    /**
     * shopData is separate from the UserInfoData.ShopData used by the shop field; it carries only
     * title, owner, manager and address parts.
     */
    public static class shopData implements  Serializable
    {
        public String title;
        public int owner_id;
        public String manager_id;
        public String location;
        public String city_id;
        public String area_id;
        public String province_id;
        public String address;


    }



}
