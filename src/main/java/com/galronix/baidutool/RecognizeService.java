package com.galronix.baidutool;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;

import java.io.File;

/**
 * Runs OCR on an image file and hands the listener either the service's JSON or, on failure,
 * "[code] message", e.g. "[283504] Network error".
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recGeneralBasic(String filePath, final ServiceListener listener) {
        OCR.getInstance().recognizeGeneralBasic(new File(filePath), new OnResultListener<String>() {
            @Override
            public void onResult(String result) {
                listener.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult("[" + error.getErrorCode() + "] " + error.getMessage());
            }
        });
    }
}
