/*
 * Ordered list of actions whose contents are fixed at construction, built either from an array of
 * actions or by joining several action lists.
 */
package com.mirodex.impl;

import com.mirodex.ActionList;
import com.mirodex.EventSource;
import com.mirodex.Executable;

import java.util.Iterator;

class ActionCollection implements ActionList {
    /**
     * Shared empty instance used wherever no actions were supplied.
     */
    public static final ActionList EMPTY = new ActionCollection();
    private final TrimmableList<Executable<? extends EventSource>> items = new TrimmableList<>();

    public ActionCollection() {
        // Do nothing
    }

    public ActionCollection(final Executable[] actions) {
        for (final Executable action : actions) {
            items.add(action);
        }

        // Releases spare capacity, since nothing is added after construction.
        items.trimToSize();
    }

    public ActionCollection(final ActionList[] actionSets) {
        for (final ActionList actions : actionSets) {
            // Null lists are skipped, so combining {a, null, b} yields a's actions followed by
            // b's.
            if (null == actions) {
                continue;
            }

            for (final Executable action : actions) {
                items.add(action);
            }
        }

        items.trimToSize();
    }

    @Override
    public Iterator<Executable<? extends EventSource>> iterator() { return items.iterator(); }

    @Override
    public int size() { return items.size(); }
}
