/*
 * System configuration reply: a config version, user protocol and privacy texts, a service QQ
 * number, and an update record, content and path, all as strings in data, which starts as an empty
 * ConfigData.
 */
package com.galronix.data;

import java.io.Serializable;

/**
 * 描述：系统配置数据
 */

public class SystemConfigData implements Serializable {
    public String status;
    public int code;
    public ConfigData data=new ConfigData();
    public static class ConfigData implements Serializable
    {
        public String CONFIG_VERSION;
        public String USER_PROTOCOL;
        public String PRIVACY_AGREEMENT;
        public String SERVICE_QQ;
        public String SYS_PROJECTS_UPDATE_RECORD;
        public String SYS_PROJECTS_UPDATE_CONTENT;
        public String SYS_PROJECTS_UPDATE_PATH;

    }
}
