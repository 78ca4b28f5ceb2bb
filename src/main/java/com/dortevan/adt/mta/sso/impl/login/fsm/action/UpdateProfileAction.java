package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.UpdateProfileEvent;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Fires the service-token request of the named top-level service, whose reply answers updateProfileFor.
 * Registered last with addActions on READY__READY__UPDATE_PROFILE.
 */
public class UpdateProfileAction extends SimpleAction<UpdateProfileEvent> {

    public UpdateProfileAction() {
        super("UpdateProfileAction", UpdateProfileEvent.class);
    }

    @Override
    public void perform(final UpdateProfileEvent event) throws FsmException {
        final String service = event.getProfileName();
        if (service != null) {
            logger.debug("UpdateProfileAction: service={}", service);
            event.getApi().serviceTokenRequest(service);
        }
    }
}
