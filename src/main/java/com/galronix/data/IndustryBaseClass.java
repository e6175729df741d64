/*
 * Industry-list response whose data array holds IndustryClass entries, kept in a replaceable
 * shared instance.
 */
package com.galronix.data;

public class IndustryBaseClass {

    private static IndustryBaseClass instance = null;

    /**
     * Lazily creates the shared object. It stays until setInstance replaces it.
     */
    public static IndustryBaseClass getInstance() {
        if (instance == null) {
            instance = new IndustryBaseClass();
        }
        return instance;
    }

    public static void setInstance(IndustryBaseClass Data) {
        instance = Data;
    }

    public String status;
    public int code;
    public IndustryClass[] data;
}
