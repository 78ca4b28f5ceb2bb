/*
 * Pairs a state with its entry and exit action lists. Null lists are replaced with the shared
 * empty list, so callers can iterate without null checks.
 */
package com.mirodex.impl;

import com.mirodex.ActionList;
import com.mirodex.State;
import com.mirodex.StateActions;

/** Configuration of state exit and entry actions */
class StateNode implements StateActions {

    private final State state;
    private final ActionList entryActions;
    private final ActionList exitActions;

    public StateNode(final State state, final ActionList entryActions, final ActionList exitActions) {
        this.state = state;
        this.entryActions = null == entryActions ? ActionCollection.EMPTY : entryActions;
        this.exitActions = null == exitActions ? ActionCollection.EMPTY : exitActions;
    }

    public State getState() { return state; }

    @Override
    public ActionList getEntryActions() { return entryActions; }

    @Override
    public ActionList getExitActions() { return exitActions; }

    @Override
    public String toString() {
        // Prints as the state, for example "state=NULL", and throws NullPointerException if the
        // state is null.
        return getState().toString();
    }
}
