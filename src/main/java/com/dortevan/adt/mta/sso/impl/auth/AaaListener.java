package com.dortevan.adt.mta.sso.impl.auth;

import com.a.a.a.threading.callback.Listenable;
import com.dortevan.adt.mta.sso.SSOSystemException;

import java.net.CookieStore;
import java.net.URI;

import javafx.concurrent.Worker;

import javax.swing.JComponent;

/**
 * Listener of the AAA service. Three sets of methods:
 * the notifications implemented by AccessProtocolImpl.AaaListenerAdapter, the onX names the AAA callbacks
 * (impl/aaa/callbacks, registered with fsm.getHandlers()) call, which delegate to the former, and the
 * WebAuthenticator notifications AaaService subscribes to. All default to no-ops, so each side overrides only its own.
 */
public interface AaaListener extends Listenable {

    // notifications to the owner (AccessProtocolImpl.AaaListenerAdapter)

    default void internalError(SSOSystemException ex) {
    }

    default void landingPageError(URI landingPage, String reason) {
    }

    default void authenticating(JComponent component) {
    }

    default void authenticated(URI uri, String username, CookieStore cookies) {
    }

    default void authenticationLost() {
    }

    default void authenticationStatusUnavailable() {
    }

    default void authenticationStatusAvailable() {
    }

    default void loginCancelled() {
    }

    default void logoutPass() {
    }

    default void logoutFail(String reason) {
    }

    default void browseRequest(URI uri) {
    }

    // called by the AAA callbacks

    default void onAuthenticated(URI uri, String username, CookieStore cookies) {
        authenticated(uri, username, cookies);
    }

    default void onAuthenticating(JComponent component) {
        authenticating(component);
    }

    default void onAuthenticationLost() {
        authenticationLost();
    }

    default void onAuthenticationStatusAvailable() {
        authenticationStatusAvailable();
    }

    default void onAuthenticationStatusUnavailable() {
        authenticationStatusUnavailable();
    }

    default void onBrowseRequest(URI uri) {
        browseRequest(uri);
    }

    default void onLandingPageError(URI landingPage, String reason) {
        landingPageError(landingPage, reason);
    }

    default void onLoginCancelled() {
        loginCancelled();
    }

    default void onLogoutFail(String reason) {
        logoutFail(reason);
    }

    default void onLogoutPass() {
        logoutPass();
    }

    // called by WebAuthenticator on the JavaFX thread

    default void onCancel() {
    }

    default void onExternalUrl(URI uri) {
    }

    default void onFailure(URI uri, Throwable t) {
    }

    default void onStateChanged(URI uri, Worker.State state) {
    }
}
