/*
 * Entry and exit action lists belonging to a single state.
 */
package com.mirodex;

public interface StateActions
{
	public ActionList getEntryActions();
	
	public ActionList getExitActions();
}
