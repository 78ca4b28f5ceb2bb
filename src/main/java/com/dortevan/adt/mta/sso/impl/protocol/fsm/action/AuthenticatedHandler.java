/*
 * Passes the URI carried by an authenticated event to each listener registered on the broadcaster.
 * It shares its transition with LoginHandler, which takes the payload from the same event.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;

import java.net.URI;

/**
 * Forward IAccessProtocolListener.authenticated() from event to broadcaster; pta on
 * AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class AuthenticatedHandler extends CallbackAction<IAccessProtocolListener, AuthenticatedEvent> {

    public AuthenticatedHandler() {
        super("AuthenticatedHandler", AuthenticatedEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final AuthenticatedEvent event) throws FsmException {
        // Read once before notifyAll, so the lambda hands every listener the same value.
        final URI uri = event.getUri();
        broadcaster.notifyAll((l) -> l.authenticated(uri));
    }
}
