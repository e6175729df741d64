/*
 * Holds the signed-in user's profile (data), the shop the user picked (SelectShop) and the nested
 * shapes for shops, levels, managers and statistics, in one shared instance. setToken and
 * setRefresh_token encrypt with DesCipher into the "GalroNix" preferences, and getToken and
 * getRefresh_token read and decrypt them, with getToken adding a Bearer prefix; CleanToken removes
 * both keys. GetUserRole reads the first role of the shared instance. WhereShop returns SelectShop
 * or else the shop nearest the user's stored coordinates, using convertToDouble and gps2m.
 */
package com.galronix.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galronix.base.DesCipher;
import com.galronix.shoplink.TBApplication;
import com.galronix.util.L;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：
 * 用户信息
 */
public class UserInfoData {

    public UserInfoClass data;
    /**
     * Once set on the shared instance, SelectShop wins over any distance choice in WhereShop.
     */
    public ShopData SelectShop;

    public enum  LoginDeviceEnum
    {
        Android,
        Ios,
        Web

    }
    public enum ThirdProvider
    {
        QQ,
        WeChat,
        WeiBo
    }


    /**
     * Shop record shared by many replies; id is a string while owner_id is an int, and statics
     * holds StatisticsData period figures.
     */
    public static class ShopData implements Serializable
    {
        public String id;
        public String title;
        public String status;
        public int count;
        public int discount_permission;
        public int score;
        public int coupon_permission;
        public String location;
        public String manager_id;
        public String province_id;
        public String city_id;
        public String area_id;
        public String address;
        public StatisticsData.Statistics statics;
        public levelData level;
        public int manager_permission;
        public int baseprice_permission;
        public managerData manager;
        public int owner_id;
    }
    public static class total_statData implements Serializable
    {
        public String order_total;
        public String end;
        public String start;
        public String order_count;
        public String project_count;
        public StatisticsData.OrderPaymentTotal order_payment_total;
    }

    /**
     * Level progress: the current level number and name, the score, the score needed for the next
     * level, and a float progress value.
     */
    public static class levelData implements Serializable
    {
        public int lv;
        public String name;
        public int score;
        public int next_score;
        public int next_level_up;
        public float cur_level_percent;
    }

    public static class managerData implements Serializable
    {
        public int id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String city;
        public String country;
        public String province;
        public String wechat;
        public String ali;
        public levelData level;
        public String score;
        public String online;
        public int paytype;
        public int is_new;
        public StaticsData statics;
        public String balance;
    }

    public static class  StaticsData implements Serializable
    {
        public total_statData current_month;
        public total_statData total_stat;
    }

    public static class RolesClass
    {
        public int id;
        public String name;
        public String title;
    }


    public static class ShopClass
    {
        public List<ShopData> data;
    }


    /**
     * Signed-in user profile. Longitude and Latitude are the position WhereShop measures from, and
     * both are 0 until set. Shops come either as the shops list or the belongs array, and
     * WhereShop checks shops first.
     */
    public static class UserInfoClass
    {
        public int id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String status;
        public String reg_ip;
        public String last_login_ip;
        public String balance;
        public int score;
        public String ali;
        public String wechat;
        public int online;
        public levelData level;
        public StaticsData statics;
        public int login;
        public String expires_in;
        public RolesClass[] roles;
        public MouldsData[] moulds;
        public ShopData[] belongs;
        public List<ShopData> shops;
        public int is_new;
        public String created_at;
        public String updated_at;
        public String deleted_at;
        public String alipay_code;
        public String wechat_code;
        public double Longitude;
        public double Latitude;
    }


    /**
     * Returns the shared instance, creating an empty one with a null data field on the first call
     * or after setInstance(null).
     */
    public static UserInfoData getInstance() {
        if (instance == null) {
            instance = new UserInfoData();
        }
        return instance;
    }
    public static void setInstance(UserInfoData places) {
        instance = places;
    }
    /**
     * Opened when the class loads, through TBApplication.getContextObject(); mode 0 is
     * Context.MODE_PRIVATE. Every token method reads or writes this one file.
     */
    public static SharedPreferences userSettings= TBApplication.getContextObject().getSharedPreferences("GalroNix", 0);
    private static UserInfoData instance;



