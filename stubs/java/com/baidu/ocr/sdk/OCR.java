// Stand-in for the Baidu OCR SDK's client (com.baidu.ocr.sdk): there is no OCR service here, so every request fails with a network error.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.io.File;

/**
 * The real client fetches a token from the OCR server and posts images to it. No such server is
 * reachable from this build, so each call answers through its listener, on the main thread, with
 * the SDK's network error; nothing is ever recognised.
 */
public class OCR {
    private static final OCR instance = new OCR();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OCR getInstance() {
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        failLater(listener);
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        failLater(listener);
    }

    /** General text recognition of an image file; the result would be the server's JSON. */
    public void recognizeGeneralBasic(File image, OnResultListener<String> listener) {
        failLater(listener);
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
    }

    private void failLater(final OnResultListener<?> listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(OCRError.NETWORK_REQUEST_ERROR, "Network error"));
            }
        });
    }
}
