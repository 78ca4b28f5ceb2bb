/*
 * Action that ignores the context holder: execute forwards only the event to the abstract perform
 * method, so subclasses implement perform and need no broadcaster.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;

public abstract class SimpleAction<E extends EventSource> extends ActionBase<E>
{
	protected SimpleAction(String name, Class<E> eventType)
	{
		super(name, eventType);
	}

	@Override
	public void execute(final ContextHolder ctx, final E event) throws FsmException, FsmNamedException
	{
		perform(event);
	}
	
	public abstract void perform(E event) throws FsmException, FsmNamedException;
}
