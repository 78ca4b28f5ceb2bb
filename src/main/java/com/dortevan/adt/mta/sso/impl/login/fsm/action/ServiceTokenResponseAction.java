package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceTokenResponseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Stores a service's login profile under the service name (the event's token), which ends its pending state.
 * Registered with addActions on SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_TOKEN_RESPONSE,
 * SERVICE_DISCOVERY__READY__SERVICE_TOKEN_RESPONSE and READY__READY__SERVICE_TOKEN_RESPONSE.
 */
public class ServiceTokenResponseAction extends SimpleAction<ServiceTokenResponseEvent> {

    public ServiceTokenResponseAction() {
        super("ServiceTokenResponseAction", ServiceTokenResponseEvent.class);
    }

    @Override
    public void perform(final ServiceTokenResponseEvent event) throws FsmException {
        logger.debug("ServiceTokenResponseAction: service={}", event.getServiceName());
        event.getApi().getProfileStore().getPendingServices().put(event.getServiceName(), event.getProfile());
    }
}
