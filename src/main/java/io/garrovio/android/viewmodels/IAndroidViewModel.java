/*
 * A Context cannot travel through a Parcel, so a restored instance needs setContext before
 * getContext is relied on.
 */
package io.garrovio.android.viewmodels;

import android.content.Context;
import android.os.Parcelable;

/**
 * A viewmodel on Android: parcelable, and holding a context that a restored instance gets back
 * through setContext.
 */
public interface IAndroidViewModel extends Parcelable {

    Context getContext();

    void setContext(Context context);
}
