package com.dortevan.adt.mta.sso;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

public class AccessProtocolFactory {

	private static IAccessProtocol instance = null;
	
	/**
	 * Creates one AccessProtocolImpl on first use; synchronized so that concurrent first calls get
	 * the same object. If the constructor throws, instance stays null and the next call tries
	 * again.
	 */
	public static synchronized IAccessProtocol getInstance() throws SSOSystemException {
		if ( instance == null ) {
		    instance = new AccessProtocolImpl(); 
		}
		return instance;
	}

        /*
         * This method replaces getInstance() when it doesn't make sense to catch
         * the exception, simplifying client code.
         */
        public static IAccessProtocol getInstanceEx () {
            
            try {
                return getInstance ();
            } catch ( SSOSystemException e) {
                throw new RuntimeException ( "SSO API Initialisation Error", e);
            }
            
        }

}