    /**
     * Reads the encrypted value stored under UserToken, keeps that encrypted value in the token
     * field, decrypts it and returns "Bearer " plus the plain token. Any exception, from reading
     * or decrypting, leaves the result as an empty string without the prefix.
     */
    public String getToken() {
        String tempString = "";
        try {
            token = userSettings.getString("UserToken", "");
            tempString = "Bearer "+ DesCipher.deCrypto("YOUR_DES_KEY", token);
        } catch (Exception e) {
        }
        return tempString;
    }
    /**
     * Encrypts the given token and stores it under UserToken; commit writes synchronously, so a
     * getToken right after sees the new value. The token field is not updated here and changes
     * only on the next getToken. An exception skips the write, and the old stored value stays.
     */
    public void setToken(String token) {
        try {
            String tempString = "";
            tempString = DesCipher.enCrypto("YOUR_DES_KEY", token);

            SharedPreferences.Editor editor = userSettings.edit();
            editor.putString("UserToken", tempString);
            editor.commit();
        } catch (Exception e) {
        }
    }
    public String token;
    public String refresh_token;
    /**
     * Same steps as getToken but for the RefreshToken key and without a Bearer prefix; any
     * exception makes it return an empty string.
     */
    public String getRefresh_token() {
        String tempString = "";
        try {
            refresh_token = userSettings.getString("RefreshToken", "");
            tempString = DesCipher.deCrypto( "YOUR_DES_KEY",refresh_token);
        } catch (Exception e) {
        }
        return tempString;
    }
    public void setRefresh_token(String token) {
        try {
            // refresh_token gets the encrypted form, which is the same form getRefresh_token later
            // places there.
            refresh_token = DesCipher.enCrypto("YOUR_DES_KEY", token);

            SharedPreferences.Editor editor = userSettings.edit();
            editor.putString("RefreshToken", refresh_token);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Removes both stored tokens in one synchronous commit; the token and refresh_token fields
     * keep whatever they held until the next get call.
     */
    public void CleanToken() {
            SharedPreferences.Editor editor = userSettings.edit();
            editor.remove("UserToken");
           editor.remove("RefreshToken");
           editor.commit();
            // Reads RefreshToken back after the commit; isEmpty is true when the removal took
            // effect.
            String remainingRefreshToken=userSettings.getString("RefreshToken", "");
            L.d("RefreshToken cleared: " + TextUtils.isEmpty(remainingRefreshToken));
    }

    /**
     * Reads the first role of the shared instance, not of this object. It returns "staff", "owner"
     * or "manager" when roles[0].name is one of these, and "" for any other name, a null data, or
     * a null or empty roles array. Example: roles [manager, owner] gives "manager", since later
     * roles are not looked at.
     */
    public String GetUserRole()
    {
        String _role="";
        if (UserInfoData.getInstance().data != null&&UserInfoData.getInstance().data.roles!=null&&UserInfoData.getInstance().data.roles.length>0){
            if (UserInfoData.getInstance().data.roles[0].name.equals("staff"))
            {
                _role ="staff";
            }
            else if(UserInfoData.getInstance().data.roles[0].name.equals("owner"))
            {
                _role ="owner";
            }
            else if(UserInfoData.getInstance().data.roles[0].name.equals("manager"))
            {
                _role ="manager";
            }
        }
        return _role;
    }

    /**
     * Returns the shared instance's SelectShop when it is set. Otherwise it uses this object's
     * data. With a shops list, it picks the shop whose location is nearest the user's
     * Latitude/Longitude, uses the first shop when no shop has a location, and returns null for an
     * empty list. With no shops list, it returns belongs[0] if there is one, and null otherwise.
     */
    public ShopData WhereShop()
    {
        ShopData m_ShopData=null;

        if (UserInfoData.getInstance().SelectShop!=null)
        {
            m_ShopData=UserInfoData.getInstance().SelectShop;
        }
        else
        {
            // A MinDis of 0 marks that no shop has been measured yet; the first shop with a
            // location seeds it.
            double MinDis=0;
            if (UserInfoData.this.data != null&&UserInfoData.this.data.shops!=null){
                for (int i=0;i<UserInfoData.this.data.shops.size();i++)
                {
                    if (UserInfoData.this.data.shops.get(i).location!=null&&UserInfoData.this.data.shops.get(i).location!=null)
                    {
                        L.d("data.shops[i].location",UserInfoData.this.data.shops.get(i).location);
                        double latitude_a =UserInfoData.this.data.Latitude;
                        double longitude_a  =UserInfoData.this.data.Longitude;
                        // location is read as "longitude,latitude", the form the shop screens
                        // write; a part that is missing, empty or not a number becomes 0.
                        String[] locationParts = UserInfoData.this.data.shops.get(i).location.split(",");
                        double lat_b =   convertToDouble(locationParts.length > 1 ? locationParts[1] : null, 0);
                        double lng_b =   convertToDouble(locationParts.length > 0 ? locationParts[0] : null, 0);
                        if (MinDis==0)
                        {
                            m_ShopData=UserInfoData.this.data.shops.get(i);
                            MinDis=gps2m(latitude_a, longitude_a, lat_b, lng_b);
                        }
                        else
                        {
                            // Example: for a user at latitude 30, longitude 120, shop A at
                            // "121,30" is about 96 km away and shop B at "120.5,30" about 48 km,
                            // so B replaces A. The distance is computed again for the assignment.
                            if (gps2m(latitude_a, longitude_a, lat_b, lng_b)< MinDis)
                            {
                                m_ShopData=UserInfoData.this.data.shops.get(i);
                                MinDis=gps2m(latitude_a, longitude_a, lat_b, lng_b);
                            }
                        }
                    }
                }
                // Reached with a null choice when no shop in the list has a location; the first
                // shop is then returned.
                if (m_ShopData==null&&UserInfoData.this.data.shops!=null&&UserInfoData.this.data.shops.size()>0)
                {
                    m_ShopData=UserInfoData.this.data.shops.get(0);
                }
            }
            else if(UserInfoData.this.data != null&&UserInfoData.this.data.belongs!=null&&UserInfoData.this.data.belongs.length>0)
            {
                // belongs is used only when shops is null; an empty shops list does not reach this
                // branch.
                m_ShopData=UserInfoData.this.data.belongs[0];
            }

        }
        return m_ShopData;
    }

    /**
     * Parses number as a double, returning defaultValue for null, empty or unparsable text.
     * Example: "120.5" gives 120.5, and "abc" gives the default, which is 0 in WhereShop.
     */
    public double convertToDouble(String number, double defaultValue)
    {
        double result = defaultValue;

        if (!TextUtils.isEmpty(number))
        {
            try
            {
                result = Double.parseDouble(number);
            }
            catch (Exception e)
            {

            }
        }
        return result;
    }

    /**
     * Earth radius in metres; it turns the central angle computed in gps2m into a distance.
     */
    private final double EARTH_RADIUS = 6378137.0;
    // Great-circle distance in metres between two coordinates (haversine formula)
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Degrees to radians: 30° becomes about 0.5236.
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        // a is the latitude difference and b the longitude difference, both in radians.
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b)  * Math.PI / 180.0;
        // s is the central angle in radians between the two points, taken as 2·asin of the square
        // root of the haversine term.
        double s = 2 *
                Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                        + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places: 1234.56789 × 10000 = 12345678.9, which rounds to 12345679
        // and gives 1234.5679.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }


}
