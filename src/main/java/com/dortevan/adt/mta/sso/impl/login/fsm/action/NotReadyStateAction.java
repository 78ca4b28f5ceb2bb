/*
 * Rebuilds the pending-services map of the ProfileStore from the service profile, with one key per
 * service type id. A null value means no login profile has arrived yet. ServiceTokenResponseAction
 * later replaces that null with the service's profile, ServiceProfileResponseAction merges only
 * non-null entries, and ServiceProfileUpdateAction requests a token for every key.
 */
package com.dortevan.adt.mta.sso.impl.login.fsm.action;

import com.mirodex.SimpleAction;
import com.mirodex.exception.FsmException;
import com.dortevan.adt.mta.sso.impl.context2.ServiceProfileResponseEvent;
import com.dortevan.adt.mta.sso.impl.model.LoginProfile;
import com.dortevan.adt.mta.sso.impl.model.Service;

import java.util.Map;

import static com.dortevan.adt.mta.sso.impl.login.AccessProtocolImpl.logger;

/**
 * Marks every service of the service profile as pending (a null profile), as LastPendingServiceTokenRequestGuard
 * expects. Registered with addActions on SERVICE_DISCOVERY__READY__SERVICE_PROFILE_RESPONSE and
 * SERVICE_DISCOVERY__SERVICE_DISCOVERY__SERVICE_PROFILE_RESPONSE.
 */
public class NotReadyStateAction extends SimpleAction<ServiceProfileResponseEvent> {

    public NotReadyStateAction() {
        super("NotReadyStateAction", ServiceProfileResponseEvent.class);
    }

    @Override
    public void perform(final ServiceProfileResponseEvent event) throws FsmException {
        final Map<String, LoginProfile> pendingServices = event.getApi().getProfileStore().getPendingServices();
        // Clearing first drops services left over from an earlier profile response, so only the
        // current profile's services are pending.
        pendingServices.clear();
        for (final Service service : event.getProfile().getServices()) {
            // Two services with the same type id collapse into one pending entry, because the id
            // is the map key.
            pendingServices.put(service.getServiceType().getId(), null);
        }
        logger.debug("NotReadyStateAction: pendingServices={}", pendingServices.keySet());
    }
}
