// Stand-in for the app's modified fork of PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): its tab-bar callback.
package me.majiajie.pagerbottomtabstrip.listener;

public interface CallBackBase {
    /** A tab without a page (an action tab, one with no title) was tapped. */
    void onNormalCallBack();

    /** The tab at index became the selected one. */
    void onCallBack(int index);
}
