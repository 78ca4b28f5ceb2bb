/*
 * Tells AaaListener subscribers that login is under way. execute takes the JComponent carried by
 * the LoginResponseEvent and passes it to onAuthenticating through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import javax.swing.JComponent;

/**
 * Forward AaaListener.onAuthenticating() from event to broadcaster.
 */
public class AuthenticatingCallbackAction extends CallbackAction<AaaListener, LoginResponseEvent> {

    public AuthenticatingCallbackAction() {
        super("AuthenticatingCallbackAction", LoginResponseEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final LoginResponseEvent event) throws FsmException {
        // The component is set on the event through setComponent, not its constructor, so it is
        // null unless whoever built the event set it before this action ran.
        final JComponent component = event.getComponent();
        broadcaster.notifyAll((l) -> l.onAuthenticating(component));
    }
}
