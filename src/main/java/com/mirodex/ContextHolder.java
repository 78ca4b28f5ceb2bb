/*
 * Supplies the listener broadcaster that actions and callbacks run against.
 */
package com.mirodex;

import com.a.a.a.threading.callback.Broadcaster;
import com.a.a.a.threading.callback.Listenable;

public interface ContextHolder
{
	public Broadcaster<? extends Listenable> getContext();
}
