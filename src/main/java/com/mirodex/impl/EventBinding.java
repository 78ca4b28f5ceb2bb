/*
 * Pairs an event type with the Java class expected for its event objects.
 */
package com.mirodex.impl;

import com.mirodex.EventInfo;
import com.mirodex.EventSource;
import com.mirodex.EventType;

/** Binding assigning an event to its type */
class EventBinding<E extends EventSource> implements EventInfo {

    private final EventType event;
    private final Class<E> eventType;

    public EventBinding(final EventType event, final Class<E> type) {
        this.event = event;
        this.eventType = type;
    }

    @Override
    public EventType getEvent() { return event; }

    @Override
    public Class<E> getEventType() { return eventType; }

    /**
     * Prints only the event, for example "event=START" for an event from FsmFactory.createEvent; a
     * binding built with a null event throws NullPointerException here.
     */
    @Override
    public String toString() { return getEvent().toString(); }
}
