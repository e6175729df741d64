package com.galronix.baidutool;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /** The file the OCR camera writes its photo to. */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
