/*
 * Adapts a Callback to the Executable contract: the context-holder form fetches the holder's
 * broadcaster and hands it to the broadcaster form, which subclasses implement.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.mirodex.exception.FsmNamedException;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;

public abstract class CallbackAction<L extends Listenable, E extends EventSource> extends ActionBase<E> implements Callback<L, E>
{
	protected CallbackAction(String name, Class<E> eventType)
	{
		super(name, eventType);
	}

	@SuppressWarnings("unchecked")
    @Override
	public void execute(final ContextHolder ctx, final E event) throws FsmException, FsmNamedException
	{
		// The cast is unchecked because of erasure, so the holder's broadcaster must carry
		// listeners of type L.
		execute((Broadcaster<L>)ctx.getContext(), event);
	}

	@Override
	public String toString()
	{
		return "callback=" + getName();
	}
}
