/*
 * Payment type plus two QR code image paths, both starting as "".
 */
package com.galronix.data;

public class PayData {
    public int paytype;
    public String ali_code_path = "";
    public String wechat_code_path = "";
}
