/*
 * Tells each listener registered on the broadcaster that the authentication status is unavailable.
 * No event data is used, and the machine remains in READY or in FAILED, whichever it was in.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationStatusUnavailableEvent;

/**
 * Forward IAccessProtocolListener.authenticationStatusUnavailable() to broadcaster; pta on
 * READY__READY__AUTHENTICATION_STATUS_UNAVAILABLE and FAILED__FAILED__AUTHENTICATION_STATUS_UNAVAILABLE.
 */
public class AuthenticationStatusUnavailableHandler extends CallbackAction<IAccessProtocolListener, AuthenticationStatusUnavailableEvent> {

    public AuthenticationStatusUnavailableHandler() {
        super("AuthenticationStatusUnavailableHandler", AuthenticationStatusUnavailableEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final AuthenticationStatusUnavailableEvent event) throws FsmException {
        // A no-argument method reference, so listeners learn only that the status became
        // unavailable, with no reason or value attached.
        broadcaster.notifyAll(IAccessProtocolListener::authenticationStatusUnavailable);
    }
}
