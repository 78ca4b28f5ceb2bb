/*
 * Read-only view of a desk: its tcid, address and accounts.
 */
package com.dortevan.adt.mta.sso;

public interface IDesk {

    public String getTcid ();
    public String getAddress ();
    public IDeskAccount[] getAccounts ();
}
