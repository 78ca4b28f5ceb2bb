/*
 * Forwards a browse request to AaaListener subscribers. execute takes the single URI from a
 * BrowseRequestEvent and passes it to onBrowseRequest through the broadcaster.
 */
package com.dortevan.adt.mta.sso.impl.aaa.callbacks;

import com.mirodex.CallbackAction;
import com.mirodex.exception.FsmException;
import com.a.a.a.threading.callback.Broadcaster;
import com.dortevan.adt.mta.sso.impl.auth.AaaListener;
import com.dortevan.adt.mta.sso.impl.aaa.context.BrowseRequestEvent;

import java.net.URI;

/**
 * Forward AaaListener.onBrowseRequest() from event to broadcaster.
 */
public class BrowseRequestCallbackAction extends CallbackAction<AaaListener, BrowseRequestEvent> {

    public BrowseRequestCallbackAction() {
        super("BrowseRequestCallbackAction", BrowseRequestEvent.class);
    }

    @Override
    public void execute(final Broadcaster<AaaListener> broadcaster, final BrowseRequestEvent event) throws FsmException {
        // The URI is read into a local before notifyAll, so the lambda hands every listener the
        // same value.
        final URI uri = event.getUri();
        broadcaster.notifyAll((l) -> l.onBrowseRequest(uri));
    }
}
