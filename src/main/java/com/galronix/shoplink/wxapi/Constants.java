package com.galronix.shoplink.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat SDK handle shared by the app; StartActivity creates and registers it.
 */
public class Constants {

    public static IWXAPI wx_api;
}
