/*
 * Executable whose work runs against a broadcaster of listeners of type L, plus the event, rather
 * than a context holder.
 */
package com.mirodex;

import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;

public interface Callback<L extends Listenable, E extends EventSource> extends Executable<E>, Named
{
	public void execute(Broadcaster<L> listeners, E event) throws FsmException;
}
