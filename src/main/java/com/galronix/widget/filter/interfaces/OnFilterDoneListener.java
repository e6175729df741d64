package com.galronix.widget.filter.interfaces;

/**
 * Called when the user confirms a filter; result lists the chosen positions.
 */
public interface OnFilterDoneListener {

    /**
     * 点击完成回调
     *
     * @param position 要点击的筛选的position
     * @param positionTitle position title
     * @param result positions result([0,1,2,3,4...])
     */
    void onFilterDone(int position, String positionTitle, String result);

}
