/*
 * Groups an event handler with two broadcasters: one for dispatcher listeners and one for
 * listeners of type L.
 */
package com.mirodex;

import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;

public interface Runtime<L extends Listenable>
{
	public EventHandler getExecutor();
	
	public Broadcaster<EventDispatcher> getDispatchers();
	
	public Broadcaster<L> getHandlers();
}
