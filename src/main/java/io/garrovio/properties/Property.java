/*
 * Plain holder with no change notification and no synchronisation; readers see a new value only by
 * calling getValue again.
 */
package io.garrovio.properties;

/**
 * A mutable value held by a viewmodel.
 * @param <T> value type
 */
public class Property<T> {

    private T value;

    public Property() {}

    public Property(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
