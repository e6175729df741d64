package com.galronix.shoplink;

/**
 * The login screen under the name its starters use; it is LoginMain.
 */
public class LoginActivity extends LoginMain {
}
