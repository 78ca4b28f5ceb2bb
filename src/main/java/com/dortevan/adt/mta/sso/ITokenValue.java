/*
 * One token value with its id and the location it is sent in.
 */
package com.dortevan.adt.mta.sso;

public interface ITokenValue {

    public String getValue ();
    public String getId ();
    public ITokenLocation getTokenLocation ();
}
