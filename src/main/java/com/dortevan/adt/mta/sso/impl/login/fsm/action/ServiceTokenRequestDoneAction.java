package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Would send the next queued service-token request; ServiceProfileUpdateAction sends them all at once, so there is
 * none and this only logs. Registered with addActions on SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE,
 * SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE and READY__READY__SERVICE_TOKEN_RESPONSE.
 */
public class ServiceTokenRequestDoneAction extends SimpleAction<ServiceTokenResponseEvent> {

    public ServiceTokenRequestDoneAction() {
        super("ServiceTokenRequestDoneAction", ServiceTokenResponseEvent.class);
    }

    /**
     * Holds no state and sends nothing. Every service-token request was already submitted when the
     * service profile was processed.
     */
    @Override
    public void perform(final ServiceTokenResponseEvent event) throws FsmException {
        logger.debug("ServiceTokenRequestDoneAction: service={} done", event.getServiceName());
    }
}
