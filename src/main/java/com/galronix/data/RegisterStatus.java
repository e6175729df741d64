/*
 * Registration reply: status and code strings with the user data returned.
 */
package com.galronix.data;

public class RegisterStatus {
    private String status;
    private String code;
    public UserInfoData data;
}
