/*
 * Describes a machine's structure: states, event types and transitions are added through varargs
 * calls and read back as sequences.
 */
package com.mirodex;

public interface Definition extends Named
{
	public void addStates(State... states);
	
	public void addEvents(EventType... events);
	
	public void addTransitions(Transition... transitions);
	
	public Sequence<State> getStates();
	
	public Sequence<EventType> getEvents();
	
	public Sequence<Transition> getTransitions();
}
