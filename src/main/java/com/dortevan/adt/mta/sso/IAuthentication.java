/*
 * Read-only view of the tokens obtained by authentication, returned as an array.
 */
package com.dortevan.adt.mta.sso;

public interface IAuthentication {

    public IToken[] getTokens ();
}
