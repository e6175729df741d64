/*
 * Static fail-fast checks; the class cannot be instantiated because its only constructor is
 * private.
 */
package io.garrovio;

/**
 * Argument checks.
 */
public final class Preconditions {

    private Preconditions() {}

    /** Returns ref, or throws NullPointerException naming the argument when it is null. */
    public static <T> T checkNotNull(T ref, String name) {
        if (ref == null)
            throw new NullPointerException(name + " must not be null");
        return ref;
    }
}
