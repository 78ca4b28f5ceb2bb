/*
 * Guard whose result depends only on the event: the final evaluate ignores the evaluator and
 * returns test(event), which subclasses implement.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;

public abstract class SimpleGuard<E extends EventSource> extends GuardBase<E>
{
	protected SimpleGuard(final String name, final Class<E> eventType)
	{
		super(name, eventType);
	}
	
	@Override
	public final boolean evaluate(final GuardEvaluator ctx, final E event) throws FsmException
	{
		return test(event);
	}
	
	public abstract boolean test(E event) throws FsmException;
}
