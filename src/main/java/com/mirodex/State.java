/*
 * Named state of a machine; declares nothing beyond its name.
 */
package com.mirodex;

public interface State extends Named
{
}
