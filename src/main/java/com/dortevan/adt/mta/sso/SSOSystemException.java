package com.dortevan.adt.mta.sso;

/**
 * This exception is thrown by the SSO API to indicate an unrecoverable system failure has occurred.
 * @see IAccessProtocolListener
 * 
 */
@SuppressWarnings("serial")
public class SSOSystemException extends Exception {

    public SSOSystemException ( String message ) {
        super ( message );
    }
    
    /**
     * Keeps the cause for chaining; AccessProtocolFactory.getInstanceEx wraps this type in a
     * RuntimeException.
     */
    public SSOSystemException (String message, Throwable cause ) {
        super (message, cause );
    }

}
