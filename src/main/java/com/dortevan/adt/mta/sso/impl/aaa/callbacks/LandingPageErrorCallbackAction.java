/*
 * Reports a login error to AaaListener subscribers. execute takes the URI and message from a
 * LoginErrorEvent and passes both to onLandingPageError through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.LoginErrorEvent;

import java.net.URI;

/**
 * Forward AaaListener.onLandingPageError() from event to broadcaster.
 */
public class LandingPageErrorCallbackAction extends CallbackAction<AaaListener, LoginErrorEvent> {

    public LandingPageErrorCallbackAction() {
        super("LandingPageErrorCallbackAction", LoginErrorEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final LoginErrorEvent event) throws FsmException {
        // Both values are fixed fields of the event and are captured before notifyAll, so each
        // listener receives the same URI and message pair.
        final URI uri = event.getUri();
        final String message = event.getMessage();
        broadcaster.notifyAll((l) -> l.onLandingPageError(uri, message));
    }
}
