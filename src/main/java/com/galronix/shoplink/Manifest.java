/*
 * Declares the JPush message permission name as a string constant.
 */
package com.galronix.shoplink;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galronix.shoplink.permission.JPUSH_MESSAGE";
    }
}
