/*
 * Checks single guards against an event and processes events, the latter possibly failing with
 * machine exceptions.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;

public interface Processor
{
	public <E extends EventSource> boolean check(Guard<E> guard, E event);
	
	public <E extends EventSource> void process(E event) throws FsmException, FsmNamedException;
}
