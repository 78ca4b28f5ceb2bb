/*
 * Steps cyclically through a fixed, non-empty list, wrapping from the last item back to the first
 * and counting every step as a retry until reset.
 */
package com.dortevan.adt.mta.sso.impl.login;

import java.util.Collections;
import java.util.List;

/**
 * Cycles through a list of items for login attempts, counting the retries.
 */
public class RetryList<T> {
    private final List<T> items;

    private int retryCount;
    private int index;

    public RetryList(final List<T> items) {
        if (items == null || items.size() == 0) {
            throw new IllegalArgumentException("Invalid retry list: " + items);
        }

        this.items = Collections.unmodifiableList(items);

        reset();
    }

    public List<T> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public T current() {
        return items.get(index);
    }

    public int getIndex() {
        return index;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * True whenever the index sits on the final item, whether reached directly or after a wrap.
     */
    public boolean isLast() {
        return (index + 1) == size();
    }

    public void reset() {
        index = 0;
        retryCount = 0;
    }

    public T next() {
        // With 3 items at index 2, next() wraps to 0 while retryCount still grows, so retryCount
        // can exceed size.
        index = (index + 1) % size();
        retryCount++;

        return current();
    }

    @Override
    public String toString() {
        return String.format("RetryList: items=%s, item=%s, index=%d, retryCount=%d", getItems(), current(), getIndex(), getRetryCount());
    }
}
