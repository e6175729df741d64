/*
 * Login response with status, code, message and a token pair that includes an expiry value.
 */
package com.galronix.data;

public class LoginStatus {

    public static class TokenData {
        public String token;
        public String refresh_token;
        public int expires_in;
    }

    public TokenData data;
    public int code;
    public String message;
    public String status;
}
