/*
 * An entitlement with an id and nested entitlements, forming a tree.
 */
package com.dortevan.adt.mta.sso;

public interface IEntitlement {

    public String getId ();
    public IEntitlement[] getEntitlements ();
}
