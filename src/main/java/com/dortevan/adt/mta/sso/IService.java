package com.dortevan.adt.mta.sso;

/**
 * A service entry of a login profile, with its ordered addresses and failover mode.
 */
public interface IService {

    public ServiceType getServiceType();
    public IDeskInfo getDeskInfo ();
    public IUserInfo getUserInfo ();
    /**
     * @return get the ordered array of URIs with
     * failover when next on the array usual means to be used
     */
    public IAccessURI[] getAccessURI ();

    /**
     * @return the failover mode of the service
     */
    public ServiceFailoverMode getMode();

}
