package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceProfileResponseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Stores the service profile (the bootstrap profile naming the top-level services) in the ProfileStore.
 * Registered with addActions on SERVICE_DISCOVERY__READY__SERVICE_PROFILE_RESPONSE and
 * SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_PROFILE_RESPONSE.
 */
public class ReadyStateAction extends SimpleAction<ServiceProfileResponseEvent> {

    public ReadyStateAction() {
        super("ReadyStateAction", ServiceProfileResponseEvent.class);
    }

    @Override
    public void perform(final ServiceProfileResponseEvent event) throws FsmException {
        logger.debug("ReadyStateAction: correlationID={}", event.getTag());
        event.getApi().getProfileStore().setServiceProfile(event.getProfile());
    }
}
