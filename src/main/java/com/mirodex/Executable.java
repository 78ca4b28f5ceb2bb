package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;

public interface Executable<E extends EventSource> extends Named
{
	/**
	 * Returns the type of event accepted by the executable
	 * @return
	 */
	public Class<E> getEventType();
	
	/**
	 * ctx supplies the broadcaster; event is of the class returned by getEventType.
	 */
	public void execute(ContextHolder ctx, E event) throws FsmException, FsmNamedException;
}
