package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;

import java.net.URI;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Works out the service profile URI, {@code profile} resolved against the landing page, as the event's redirect
 * URI for ServiceProfileAction. Registered with addActions on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class ServiceAuthenticationAction extends SimpleAction<AuthenticatedEvent> {

    public ServiceAuthenticationAction() {
        super("ServiceAuthenticationAction", AuthenticatedEvent.class);
    }

    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        final URI profileUri = event.getUri().resolve("profile");
        logger.debug("ServiceAuthenticationAction: profileUri={}", profileUri);
        event.setRedirectUri(profileUri);
    }
}
