/*
 * Response model for app configuration. It holds status, code and a Data object with version,
 * description, download and timestamp fields.
 */
package com.galronix.data;

import java.io.Serializable;

public class APPConfigData implements Serializable {

    public static class Data {
        /**
         * Defaults to "1.0.0" when no version value replaces it.
         */
        public String version = "1.0.0";
        public String description;
        public String download_url;
        public String type;
        public String status;
        public String publish_at;
        public String created_at;
        public String updated_at;
    }
    public Data data;
    public String status;
    public int code;
}
