/*
 * Marker type for the result of handling or submitting an event; declares no methods.
 */
package com.mirodex;

public interface Outcome
{
}
