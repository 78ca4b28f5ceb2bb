package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.context2.UpdateProfileEvent;
import com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;
import static com.dortevan.adt.mta.sso.impl.login.AccessUriConverter.findService;

/**
 * Resolves the top-level service that delivers the requested service type (the type itself or its topmost parent)
 * and names it on the event; a service the service profile does not list fails the update through
 * serviceTokenError. Registered first with addActions on READY__READY__UPDATE_PROFILE.
 */
public class UpdateProfileRequestAction extends SimpleAction<UpdateProfileEvent> {

    public UpdateProfileRequestAction() {
        super("UpdateProfileRequestAction", UpdateProfileEvent.class);
    }

    @Override
    public void perform(final UpdateProfileEvent event) throws FsmException {
        final AccessProtocolImpl api = event.getApi();
        ServiceType topLevel = event.getServiceType();
        while (topLevel.getParent() != null) {
            topLevel = topLevel.getParent();
        }

        try {
            findService(api.getProfileStore().getServiceProfile(), topLevel.getId());
            event.setProfileName(topLevel.getId());
            logger.debug("UpdateProfileRequestAction: serviceType={}, service={}", event.getServiceType().getId(), topLevel.getId());
        }
        catch (final FsmException ex) {
            api.serviceTokenError(api.nextCorrelationId(), event.getServiceType().getId(), null, ex.getMessage());
        }
    }
}
