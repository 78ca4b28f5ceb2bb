/*
 * Exposes the desks listed for a service as an array.
 */
package com.dortevan.adt.mta.sso;

public interface IDeskInfo {

    public IDesk[] getDesks();
}
