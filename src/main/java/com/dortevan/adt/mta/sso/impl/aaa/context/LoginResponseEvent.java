package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

import javafx.concurrent.Worker.State;

import javax.swing.JComponent;

public class LoginResponseEvent extends SsoEvent {

    private final URI uri;
    private final State state;
    private String result;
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

    public String getResult() {
        return result;
    }

    public void setResult(final String result) {
        this.result = result;
    }

    public JComponent getComponent() {
        return component;
    }

    public void setComponent(final JComponent component) {
        this.component = component;
    }
}
