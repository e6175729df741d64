package io.garrovio.android.models;

import android.os.Parcelable;

/**
 * A model that an Android viewmodel wraps; it is parcelled with its viewmodel.
 */
public interface IAndroidModel extends Parcelable {
}
