/*
 * Named edge from one state to another, triggered by an event type.
 */
package com.mirodex;

public interface Transition extends Named
{
	public State getFrom();
	
	public State getTo();
	
	public EventType getEvent();
}
