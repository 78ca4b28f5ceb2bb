/*
 * Iterable, sized collection of guards checked for one transition.
 */
package com.mirodex;

public interface GuardList extends Sequence<Guard<? extends EventSource>>
{

}
