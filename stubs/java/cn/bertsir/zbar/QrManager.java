// Stand-in for the cn.bertsir zbar scanner's entry point (library not served by any registry; the scanner is a camera device).
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

/** Opens the scan screen (QRActivity) and hands its outcome to the callbacks of the last startScan. */
public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    QrConfig config = new QrConfig();
    OnScanResultCallback resultCallback;
    OnScanResultCallback manualCallback;
    OnScanResultCallback buttonCallback;
    OnScanResultCallback closeCallback;

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    /**
     * result gets the code read; manual (shown as a "手动输入" button when given) is called when the user
     * chooses to type the code on the app's own screen; button is the bottom button of setShowButton.
     */
    public void startScan(Activity activity, OnScanResultCallback result, OnScanResultCallback manual, OnScanResultCallback button) {
        startScan(activity, result, manual, button, null);
    }

    /** close is called when the scan screen is left without a result. */
    public void startScan(Activity activity, OnScanResultCallback result, OnScanResultCallback manual,
                          OnScanResultCallback button, OnScanResultCallback close) {
        resultCallback = result;
        manualCallback = manual;
        buttonCallback = button;
        closeCallback = close;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }
}
