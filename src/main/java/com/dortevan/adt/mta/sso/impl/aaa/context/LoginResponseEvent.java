/*
 * Describes one login response under the EVENT_LOGIN_RESPONSE type. The URI and JavaFX
 * Worker.State are fixed at construction. Username and component are set afterwards and stay null
 * until set. AuthenticatedCallbackAction reads the URI and username; AuthenticatingCallbackAction
 * reads the component.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

import javafx.concurrent.Worker.State;

import javax.swing.JComponent;

public class LoginResponseEvent extends SsoEvent {

    private final URI uri;
    private final State state;
    /**
     * Mutable, unlike uri and state. Set these before an action that reads them runs, or listeners
     * receive null.
     */
    private String username;
    private JComponent component;

    public LoginResponseEvent(final AaaService context, final URI uri, final State state) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGIN_RESPONSE);
        this.uri = uri;
        this.state = state;
    }

    public URI getUri() {
        return uri;
    }

    public State getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public JComponent getComponent() {
        return component;
    }

    public void setComponent(final JComponent component) {
        this.component = component;
    }
}
