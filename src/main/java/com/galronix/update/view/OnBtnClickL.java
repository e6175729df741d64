/*
 * Callback with a single no-argument method for reporting a button click.
 */
package com.galronix.update.view;

public interface OnBtnClickL {
    void onBtnClick();
}
