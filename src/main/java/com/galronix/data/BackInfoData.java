/*
 * Response model for a bank or branch lookup, held in a process-wide instance. The lookup result
 * nests paging data and a list of entries with address, coordinates, phone and bank names. The
 * class also exposes a shared SharedPreferences handle.
 */
package com.galronix.data;

import android.content.SharedPreferences;

import com.galronix.shoplink.TBApplication;

import java.util.List;

public class BackInfoData {

    /**
     * Created lazily by getInstance, or replaced by setInstance.
     */
    private static BackInfoData instance = null;

    /**
     * Opened when the class first loads, from the application context, with mode 0 (MODE_PRIVATE).
     * The application object must already be set up by then.
     */
    public static SharedPreferences userSettings = TBApplication.getContextObject().getSharedPreferences("GalroNix", 0);

    public static BackInfoData getInstance() {
        if (instance == null) {
            instance = new BackInfoData();
        }
        return instance;
    }

    /**
     * Replaces the shared instance, for example with a freshly parsed response. Later getInstance
     * calls return this object.
     */
    public static void setInstance(BackInfoData userInfoData) {
        instance = userInfoData;
    }

    public static class ListData {
        public String address;
        public String lat;
        public String lng;
        public String city;
        public String phone;
        public String number;
        public String district;
        public String street;
        public String province;
        public String bankname;
        public String branchname;
    }

    public static class PagingData {
        public int page_size;
        public String page_now;
        public String total;
        public int page_total;
    }

    public static class ResultData {
        public PagingData paging;
        public List<ListData> list;
    }

    /**
     * Inner result of the lookup. It holds an error_code and reason next to the paged result.
     */
    public static class BackResultData {
        public ResultData result;
        public int error_code;
        public String reason;
        public String ordersign;
    }

    public BackResultData result;
    public String msg;
    public String code;
    public String charge;
}
