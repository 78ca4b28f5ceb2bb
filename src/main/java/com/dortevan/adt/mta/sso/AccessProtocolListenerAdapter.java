/*
 * Gives every IAccessProtocolListener callback an empty body, so a subclass overrides only the
 * events it needs and all other events are silently ignored.
 */
package com.dortevan.adt.mta.sso;

import java.io.Serializable;
import java.net.URI;

import javax.swing.JComponent;

/**
 * Declared abstract although every method has a body, so it is used only through a subclass.
 */
public abstract class AccessProtocolListenerAdapter implements IAccessProtocolListener {
    @Override
    public void internalError(SSOSystemException e) {

    }

    @Override
    public void landingPageError(URI landingPageUri, String description) {

    }

    @Override
    public void authenticating( JComponent component ) {

    }

    @Override
    public void authenticated(URI challengeUri) {

    }

    @Override
    public void authenticationLost() {

    }

    @Override
    public void authenticationStatusUnavailable() {

    }

    @Override
    public void authenticationStatusAvailable() {

    }

    @Override
    public void loginPass(ILoginProfile loginProfile) {

    }

    @Override
    public void loginFail(String message) {

    }

    @Override
    public void logoutPass() {

    }

    @Override
    public void logoutFail(String message) {

    }

    @Override
    public void updateProfilePass(ServiceType serviceType, ILoginProfile loginProfile) {

    }

    @Override
    public void updateProfileFail(ServiceType serviceType, String message) {

    }

    @Override
    public void browseRequest(URI browseRequestUri) {

    }

    /**
     * The state passed in is dropped unless a subclass stores it.
     */
    @Override
    public void storeRequest(Serializable any) {

    }

    @Override
    public void loginCancelled() {

    }
}
