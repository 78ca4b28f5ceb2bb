package com.mirodex;

/**
 * An event type.
 */
public interface EventType extends Named
{

}
