/*
 * One funding channel and the amount paid through it.
 */
package com.galronix.data;

public class FundBillListData {
    public String fund_channel;
    public String amount;
}
