/*
 * Third-party login request: a key, nickname, client version, registration key, and the device and
 * provider as ints beside the enums that name them. It is held in one lazily created shared
 * instance that has no setter.
 */
package com.galronix.data;

public class ThirdLoginData {
    public String ThirdKey;
    public String NickName;
    public String ClientVersion;
    public String RegistKey;
    public int LoginDevice;
    public enum LoginDeviceEnum
    {
        Android,Ios,Web
    }
    public int ThirdType;
    public enum ThirdProvider
    {
        QQ,WeChat,WeiBo
    }

    public static ThirdLoginData instance;
    public static ThirdLoginData getInstance() {
        if (instance == null) {
            instance = new ThirdLoginData();
        }
        return instance;
    }
}
