// Stand-in for the bigkoo AlertView library's item-click listener (library not served by any registry).
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** o is the AlertView; position is AlertView.CANCELPOSITION for the cancel button, else the button's index. */
    void onItemClick(Object o, int position);
}
