/*
 * Carries one URI under the EVENT_BROWSE_REQUEST type. BrowseRequestCallbackAction reads it
 * through getUri and hands it to each listener's onBrowseRequest.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

public class BrowseRequestEvent extends SsoEvent {

    private URI uri;

    public BrowseRequestEvent(final AaaService context, final URI uri) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_BROWSE_REQUEST);
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

}
