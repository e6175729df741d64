package io.garrovio.android.viewmodels;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import io.garrovio.Preconditions;
import io.garrovio.viewmodels.ArrayViewModel;

import java.util.Collection;

/**
 * A class representing a viewmodel wrapped around an array of viewmodels on Android.
 * Useful for creation of composite viewmodels, e.g. a viewmodel for a RecyclerView.
 * @param <E> element
 */
public abstract class AndroidArrayViewModel<E extends IAndroidViewModel>
        extends ArrayViewModel<E>
        implements IAndroidViewModel {

    /**
     * Holds only the application context. It is null after restoring from a parcel until
     * setContext is called.
     */
    private Context context;

    /**
     * Creates a new android array viewmodel.
     * Intended to be invoked by the child class constructor.
     * @param context context
     * @param viewModels array's viewmodels
     */
    public AndroidArrayViewModel(@NonNull Context context, @NonNull Collection<E> viewModels) {
        super(viewModels);
        Preconditions.checkNotNull(context, "context");
        // The application context is stored, but onContextSet receives the caller's context, and
        // that is what the children get.
        this.context = context.getApplicationContext();
        onContextSet(context);
    }

    /**
     * Creates a new android array viewmodel from incoming parcel.
     * Intended to be implemented in the child class constructor.
     * @param in parcel
     */
    @SuppressWarnings("unchecked")
    protected AndroidArrayViewModel(Parcel in) {
        // Read order must match writeToParcel: title, empty message, then the viewmodel list.
        title().setValue(in.readString());
        localizedEmptyMessage().setValue(in.readString());
        // The context stays null here, so restored children have no context until setContext runs.
        setViewModels(in.readArrayList(getArrayClassLoader()));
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
        // Only the first non-null context takes effect. Later calls are ignored and the children
        // are not notified again.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            onContextSet(context);
        }
    }

    /**
     * Do something as soon as a non-null context is set.
     * Passes the context on to every viewmodel of the array.
     * @param context new context
     */
    @CallSuper
    protected void onContextSet(@NonNull Context context) {
        // count() is re-read on every pass; an empty array does nothing.
        for (int i = 0; i < count().getValue(); i++) {
            E viewModel = getViewModel(i);
            viewModel.setContext(context);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written as plain strings via toString, so any span styling is lost.
        dest.writeString(title().getValue() == null ? null : title().getValue().toString());
        dest.writeString(localizedEmptyMessage().getValue() == null ? null : localizedEmptyMessage().getValue().toString());
        // getArrayClassLoader must be able to load every element class written here.
        dest.writeList(getViewModels());
    }

    /**
     * Provides a class loader for this array's viewmodels.
     * @return class loader
     */
    protected abstract ClassLoader getArrayClassLoader();
}
