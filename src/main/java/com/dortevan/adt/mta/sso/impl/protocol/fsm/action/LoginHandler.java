/*
 * On the authenticated transition, asks every listener to store the initialise payload. The same
 * event also gives AuthenticatedHandler its URI, so both callbacks run for one authentication.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;

import java.io.Serializable;

/**
 * Forward IAccessProtocolListener.storeRequest() with the initialise payload (put on the event by LoginActionHandler)
 * to broadcaster; pta on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class LoginHandler extends CallbackAction<IAccessProtocolListener, AuthenticatedEvent> {

    public LoginHandler() {
        super("LoginHandler", AuthenticatedEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final AuthenticatedEvent event) throws FsmException {
        // Read once outside the lambda, so each listener is handed the same payload object.
        final Serializable payload = event.getPayload();
        broadcaster.notifyAll((l) -> l.storeRequest(payload));
    }
}
