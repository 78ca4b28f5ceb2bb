/*
 * Runs one event through a processor and reports the resulting outcome.
 */
package com.mirodex;

public interface EventHandler
{
	public <E extends EventSource> Outcome execute(Processor processor, E event);
}
