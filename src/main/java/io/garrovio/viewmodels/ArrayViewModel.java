/*
 * Keeps its own list of child viewmodels and a count property that setViewModels updates on every
 * replacement. Title and empty message are separate properties that the view fills and reads.
 */
package io.garrovio.viewmodels;

import io.garrovio.properties.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A viewmodel wrapped around a list of child viewmodels, with a title and a message for the empty
 * list.
 * @param <E> element
 */
public abstract class ArrayViewModel<E> {

    private final Property<CharSequence> title = new Property<>();
    private final Property<CharSequence> localizedEmptyMessage = new Property<>();
    private final Property<Integer> count = new Property<>(0);
    /**
     * Owned list: setViewModels copies into it rather than keeping the caller's collection.
     */
    private final List<E> viewModels = new ArrayList<>();

    protected ArrayViewModel() {}

    public ArrayViewModel(Collection<E> viewModels) {
        setViewModels(viewModels);
    }

    public Property<CharSequence> title() {
        return title;
    }

    public Property<CharSequence> localizedEmptyMessage() {
        return localizedEmptyMessage;
    }

    /** Number of child viewmodels; follows setViewModels. */
    public Property<Integer> count() {
        return count;
    }

    public E getViewModel(int index) {
        return viewModels.get(index);
    }

    public List<E> getViewModels() {
        // Returns the live list; changes made through it bypass setViewModels and leave count
        // unchanged.
        return viewModels;
    }

    public void setViewModels(Collection<E> viewModels) {
        this.viewModels.clear();
        // A null collection empties the list and sets count to 0 instead of throwing.
        if (viewModels != null)
            this.viewModels.addAll(viewModels);
        count.setValue(this.viewModels.size());
    }
}
