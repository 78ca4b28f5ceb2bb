package com.mirodex;

import com.mirodex.exception.FsmException;

/**
 * Named boolean condition on an event of the class returned by getEventType.
 */
public interface Guard<E extends EventSource> extends Named
{
	/**
	 * Returns the type of event accepted by the guard
	 * @return
	 */
	public Class<E> getEventType();
	
	/**
	 * Evaluates whether the guard passes
	 * @param evaluator
	 * @return
	 * @throws FsmException
	 */
	public boolean evaluate(GuardEvaluator evaluator, E event) throws FsmException;
}
