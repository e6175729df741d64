// Stand-in for the Baidu OCR SDK's client (com.baidu.ocr.sdk), a service that can't be had here: the token calls succeed, and recognition answers in the service's result shape with no words, since there is no OCR engine.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.model.AccessToken;

import java.io.File;

/**
 * The real client fetches a token from the OCR server and posts images to it for recognition. No
 * such server is reachable and no engine is here, so each call answers its listener on the main
 * thread: the token calls with a token, recognition with the service's JSON shape
 * ({@code words_result}) holding what can be read without an engine, which is no words.
 */
public class OCR {
    private static final OCR instance = new OCR();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OCR getInstance() {
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        // Neither ak nor sk is checked, and sk is ignored, so any keys give a token; the real SDK
        // reports an error to the listener when the server rejects the keys.
        answerLater(listener, new AccessToken("stand-in-" + ak));
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        answerLater(listener, new AccessToken("stand-in-" + context.getPackageName()));
    }

    /** General text recognition of an image file: the service's JSON, here with no words read. */
    public void recognizeGeneralBasic(File image, OnResultListener<String> listener) {
        answerLater(listener, "{\"log_id\":" + System.currentTimeMillis() + ",\"words_result_num\":0,\"words_result\":[]}");
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
    }

    private <T> void answerLater(final OnResultListener<T> listener, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
