/*
 * Guards, actions and PTAs attached to one transition.
 */
package com.mirodex;

public interface TransitionRules
{
	public GuardList getGuards();
	
	public ActionList getActions();
	
	public ActionList getPtas();
}
