package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Puts the payload given to initialise on the event, for LoginHandler (storeRequest).
 * Registered with addActions on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class LoginActionHandler extends SimpleAction<AuthenticatedEvent> {

    public LoginActionHandler() {
        super("LoginActionHandler", AuthenticatedEvent.class);
    }

    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        logger.debug("LoginActionHandler: {}", event);
        event.setPayload(event.getApi().getProfileStore().getPayload());
    }
}
