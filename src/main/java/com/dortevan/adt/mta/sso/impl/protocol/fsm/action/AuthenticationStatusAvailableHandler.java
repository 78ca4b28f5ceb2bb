/*
 * Tells each listener registered on the broadcaster that the authentication status is available.
 * No event data is forwarded, and the machine stays in whichever of READY or FAILED it was in.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationStatusAvailableEvent;

/**
 * Forward IAccessProtocolListener.authenticationStatusAvailable() to broadcaster; pta on
 * READY__READY__AUTHENTICATION_STATUS_AVAILABLE and FAILED__FAILED__AUTHENTICATION_STATUS_AVAILABLE.
 */
public class AuthenticationStatusAvailableHandler extends CallbackAction<IAccessProtocolListener, AuthenticationStatusAvailableEvent> {

    public AuthenticationStatusAvailableHandler() {
        super("AuthenticationStatusAvailableHandler", AuthenticationStatusAvailableEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final AuthenticationStatusAvailableEvent event) throws FsmException {
        // A no-argument method reference, so nothing is taken from the event and listeners receive
        // the notice without any status value.
        broadcaster.notifyAll(IAccessProtocolListener::authenticationStatusAvailable);
    }
}
