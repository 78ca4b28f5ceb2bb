/*
 * Relays a successful login to AaaListener subscribers. When run with a LoginResponseEvent,
 * execute reads the event's URI and username and the cookie store of its AaaService context, then
 * passes all three to onAuthenticated through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginResponseEvent;

import java.net.CookieStore;
import java.net.URI;

/**
 * Forward AaaListener.onAuthenticated() from event to broadcaster.
 */
public class AuthenticatedCallbackAction extends CallbackAction<AaaListener, LoginResponseEvent> {

    public AuthenticatedCallbackAction() {
        super("AuthenticatedCallbackAction", LoginResponseEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final LoginResponseEvent event) throws FsmException {
        // Values are read once, before notifyAll, so each listener call gets the same URI,
        // username and cookie store. The username comes from setUsername and is null if that
        // setter was never called.
        final URI uri = event.getUri();
        final String username = event.getUsername();
        final CookieStore cookieStore = event.getContext().getCookieManager().getCookieStore();
        broadcaster.notifyAll((l) -> l.onAuthenticated(uri, username, cookieStore));
    }
}
