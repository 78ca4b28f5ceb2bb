/*
 * A service on a desk, with its type and accounts; getAddress is deprecated.
 */
package com.dortevan.adt.mta.sso;

public interface IDeskService {
    public ServiceType getServiceType();

    @Deprecated
    public String getAddress();
    public IDeskAccount[] getAccounts();

}
