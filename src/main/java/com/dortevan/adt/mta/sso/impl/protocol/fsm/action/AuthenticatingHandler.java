/*
 * Hands the Swing component carried by an authenticating event to each listener on the
 * broadcaster. The machine stays in AUTHENTICATING, so this can repeat while authentication goes
 * on.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatingEvent;

import javax.swing.JComponent;

/**
 * Forward IAccessProtocolListener.authenticating() from event to broadcaster; pta on
 * AUTHENTICATING__AUTHENTICATING__AUTHENTICATING.
 */
public class AuthenticatingHandler extends CallbackAction<IAccessProtocolListener, AuthenticatingEvent> {

    public AuthenticatingHandler() {
        super("AuthenticatingHandler", AuthenticatingEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final AuthenticatingEvent event) throws FsmException {
        // Captured once so the lambda, run once per listener, passes the same component instance
        // to each.
        final JComponent component = event.getComponent();
        broadcaster.notifyAll((l) -> l.authenticating(component));
    }
}
