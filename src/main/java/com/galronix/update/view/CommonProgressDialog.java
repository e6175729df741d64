package com.galronix.update.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog of the APK download.
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
