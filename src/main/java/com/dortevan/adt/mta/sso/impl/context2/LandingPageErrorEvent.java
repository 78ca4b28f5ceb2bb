/*
 * Reports a landing page failure as EVENT_LANDING_PAGE_ERROR, holding the URI involved and a
 * reason text; both are final and may be null, since nothing checks them.
 */
package com.dortevan.adt.mta.sso.impl.context2;

import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;
import com.dortevan.adt.mta.sso.impl.state.StateEvent;

import java.net.URI;

public class LandingPageErrorEvent extends BaseEvent {

    private final URI uri;
    private final String reason;

    public LandingPageErrorEvent(AccessProtocolImpl api, URI uri, String reason) {
        super(api, StateEvent.EVENT_LANDING_PAGE_ERROR);

        this.uri = uri;
        this.reason = reason;
    }

    public URI getUri() {
        return uri;
    }

    public String getReason() {
        return reason;
    }
}
