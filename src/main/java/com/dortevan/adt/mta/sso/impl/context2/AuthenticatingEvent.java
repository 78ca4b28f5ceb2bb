/*
 * Signals the EVENT_AUTHENTICATING step and carries a Swing component with it; the component is
 * stored without a check, so it may be null.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import javax.swing.JComponent;

public class AuthenticatingEvent extends BaseEvent {

    private final JComponent component;

    public AuthenticatingEvent(AccessProtocolImpl api, JComponent component) {
        super(api, StateEvent.EVENT_AUTHENTICATING);

        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }
}
