/*
 * Base for guards: holds a name and the accepted event class, returned by getEventType, and prints
 * as "guard=<name>".
 */
package com.mirodex;

public abstract class GuardBase<E extends EventSource> extends NamedItem implements Guard<E>
{
	public final Class<E> eventType;
	
	protected GuardBase(final String name, final Class<E> eventType)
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
		return "guard=" + getName();
	}
}
