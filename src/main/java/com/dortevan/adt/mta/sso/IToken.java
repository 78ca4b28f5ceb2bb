/*
 * A token exposed as an array of its values.
 */
package com.dortevan.adt.mta.sso;

public interface IToken {

    public ITokenValue[] getValues ();
}
