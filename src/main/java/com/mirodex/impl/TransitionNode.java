/*
 * Pairs a transition with its guards, actions and ptas. Any null list is replaced with the shared
 * empty guard or action list, so callers can iterate them directly.
 */
package com.mirodex.impl;

import com.mirodex.ActionList;
import com.mirodex.Transition;
import com.mirodex.TransitionRules;

/** Rules of a transition: its guards, actions and post-transition actions */
class TransitionNode implements TransitionRules {

    private final Transition transition;
    private final com.mirodex.GuardList guards;
    private final ActionList actions;
    private final ActionList ptas;

    public TransitionNode(final Transition transition, final com.mirodex.GuardList guards, final ActionList actions, final ActionList ptas) {
        this.transition = transition;
        // Only null is replaced; an empty list passed in is kept as given.
        this.guards = null == guards ? GuardList.EMPTY : guards;
        this.actions = null == actions ? ActionCollection.EMPTY : actions;
        this.ptas = null == ptas ? ActionCollection.EMPTY : ptas;
    }

    public Transition getTransition() { return transition; }

    @Override
    public com.mirodex.GuardList getGuards() { return guards; }

    @Override
    public ActionList getActions() { return actions; }

    @Override
    public ActionList getPtas() { return ptas; }

    @Override
    public String toString() {
        // Prints as the transition itself; a null transition makes this throw
        // NullPointerException.
        return getTransition().toString();
    }
}
