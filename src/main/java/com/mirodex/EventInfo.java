/*
 * Pairs an event type with the event class that carries it.
 */
package com.mirodex;

public interface EventInfo
{
	public EventType getEvent();
	
	public Class<? extends EventSource> getEventType();
}
