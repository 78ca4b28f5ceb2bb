package com.mirodex;

/**
 * Iterable with a known size; it offers no indexed access or mutation.
 */
public interface Sequence<E> extends Iterable<E>
{
	/**
	 * Returns the number of elements in the sequence.
	 * @return
	 */
	public int size();
}
