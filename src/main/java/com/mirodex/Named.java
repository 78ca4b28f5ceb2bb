package com.mirodex;

/**
 * A nameable interface
 * 
 */
public interface Named
{
	/**
	 * Returns the name of the object
	 * @return
	 */
	public String getName();
}
