/*
 * Base event carrying its event type and a number from one counter shared by every Event subclass,
 * so the numbers follow construction order.
 */
package com.mirodex;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Event implements EventSource
{
	private static final AtomicLong sequence = new AtomicLong(0L);
	
	private final EventType event;
	
	private final long sequenceNumber;
	
	protected Event(final EventType event)
	{
		this.event = event;
		// getAndIncrement is atomic, so concurrent constructions get distinct numbers; the first
		// event gets 0 and the third gets 2.
		this.sequenceNumber = sequence.getAndIncrement();
	}
	
	@Override
	public EventType getEvent()
	{
		return this.event;
	}
	
	/**
	 * @return the sequenceNumber
	 */
	public long getSequenceNumber()
	{
		return sequenceNumber;
	}
	
	@Override
	public String toString()
	{
		return String.format("event=%s[%d]", getEvent().getName(), getSequenceNumber());
	}
}
