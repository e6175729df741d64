/*
 * Holds three flat lists that Gson fills, and the tree is carried only by codes: a city belongs to
 * the province whose i equals the city's p, and a district to its city the same way. A list
 * missing from the JSON stays null.
 */
package com.galronix.widget;

import java.util.List;

/**
 * Gson form of assets/address.json: the provinces, cities and districts, each item with its
 * code (i), name (n) and parent code (p).
 */
public class YwpAddressBean {
    private List<AddressItemBean> province;
    private List<AddressItemBean> city;
    private List<AddressItemBean> district;

    public List<AddressItemBean> getProvince() {
        return province;
    }

    public List<AddressItemBean> getCity() {
        return city;
    }

    public List<AddressItemBean> getDistrict() {
        return district;
    }

    public static class AddressItemBean {
        private String i;
        private String n;
        private String p;

        public String getI() {
            return i;
        }

        public String getN() {
            return n;
        }

        public String getP() {
            return p;
        }
    }
}
