/*
 * Carries a list of URIs under the EVENT_LOGIN type, together with the AaaService context.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;
import java.util.List;

public class LoginEvent extends SsoEvent {

    /**
     * The constructor keeps the caller's list and getUris returns that same list, so changes made
     * through either reference show up in the event.
     */
    private List<URI> uris;

    public LoginEvent(final AaaService context, final List<URI> uris) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGIN);
        this.uris = uris;
    }

    public List<URI> getUris() {
        return uris;
    }
}
