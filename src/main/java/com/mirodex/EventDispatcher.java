/*
 * Listener for what happened to a processed event: each callback gets the state context, source
 * state and event, plus the chosen transition on a state change, or the exception, kept apart as
 * FsmException for system failures and FsmNamedException for validation failures.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.a.a.a.threading.callback.Listenable;

public interface EventDispatcher extends Listenable
{
	public void onNoTransition(final StateContext<? extends Listenable> context, final State source, final EventSource event);
	
	public void onStateChange(final StateContext<? extends Listenable> context, final State source, final EventSource event, final Transition transition);
	
	public void onSystemException(final StateContext<? extends Listenable> context, final State source, final EventSource event, final FsmException fsme);
	
	public void onValidationException(final StateContext<? extends Listenable> context, final State source, final EventSource event, final FsmNamedException fsme);
}
