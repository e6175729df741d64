/*
 * Response holding an array of field templates (MouldsData), available through a replaceable
 * shared instance.
 */
package com.galronix.data;

public class FieldsData {

    private static FieldsData instance = null;

    /**
     * Creates an empty instance on first call. setInstance swaps in a parsed one.
     */
    public static FieldsData getInstance() {
        if (instance == null) {
            instance = new FieldsData();
        }
        return instance;
    }

    public static void setInstance(FieldsData InfoData) {
        instance = InfoData;
    }

    public String status;
    public int code;
    public MouldsData[] data;
}
