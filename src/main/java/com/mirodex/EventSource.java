package com.mirodex;

/**
 * Anything submitted to a machine; it reports which event type it represents.
 */
public interface EventSource
{
	/**
	 * Returns the event type
	 * @return
	 */
	public EventType getEvent();
}
