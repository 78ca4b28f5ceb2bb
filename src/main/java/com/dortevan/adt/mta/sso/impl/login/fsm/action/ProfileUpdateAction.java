package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.UpdateProfileEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Queues the service type that the update of the named top-level service answers, for ServiceTokenResponseCallback
 * and ServiceTokenErrorHandler. The service's current profile stays merged until the new one arrives.
 * Registered with addActions on READY__READY__UPDATE_PROFILE.
 */
public class ProfileUpdateAction extends SimpleAction<UpdateProfileEvent> {

    public ProfileUpdateAction() {
        super("ProfileUpdateAction", UpdateProfileEvent.class);
    }

    @Override
    public void perform(final UpdateProfileEvent event) throws FsmException {
        final String service = event.getProfileName();
        if (service != null) {
            logger.debug("ProfileUpdateAction: service={}", service);
            event.getApi().getProfileStore().addPendingUpdate(service, event.getServiceType());
        }
    }
}
