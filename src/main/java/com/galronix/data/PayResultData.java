/*
 * Payment result fields: trade numbers, amounts, buyer ids, payment time and a list of funding
 * channels with their amounts.
 */
package com.galronix.data;

import java.util.ArrayList;
import java.util.List;

public class PayResultData {
    public String code;
    public String msg;
    public String out_trade_no;
    public String trade_no;
    public String invoice_amount;
    /**
     * Starts as an empty list.
     */
    public List<FundBillListData> fund_bill_list = new ArrayList<>();
    public String buyer_user_id;
    public String total_amount;
    public String buyer_logon_id;
    public String buyer_pay_amount;
    public String gmt_payment;
    public String receipt_amount;
    public String point_amount;
}
