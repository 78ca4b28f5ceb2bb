package com.dortevan.adt.mta.sso;

/**
 * Where a token value is sent: a field name plus its TokenLocationType.
 */
public interface ITokenLocation {

    /**
     * 
     * Name of field to send token information as.
     * @return The HTTP header or cookie name
     */
    public String getName ();
    
    /**
     * 
     * The method to be used to send the information.
     */
    public TokenLocationType getType();
}
