package com.mirodex;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeGuard extends GuardBase<Event>
{
	private final List<Guard<Event>> guards;
	
	protected CompositeGuard(final String name, final Class<Event> eventClass, final Guard... guards)
	{
		super(name, eventClass);
		// Copied into a new list, so later changes to the caller's array do not alter the guards
		// held here.
		this.guards = toList(guards);
	}
	
	/**
	 * Builds a display name joining the guard names with the operator; a single guard gets the operator as prefix.
	 */
    protected static final String joinGuards(final String op, final Guard... guards)
    {
    	final StringBuilder str = new StringBuilder();
    	// With one guard the operator becomes a prefix: op "!" and guard "a" give "!(a)"; op "&&"
    	// with "a" and "b" gives "(a && b)"; no guards gives "()".
    	if (guards.length == 1)
    	{
    		str.append(op);
    	}
    	str.append("(");
    	for (int i = 0; i < guards.length; ++i)
    	{
    		if (i > 0) str.append(" ").append(op).append(" ");
    		str.append(guards[i].getName());
    	}
    	str.append(")");
	    return str.toString();
    }
	
	/**
	 * @return the guards
	 */
	protected List<Guard<Event>> getGuards()
	{
		// Returns the internal list itself, not a copy.
		return guards;
	}
    
    /**
     * Coverts the variable length arguments into a list
     * @param guards
     * @return
     */
    private List<Guard<Event>> toList(final Guard... guards)
    {
    	final List<Guard<Event>> list = new ArrayList<Guard<Event>>();
    	for (Guard guard : guards)
        {
	        list.add(guard);
        }
    	return list;
    }
}
