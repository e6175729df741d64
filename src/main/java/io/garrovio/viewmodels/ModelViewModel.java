/*
 * Holds one model reference that setModel can replace, and a title property independent of it. The
 * no-argument constructor leaves the model null until setModel is called.
 */
package io.garrovio.viewmodels;

import io.garrovio.properties.Property;

/**
 * A viewmodel wrapped around one model, with a title.
 * @param <M> model
 */
public abstract class ModelViewModel<M> {

    private final Property<CharSequence> title = new Property<>();
    private M model;

    protected ModelViewModel() {}

    public ModelViewModel(M model) {
        this.model = model;
    }

    public Property<CharSequence> title() {
        return title;
    }

    public M getModel() {
        return model;
    }

    public void setModel(M model) {
        this.model = model;
    }
}
