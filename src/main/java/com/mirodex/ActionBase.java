/*
 * Base for actions: stores a name and the event class the action accepts, returned by
 * getEventType, and prints as "action=<name>".
 */
package com.mirodex;

public abstract class ActionBase<E extends EventSource> extends NamedItem implements Executable<E>
{
	public final Class<E> eventType;
	
	protected ActionBase(final String name, final Class<E> eventType)
	{
		super(name);
		this.eventType = eventType;
	}
	
	@Override
	public Class<E> getEventType()
	{
		return this.eventType;
	}
	
	@Override
	public String toString()
	{
		return "action=" + getName();
	}
}
