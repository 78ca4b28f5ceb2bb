package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.BaseEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Forgets the pending service-token requests of the discovery. Registered with addActions on the same
 * transitions as ServiceDiscoveryErrorAction.
 */
public class ServiceProfileErrorAction extends SimpleAction<BaseEvent> {

    public ServiceProfileErrorAction() {
        super("ServiceProfileErrorAction", BaseEvent.class);
    }

    @Override
    public void perform(final BaseEvent event) throws FsmException {
        logger.debug("ServiceProfileErrorAction: {}", event);
        event.getApi().getProfileStore().getPendingServices().clear();
    }
}
