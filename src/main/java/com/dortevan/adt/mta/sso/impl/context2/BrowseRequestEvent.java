/*
 * Requests a browse of the given URI as EVENT_BROWSE_REQUEST; the URI is stored as passed, with no
 * null check, and is never reassigned here.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.net.URI;

public class BrowseRequestEvent extends BaseEvent {

    private URI uri;

    public BrowseRequestEvent(AccessProtocolImpl api, URI uri) {
        super(api, StateEvent.EVENT_BROWSE_REQUEST);

        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }
}
