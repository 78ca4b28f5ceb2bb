/*
 * Event identified by its name; its string form is "event=" plus the name, for example
 * "event=START".
 */
package com.mirodex.impl;

import com.mirodex.EventType;
import com.mirodex.NamedItem;

/** Simple definition of an event */
class EventImpl extends NamedItem implements EventType {
    public EventImpl(final String name) {
        super(name);
    }

    @Override
    public String toString() { return "event=" + getName(); }
}
