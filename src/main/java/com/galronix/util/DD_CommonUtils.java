/*
 * Sums the count of every project in the PostOrderData singleton's projects list; an empty list
 * gives 0.
 */
package com.galronix.util;

import com.galronix.data.PostOrderData;

public class DD_CommonUtils {
    public static int GetBuyCount(){
        int FinalCount = 0 ;
        for (int i = 0; i < PostOrderData.getInstance().projects.size(); i++) {
            FinalCount = FinalCount + PostOrderData.getInstance().projects.get(i).count  ;
        }
        return  FinalCount;
    }
}
