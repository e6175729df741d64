/*
 * Callback that receives an item view and a float position, applying a transformation per item.
 */
package com.galronix.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
