package com.mirodex;

import com.mirodex.exception.FsmException;

/**
 * Evaluates a guard against an event whose type matches that guard's type parameter.
 */
public interface GuardEvaluator
{
	/**
	 * Evaluates a specific guard.
	 * @param guard
	 * @return
	 * @throws FsmException
	 */
	public <E extends EventSource> boolean evaluate(Guard<E> guard, E event) throws FsmException;
}
