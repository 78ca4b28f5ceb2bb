/*
 * Authentication states returned by IAccessProtocol.getAaaStatus.
 */
package com.dortevan.adt.mta.sso;

public enum AaaStatus {

    AUTHENTICATED, UNAUTHENTICATED, UNKNOWN
    
}
