/*
 * State identified by its name; its string form is "state=" plus the name, for example
 * "state=NULL".
 */
package com.mirodex.impl;

import com.mirodex.NamedItem;
import com.mirodex.State;

/** Simple definition of a state */
class StateImpl extends NamedItem implements State {
    public StateImpl(final String name) {
        super(name);
    }

    @Override
    public String toString() { return "state=" + getName(); }
}
