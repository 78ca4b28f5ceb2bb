/*
 * Running instance of a machine: exposes its current state, accepts events through submit, and
 * holds the dispatcher and L-typed listener broadcasters.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;

public interface StateContext<L extends Listenable> extends Named
{
	public State getState();
	
	public <E extends EventSource> Outcome submit(E event) throws FsmException;
	
	public Broadcaster<EventDispatcher> getDispatchers();
	
	public Broadcaster<L> getHandlers();
}
