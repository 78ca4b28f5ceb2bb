/*
 * Lookup of event classes, per-state entry and exit actions, and per-transition guards, actions
 * and PTAs, handed to the factory when a machine is built.
 */
package com.mirodex;

public interface Registry
{
	public Class<? extends EventSource> getEventClass(EventType event);
	
	public ActionList getEntryActions(State state);
	
	public ActionList getExitActions(State state);
	
	public GuardList getGuards(Transition transition);
	
	public ActionList getActions(Transition transition);
	
	public ActionList getPtas(Transition transition);
}
