package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.AuthenticatedEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * No service token is known at login time: the requests are fired by ServiceProfileUpdateAction once the service
 * profile names the services, so this only logs. Registered last with addActions on
 * AUTHENTICATING__SERVICE_DISCOVERY__AUTHENTICATED.
 */
public class ServiceTokenRequestAction extends SimpleAction<AuthenticatedEvent> {

    public ServiceTokenRequestAction() {
        super("ServiceTokenRequestAction", AuthenticatedEvent.class);
    }

    /**
     * This must send nothing. No service name is known until the service profile has been stored.
     */
    @Override
    public void perform(final AuthenticatedEvent event) throws FsmException {
        logger.debug("ServiceTokenRequestAction: waiting for the service profile");
    }
}
