// Stand-in for the NewbieGuide library's page listener (library not served by any registry).
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    /** page is the index of the guide page now shown. */
    void onPageChanged(int page);
}
