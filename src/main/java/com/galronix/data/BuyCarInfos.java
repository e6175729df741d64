/*
 * One cart entry, with id, user, count and a deletion flag. A lazily created shared instance is
 * also available.
 */
package com.galronix.data;

import java.io.Serializable;

public class BuyCarInfos implements Serializable {

    private static BuyCarInfos instance = null;
    public String IsDeleted;
    public int Id;
    public String UserInfoId;
    public String UserName;
    public int Count;

    /**
     * Returns the same object on every call, separate from any entries held in a list.
     */
    public static BuyCarInfos getInstance() {
        if (instance == null) {
            instance = new BuyCarInfos();
        }
        return instance;
    }

}
