package io.garrovio.android.viewmodels;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import io.garrovio.Preconditions;
import io.garrovio.android.models.IAndroidModel;
import io.garrovio.viewmodels.ModelViewModel;

/**
 * A class representing a viewmodel wrapped around a model on Android.
 * Useful for creation of composite viewmodels, e.g. a parent viewmodel with a child viewmodel(s) inside it.
 * @param <M> model
 */
public abstract class AndroidModelViewModel<M extends IAndroidModel>
        extends ModelViewModel<M>
        implements IAndroidViewModel {

    private Context context;

    /**
     * Creates a new android model viewmodel.
     * Intended to be invoked by the child class constructor.
     * @param context context
     * @param model viewmodel's model
     */
    public AndroidModelViewModel(@NonNull Context context, @NonNull M model) {
        super(model);
        Preconditions.checkNotNull(context, "context");
        this.context = context.getApplicationContext();
        // This runs during superclass construction, so a subclass override sees its own fields
        // before they are initialized.
        onContextSet(context);
    }

    /**
     * Creates a new android model viewmodel from incoming parcel.
     * Intended to be implemented in the child class constructor.
     * @param in parcel
     */
    @SuppressWarnings("unchecked")
    protected AndroidModelViewModel(Parcel in) {
        // Read order must match writeToParcel: title, then the model.
        title().setValue(in.readString());
        M model = (M) in.readParcelable(getModelClassLoader());
        // The context stays null after restoring from a parcel until setContext is called.
        setModel(model);
    }

    /**
     * Returns the current context.
     * @return context
     */
    @Override
    public final Context getContext() {
        return context;
    }

    /**
     * Sets the context, only if no context has been set yet.
     * @param context new context
     */
    @Override
    public final void setContext(@NonNull Context context) {
        Preconditions.checkNotNull(context, "context");
        // Only the first non-null context takes effect; later calls are ignored.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            onContextSet(context);
        }
    }

    /**
     * Do something as soon as a non-null context is set.
     * Useful for obtaining and storing localized strings for simple viewmodels.
     * @param context new context
     */
    @CallSuper
    protected void onContextSet(@NonNull Context context) {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title().getValue() == null ? null : title().getValue().toString());
        // The model must implement Parcelable, or this cast throws ClassCastException.
        dest.writeParcelable((Parcelable) getModel(), flags);
    }

    /**
     * Provides a class loader for this viewmodel's model.
     * @return class loader
     */
    protected abstract ClassLoader getModelClassLoader();
}
