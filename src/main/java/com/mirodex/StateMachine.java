/*
 * Queryable machine: per-state actions, per-event info, acceptance and resolution of events,
 * per-transition rules, and the transitions leaving a state on an event.
 */
package com.mirodex;

public interface StateMachine extends Named
{
	public StateActions getStateActions(State state);
	
	public EventInfo getEventInfo(EventType event);
	
	public <E extends EventSource> boolean accepts(E event);
	
	public <E extends EventSource> EventType resolveEvent(E event);
	
	public TransitionRules getTransitionRules(Transition transition);
	
	public Sequence<Transition> getTransitions(State from, EventType event);
}
