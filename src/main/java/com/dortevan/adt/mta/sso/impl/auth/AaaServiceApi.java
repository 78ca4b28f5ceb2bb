package com.dortevan.adt.mta.sso.impl.auth;

import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

/**
 * The AAA service as the SSO actions use it (AccessProtocolImpl.getAaaService()); each method fires one AAA event.
 */
public interface AaaServiceApi {

    /** Keeps the client's opaque payload; NOT_READY/UNAUTHENTICATED -> UNAUTHENTICATED. */
    void initialise(Serializable payload);

    /** Starts the web sign-in on the first of the landing pages. */
    void login(List<URI> landingPages);

    /** Cancels a web sign-in in progress. */
    void loginCancel();

    /** Ends the session with the profile's Logout service. */
    void logout();

    /** Starts polling the session status with the profile's AAA_Status service and token. */
    void initialiseStatusCheck(Service service, Token token);
}
