/*
 * Callback for three outcomes: a string result whose handler may throw JSONException, a bare
 * completion signal, and an error string.
 */
package com.galronix.base;

import org.json.JSONException;

public interface CallBackBase {


    /**
     * 常规回调
     *
     * @param x5type
     * @throws JSONException
     */
    void onComputeEnd(String x5type) throws JSONException;
    /**
     * 常规回调，无返回值
     *
     */
    void onNormalCallBack();

    void onErrorlCallBack(String error_data);

}
