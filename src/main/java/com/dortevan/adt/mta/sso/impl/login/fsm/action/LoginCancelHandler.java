package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Ends the login phase; the web login leaves nothing to cancel (no login timeout is scheduled), so it only logs.
 * Registered first with addActions on AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class LoginCancelHandler extends SimpleAction<AuthenticatedEvent> {

    public LoginCancelHandler() {
        super("LoginCancelHandler", AuthenticatedEvent.class);
    }

    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        logger.debug("LoginCancelHandler: user={}, uri={}", event.getName(), event.getUri());
    }
}
