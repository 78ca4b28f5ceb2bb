/*
 * Ordered list of guards whose contents are fixed at construction, built from an array, with a
 * shared empty instance for callers that supply none.
 */
package com.mirodex.impl;

import com.mirodex.EventSource;
import com.mirodex.Guard;

import java.util.Iterator;

class GuardList implements com.mirodex.GuardList {
    public static final com.mirodex.GuardList EMPTY = new GuardList();

    private final TrimmableList<Guard<? extends EventSource>> guards = new TrimmableList<>();

    public GuardList() {
        // Do nothing
    }

    public GuardList(final Guard[] conditions) {
        // Array elements, null ones included, are copied in order; a null array throws
        // NullPointerException from the loop.
        for (final Guard condition : conditions) {
            this.guards.add(condition);
        }
        this.guards.trimToSize();
    }

    @Override
    public Iterator<Guard<? extends EventSource>> iterator() { return guards.iterator(); }

    @Override
    public int size() { return guards.size(); }
}
