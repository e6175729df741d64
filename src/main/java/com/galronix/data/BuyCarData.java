/*
 * Shopping-cart response held in a process-wide instance. It holds the cart entries plus success
 * flag, code and message.
 */
package com.galronix.data;

import java.util.List;

public class BuyCarData {
    /**
     * Public, so callers can read or replace it directly as well as through getInstance.
     */
    public static BuyCarData instance = null;

    public static BuyCarData getInstance() {
        if (instance == null) {
            instance = new BuyCarData();
        }
        return instance;
    }
    public List<BuyCarInfos> ReturnData;

    /**
     * getList and setList read and write the same ReturnData field.
     */
    public List<BuyCarInfos> getList() {
        return ReturnData;
    }

    public void setList(List<BuyCarInfos> List) {
        this.ReturnData = List;
    }


    public boolean Successed;
    public int ReturnCode;
    public String ReturnMsg;

}
