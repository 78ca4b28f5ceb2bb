/*
 * Carries a login error under the EVENT_LOGIN_ERROR type. The URI and message are final.
 * LandingPageErrorCallbackAction reads both and passes them to onLandingPageError.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;

import java.net.URI;

public class LoginErrorEvent extends SsoEvent {

    private final URI uri;
    private final String message;

    public LoginErrorEvent(final AaaService context, final URI uri, final String message) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_LOGIN_ERROR);
        this.uri = uri;
        this.message = message;
    }

    public URI getUri() {
        return uri;
    }

    public String getMessage() {
        return message;
    }
}
