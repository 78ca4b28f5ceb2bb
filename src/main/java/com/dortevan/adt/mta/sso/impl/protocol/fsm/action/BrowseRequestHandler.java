/*
 * Forwards the URI of a browse request to each listener on the broadcaster. It fires both before
 * login starts and during authentication, and in neither case does the state change.
 */
package com.dortevan.adt.mta.sso.impl.protocol.fsm.action;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.IAccessProtocolListener;
import com.dortevan.adt.mta.sso.impl.context2.BrowseRequestEvent;

import java.net.URI;

/**
 * Forward IAccessProtocolListener.browseRequest() from event to broadcaster; pta on
 * NOT_READY__NOT_READY__BROWSE_REQUEST and AUTHENTICATING__AUTHENTICATING__BROWSE_REQUEST.
 */
public class BrowseRequestHandler extends CallbackAction<IAccessProtocolListener, BrowseRequestEvent> {

    public BrowseRequestHandler() {
        super("BrowseRequestHandler", BrowseRequestEvent.class);
    }

    @Override
    public void execute(final Broadcaster<IAccessProtocolListener> broadcaster, final BrowseRequestEvent event) throws FsmException {
        // Read once, so every listener receives the same URI value.
        final URI uri = event.getUri();
        broadcaster.notifyAll((l) -> l.browseRequest(uri));
    }
}
