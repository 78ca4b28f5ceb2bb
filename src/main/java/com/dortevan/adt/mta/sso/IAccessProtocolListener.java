package com.dortevan.adt.mta.sso;

import com.a.a.a.threading.callback.Listenable;

import java.io.Serializable;
import java.net.URI;

import javax.swing.JComponent;

/**
 * Callbacks raised by an {@link IAccessProtocol} during the login workflow.
 */
public interface IAccessProtocolListener extends Listenable {

    /**
     * Authentication has completed.
     * @param challengeUri - the URI of the challenged service
     */
    public void authenticated(URI challengeUri);

    /**
     * The login succeeded.
     */
    public void loginPass( ILoginProfile loginProfile);

    /**
     * The login failed.
     */
    public void loginFail( String cause );

        /**
     * login is cancelled
     */
    public void loginCancelled();

    /**
     * logout pass
     */
    public void logoutPass();

    /**
     * logout fail
     */
    public void logoutFail(String message);

    /**
     * update profile pass
     */
    public void updateProfilePass( ServiceType serviceType, ILoginProfile loginProfile);

    /**
     * update profile fail
     */
    public void updateProfileFail(ServiceType serviceType, String message);
    
    /**
     * An internal error occurred.
     */
    public void internalError ( SSOSystemException e );

    /**
     * An error occurred with the landing page.
     */
    void landingPageError( URI landingPageUri, String description );

    /**
     * The challenge has started; it is not known yet whether it will require
     * an authentication step or not.
     * @param uiReplacement - a component the client application may display
     */
    public void authenticating(JComponent uiReplacement);

    /**
     * Request to display the given URI in an external browser.
     * @param browseRequestUri - the URI to display
     */
    public void browseRequest(URI browseRequestUri);
    
    /**
     * Request to store the given state for the user currently logging in.
     */
    public void storeRequest( Serializable savedMemento);

    /**
     * The previously authenticated session has been lost; the user needs to login again.
     */
    public void authenticationLost();

    /**
     * The authentication status is not available.
     */
    public void authenticationStatusUnavailable();
    
    /**
     * The authentication status is available again.
     */
    public void authenticationStatusAvailable();

}
