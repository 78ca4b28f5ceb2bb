/*
 * Tells each listener on the broadcaster that authentication was lost, and forwards no data from
 * the event. It fires from both READY and FAILED as the machine falls back to NOT_READY.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticationLostEvent;

/**
 * Forward IAccessProtocolListener.authenticationLost() to broadcaster; pta on READY__NOT_READY__AUTHENTICATION_LOST and
 * FAILED__NOT_READY__AUTHENTICATION_LOST.
 */
public class AuthenticationLostHandler extends CallbackAction<IAccessProtocolListener, AuthenticationLostEvent> {

    public AuthenticationLostHandler() {
        super("AuthenticationLostHandler", AuthenticationLostEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final AuthenticationLostEvent event) throws FsmException {
        // A method reference works here because authenticationLost takes no arguments, so each
        // listener is called with nothing else.
        broadcaster.notifyAll(IAccessProtocolListener::authenticationLost);
    }
}
