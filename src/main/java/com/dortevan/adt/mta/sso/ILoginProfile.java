/*
 * Profile of the authenticated user: services, desks, authentication tokens and entitlements.
 */
package com.dortevan.adt.mta.sso;

public interface ILoginProfile {

    public IService[] getServices();
    public IDeskWithServices[] getDesks();
    public IAuthentication getAuthentication ();
    public IEntitlement[] getEntitlements ();

}
