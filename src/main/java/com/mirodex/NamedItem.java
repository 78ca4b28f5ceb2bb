package com.mirodex;

/**
 * Holds a fixed name; toString returns the bare name, which subclasses decorate with a prefix.
 */
public class NamedItem implements Named
{
	private final String name;

	/**
	 * Constructs an named item
	 * @param name
	 */
	public NamedItem(final String name)
	{
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see com.mirodex.Named#getName()
	 */
	@Override
    public String getName()
    {
	    return this.name;
    }
	
	@Override
	public String toString()
	{
		return getName();
	}
}
