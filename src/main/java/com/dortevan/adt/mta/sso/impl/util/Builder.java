package com.dortevan.adt.mta.sso.impl.util;

import java.util.Arrays;
import java.util.Collections;

/**
 * Generic builder that knows how to build immutable objects.
 * @param <T> type of the built object
 */
public interface Builder<T>
{
    /**
     * Gets the built object
     * @return the built object
     */
    T build();

    /**
     * Copies the given object into this builder.
     * @param object object to copy
     * @return this builder
     */
    Builder<T> copy(T object);

    /**
     * Static method that given an array returns an Iterable.
     * @param arr array
     * @param <V> value type.
     * @return Iterable implementation.
     */
    static <V> Iterable<V> toIterable(final V[] arr)
    {
        // Lets builders loop over Gson arrays that are null when the JSON key is missing. Null
        // gives an empty list. A non-null array is wrapped, not copied.
        return null == arr ? Collections.emptyList(): Arrays.asList(arr);
    }
}
