/*
 * Pair of no-argument callbacks, onHide and onShow, notified when something hides or shows.
 */
package com.galronix.popupbutton.inter;

public interface PopupButtonListener {
    void onHide();
    void onShow();
}
