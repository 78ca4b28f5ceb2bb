/*
 * Iterable, sized collection of executables accepting any event source type.
 */
package com.mirodex;

public interface ActionList extends Sequence<Executable<? extends EventSource>>
{

}
