package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.a.a.a.threading.callback.Listenable;

public interface EventDispatcher extends Listenable
{
	public void dispatch(final StateContext<? extends Listenable> context, final State source, final EventSource event);
	
	public void dispatch(final StateContext<? extends Listenable> context, final State source, final EventSource event, final Transition transition);
	
	public void dispatch(final StateContext<? extends Listenable> context, final State source, final EventSource event, final FsmException fsme);
	
	public void dispatch(final StateContext<? extends Listenable> context, final State source, final EventSource event, final FsmNamedException fsme);
}
