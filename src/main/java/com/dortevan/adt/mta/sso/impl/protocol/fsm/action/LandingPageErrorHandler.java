/*
 * Passes a landing-page failure, with its URI and reason text, to each listener on the
 * broadcaster. The machine stays in AUTHENTICATING, so authentication can go on after the report.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.LandingPageErrorEvent;

import java.net.URI;

/**
 * Forward IAccessProtocolListener.landingPageError() from event to broadcaster; pta on
 * AUTHENTICATING__AUTHENTICATING__LANDING_PAGE_ERROR.
 */
public class LandingPageErrorHandler extends CallbackAction<IAccessProtocolListener, LandingPageErrorEvent> {

    public LandingPageErrorHandler() {
        super("LandingPageErrorHandler", LandingPageErrorEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final LandingPageErrorEvent event) throws FsmException {
        // Both values are read before notifyAll, so every listener gets the same pair. A null
        // reason is passed through as it is.
        final URI uri = event.getUri();
        final String reason = event.getReason();
        broadcaster.notifyAll((l) -> l.landingPageError(uri, reason));
    }
}
