/*
 * Carries a Service and a Token under the EVENT_INITIALISE_STATUS_CHECK type. Both are final and
 * are returned unchanged by their getters.
 */
package com.dortevan.adt.mta.sso.impl.aaa.context;

import com.dortevan.adt.mta.sso.impl.auth.AaaService;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;

/**
 * Extending TimedEvent gives this event a timeout that starts at SsoAPIParameters.DEFAULT_TIMEOUT
 * and can be changed with setTimeout.
 */
public class InitialiseStatusCheckEvent extends TimedEvent {

    private final Service service;
    private final Token token;

    public InitialiseStatusCheckEvent(final AaaService context, final Service service, final Token token) {
        super(context, com.dortevan.adt.mta.sso.impl.aaa.event.SsoEvent.EVENT_INITIALISE_STATUS_CHECK);
        this.service = service;
        this.token = token;
    }

    public Service getService() {
        return service;
    }

    public Token getToken() {
        return token;
    }
}
